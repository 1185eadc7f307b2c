package com.vg.fastboost.model;

/**
 * ProcessEntry under the name RunningAppModel uses.
 */
public class ProcessInfo extends ProcessEntry {

    public ProcessInfo(int pid, int uid, String packageName) {
        super(pid, uid, packageName);
    }
}
