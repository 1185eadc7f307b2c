/*
 * Reads string resources through the application instance, so callers need no Context.
 */
package com.cytazo.space.util;

import com.cytazo.space.PolestarApp;

public class ResourceUtil {

    public static String getString(int resId) {
        return PolestarApp.getApp().getString(resId);
    }
}
