// Stand-in for Google Play services' Status (not served): success or failure of a result.
package com.google.android.gms.common.api;

public class Status {
    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    /** isSuccess under its short name. */
    public boolean c() {
        return success;
    }
}
