package com.cytazo.space.util;

import com.fennovex.utils.container.ConfContainerHolder;

/**
 * Reads the app's remote config: a string value of the container that ConfContainerHolder holds,
 * or null while none is loaded.
 */
public class PrefsUtil {

    public static String getString(String key) {
        return ConfContainerHolder.getNativeConfig(key);
    }
}
