package com.vg.fastboost.model;

public class PackageFilterHolder {
    public static final PackageFilter INSTANCE = new PackageFilter();
}
