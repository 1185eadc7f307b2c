// Stand-in for Google Play services' ResultCallback (not served), under its short name.
package com.google.android.gms.common.api;

public interface g<R> {
    void onResult(R result);
}
