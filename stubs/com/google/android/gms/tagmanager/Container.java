// Stand-in for Google Tag Manager's Container (the SDK and its server are not served): the values
// of one container, read from JSON. Unknown keys answer "", 0 and false.
package com.google.android.gms.tagmanager;

import org.json.JSONObject;

public class Container {
    private final JSONObject values;

    Container(JSONObject values) {
        this.values = values;
    }

    public boolean getBoolean(String key) {
        return values.optBoolean(key, false);
    }

    /** getDouble under its short name. */
    public double b(String key) {
        return values.optDouble(key, 0);
    }

    /** getString under its short name. */
    public String c(String key) {
        return values.optString(key, "");
    }
}
