// Stand-in for the Appnext SDK's OnAdLoaded callback (not served).
package com.appnext.core.callbacks;

public interface OnAdLoaded {
    void adLoaded(String bannerId);
}
