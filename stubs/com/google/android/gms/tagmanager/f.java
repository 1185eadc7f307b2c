// Stand-in for Google Tag Manager's TagManager (the SDK and its server are not served). The default
// container is the app's raw JSON resource; a container published for an id is the JSON file
// "<containerId>.json" in the app's files folder, which stands in for the server.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Scanner;

public class f {
    private final Context context;

    private f(Context context) {
        this.context = context.getApplicationContext();
    }

    /** getInstance under its short name. */
    public static f a(Context context) {
        return new f(context);
    }

    /** loadContainerDefaultOnly: the default container from the raw resource. */
    public PendingResult<b> a(String containerId, int defaultContainerResId) {
        return new PendingResult<>(new b(readDefault(defaultContainerResId), "default"));
    }

    /** loadContainerPreferNonDefault: the published container, else the default one. */
    public PendingResult<b> b(String containerId, int defaultContainerResId) {
        File published = new File(context.getFilesDir(), containerId + ".json");
        com.google.android.gms.tagmanager.a container = published.isFile() ? read(published) : null;
        if (container != null) {
            return new PendingResult<>(new b(container, String.valueOf(published.lastModified())));
        }
        return a(containerId, defaultContainerResId);
    }

    private com.google.android.gms.tagmanager.a readDefault(int resId) {
        try {
            return parse(context.getResources().openRawResource(resId));
        } catch (Exception e) {
            Log.w("TagManager", "no default container: " + e);
            return null;
        }
    }

    private com.google.android.gms.tagmanager.a read(File file) {
        try {
            return parse(new FileInputStream(file));
        } catch (Exception e) {
            Log.w("TagManager", "bad container " + file + ": " + e);
            return null;
        }
    }

    private static com.google.android.gms.tagmanager.a parse(InputStream in) throws Exception {
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            return new com.google.android.gms.tagmanager.a(new JSONObject(scanner.useDelimiter("\\A").next()));
        }
    }
}
