// Stand-in for the Appnext SDK's OnAdClosed callback (not served).
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
