package com.vg.fastboost.model;

/**
 * WhiteListManager under the names RunningAppModel uses.
 */
public class PackageFilter extends WhiteListManager {

    public void add(String packageName) {
        addPackage(packageName);
    }

    public boolean contains(String packageName) {
        return isWhiteListed(packageName);
    }
}
