package com.vg.fastboost.model;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The packages that a scan skips, kept in memory.
 */
public class WhiteListManager {

    private final Set<String> packages = Collections.synchronizedSet(new HashSet<String>());

    public void addPackage(String packageName) {
        packages.add(packageName);
    }

    public boolean isWhiteListed(String packageName) {
        return packages.contains(packageName);
    }
}
