// Stand-in for Facebook Audience Network's AdSettings (not served).
package com.facebook.ads;

public class AdSettings {

    /** addTestDevice. */
    public static void a(String deviceHash) {
    }
}
