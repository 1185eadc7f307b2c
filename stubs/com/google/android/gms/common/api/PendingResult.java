// Stand-in for Google Play services' PendingResult (not served). The result is ready when this is
// made, so the callback is told at once.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /** setResultCallback under its short name. */
    public void a(g<R> callback) {
        callback.onResult(result);
    }
}
