/*
 * Immutable record of a process id, user id and package name, all set once in the constructor; the
 * package name is reached only through its getter.
 */
package com.vg.fastboost.model;

/**
 * One running process found by a scan.
 */
public class ProcessEntry {
    public final int pid;
    public final int uid;
    private final String packageName;

    public ProcessEntry(int pid, int uid, String packageName) {
        this.pid = pid;
        this.uid = uid;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
