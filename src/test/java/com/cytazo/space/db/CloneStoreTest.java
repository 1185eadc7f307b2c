/*
 * Robolectric tests of the clone store and the code around it. They cover CloneDbHelper inserts,
 * ordered queries, updates, deletes, and a reset that drops the cached session. They also cover
 * CloneEngine numbering a new clone after the highest index, and CloneAppConfig defaults, saved
 * values and the rule for a custom label. setUp resets the store, so each test starts empty.
 */
package com.cytazo.space.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.cytazo.space.PolestarApp;
import com.cytazo.space.TestApps;
import com.cytazo.space.clone.CloneEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloneStoreTest {
    private PolestarApp app;

    @Before
    public void setUp() {
        CloneDbHelper.reset();
        app = PolestarApp.getApp();
    }

    private static CloneModel clone(String packageName, int index) {
        // Builds a clone with no id, the package name as its display name, the given index and a
        // launch count of 0; the last two fields are null.
        return new CloneModel(null, packageName, packageName, index, 0, null, null);
    }

    @Test
    public void storesQueriesAndDeletesClones() {
        CloneDbHelper.insert(app, clone("b.two", 2));
        CloneDbHelper.insert(app, clone("a.zero", 0));
        CloneDbHelper.insert(app, clone("c.one", 1));
        List<CloneModel> all = CloneDbHelper.queryAll(app);
        // Inserted in index order 2, 0, 1 but read back as 0, 1, 2, so queryAll sorts by index,
        // not by insertion order.
        assertEquals(List.of("a.zero", "c.one", "b.two"),
                List.of(all.get(0).getPackageName(), all.get(1).getPackageName(), all.get(2).getPackageName()));

        assertEquals(1, CloneDbHelper.queryByPackage(app, "c.one").size());
        assertTrue(CloneDbHelper.queryByPackage(app, "x.none").isEmpty());

        CloneModel first = all.get(0);
        first.setLaunched(3);
        CloneDbHelper.update(app, first);
        // reset throws away the cached session and the next getSession builds a new one, yet the
        // launch count 3 written before the reset is read back, so update reached storage.
        CloneDaoSession session = CloneDbHelper.getSession(app);
        CloneDbHelper.reset();
        assertNotSame(session, CloneDbHelper.getSession(app));
        assertEquals(3, CloneDbHelper.queryByPackage(app, "a.zero").get(0).getLaunched());

        // Deletes the first two in index order, a.zero and c.one, leaving b.two.
        CloneDbHelper.delete(app, CloneDbHelper.queryAll(app).subList(0, 2));
        assertEquals(List.of("b.two"), List.of(CloneDbHelper.queryAll(app).get(0).getPackageName()));
    }

    @Test
    public void engineAddsClonesAfterTheOthersAndOnlyOnce() {
        TestApps.install("com.example.mail", "Mail", 10300);
        CloneEngine engine = CloneEngine.getInstance(app);
        // The highest existing index is 4, so addClone gives the new clone index 5.
        CloneDbHelper.insert(app, clone("a.first", 4));
        assertTrue(engine.isClonable("com.example.mail"));
        CloneModel model = new CloneModel("com.example.mail", app);
        // A model built from a package name takes the installed label, "Mail".
        assertEquals("Mail", model.getName());
        engine.addClone(app, model);
        assertEquals(5, CloneDbHelper.queryByPackage(app, "com.example.mail").get(0).getIndex());
        // Once cloned, the package is no longer clonable; isExcluded is false for the installed
        // package and true for one that is not installed.
        assertFalse(engine.isClonable("com.example.mail"));
        assertFalse(CloneEngine.isExcluded("com.example.mail"));
        assertTrue(CloneEngine.isExcluded("not.installed"));
    }

    @Test
    public void configLoadsDefaultsAndWhatWasSavedAndOnlyACustomLabelIsCustom() {
        TestApps.install("com.example.chat", "Chat", 10301);
        CloneAppConfig config = CloneAppConfig.load("com.example.chat");
        assertTrue(config.badge);
        // Defaults: badge on, hue, saturation and lightness all 127, and the label is the app
        // label with "+" appended.
        assertEquals(List.of(127, 127, 127), List.of(config.hue, config.saturation, config.lightness));
        assertEquals("Chat+", config.label);
        assertFalse(config.hasCustomLabel);
        assertTrue(config.getIcon() != null);

        config.badge = false;
        config.hue = 10;
        config.saturation = 20;
        config.lightness = 30;
        // Saving new badge and colour values keeps the derived label and does not mark it custom.
        config.save();
        CloneAppConfig loaded = CloneAppConfig.load("com.example.chat");
        assertFalse(loaded.badge);
        assertEquals(List.of(10, 20, 30), List.of(loaded.hue, loaded.saturation, loaded.lightness));
        assertEquals("Chat+", loaded.label);
        assertFalse(loaded.hasCustomLabel);

        loaded.label = "Work chat";
        loaded.hasCustomLabel = true;
        loaded.save();
        assertEquals("Work chat", CloneAppConfig.load("com.example.chat").label);
        assertTrue(CloneAppConfig.load("com.example.chat").hasCustomLabel);

        // Writes an empty label straight into the app_custom_<package> preferences; load treats
        // that as no custom label and falls back to "Chat+".
        app.getSharedPreferences("app_custom_com.example.chat", 0).edit().putString("label", "").commit();
        CloneAppConfig empty = CloneAppConfig.load("com.example.chat");
        assertFalse(empty.hasCustomLabel);
        assertEquals("Chat+", empty.label);
    }
}
