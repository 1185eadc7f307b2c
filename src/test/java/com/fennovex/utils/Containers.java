/*
 * Writes a JSON object as the container file for the app's configured container id in the app's
 * files directory. It then reloads containers, with the bundled default resource as fallback. The
 * varargs form builds that object from alternating keys and values and hands it to the same path.
 */
package com.fennovex.utils;

import com.cytazo.space.PolestarApp;
import com.cytazo.space.R;
import com.fennovex.utils.container.TagManagerInitializer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Publishes a container for the app's id, as the tag manager's server would, and loads it.
 */
public class Containers {

    public static void publish(String... keysAndValues) throws Exception {
        JSONObject json = new JSONObject();
        // Arguments are read as key, value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put(keysAndValues[i], JSONObject.wrap(keysAndValues[i + 1]));
        }
        publish(json);
    }

    public static void publish(JSONObject json) throws IOException {
        PolestarApp app = PolestarApp.getApp();
        String id = app.getString(R.string.gtm_container_id);
        try (FileWriter writer = new FileWriter(new File(app.getFilesDir(), id + ".json"))) {
            writer.write(json.toString());
        }
        // The file must be written before this reload, because the load reads whatever is in the
        // files directory for this id at that moment.
        TagManagerInitializer.loadContainers(app, id, R.raw.default_container);
    }
}
