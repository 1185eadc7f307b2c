// Stand-in for Google Tag Manager: Container under its short name.
package com.google.android.gms.tagmanager;

import org.json.JSONObject;

public class a extends Container {
    a(JSONObject values) {
        super(values);
    }
}
