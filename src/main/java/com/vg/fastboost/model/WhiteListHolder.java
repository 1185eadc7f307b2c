package com.vg.fastboost.model;

/**
 * The same instance as PackageFilterHolder's.
 */
public class WhiteListHolder {
    public static final WhiteListManager INSTANCE = PackageFilterHolder.INSTANCE;
}
