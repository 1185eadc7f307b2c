// Stand-in for Facebook Audience Network's AdError (not served).
package com.facebook.ads;

public class b {
    private final String message;

    public b(String message) {
        this.message = message;
    }

    /** getErrorMessage. */
    public String b() {
        return message;
    }
}
