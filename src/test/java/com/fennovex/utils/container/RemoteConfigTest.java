/*
 * Robolectric tests of remote configuration. ConfContainerHolder answers from whichever container
 * TagManagerInitializer last loaded, Containers.publish swaps in a new one, and the configure
 * singletons parse their JSON strings from it. The tests cover the bundled default, a published
 * replacement, a failed load, no container at all, and strings that fail to parse. A load is
 * announced as a Placeholder event on the default EventBus.
 */
package com.fennovex.utils.container;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cytazo.space.PolestarApp;
import com.cytazo.space.R;
import com.fennovex.utils.AdGate;
import com.fennovex.utils.AdSourceFilter;
import com.fennovex.utils.Containers;
import com.fennovex.utils.container.config.AutoBoostConfigure;
import com.fennovex.utils.container.config.FbBlackListConfigure;
import com.fennovex.utils.placeholder.Placeholder;
import com.vg.fastboost.model.PhoneBoostConfig;
import com.vg.fastboost.model.PhoneBoostConfigLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * Collects Placeholder events while this test object is registered on the default bus.
     */
    private final List<Placeholder> events = new ArrayList<>();

    @Subscribe
    public void onPlaceholder(Placeholder event) {
        events.add(event);
    }

    @Test
    public void theDefaultContainerIsReadAtStartAndAnnounced() {
        // The default container's auto-boost string comes back verbatim with its spacing, so the
        // comparison is on exact text.
        String defaultAutoBoost = "{\"e\":0, \"i\":1800000, \"rs\":70, \"mc\":10, \"mv\": -1, \"attr\":[\"non-organic\"], \"ms\":[]}";
        assertEquals(defaultAutoBoost, ConfContainerHolder.getAutoBoostConfigure());
        assertEquals("{\"e\":0,\"countryCode\":[],\"ms\":[]}", ConfContainerHolder.getFbBlackListConfig());
        assertTrue(ConfContainerHolder.isDirectNativeEnabled());
        assertTrue(ConfContainerHolder.getNativeConfig("main_inter").startsWith("admob:"));
        // interval is set before loading so the assertion shows that the loader overwrites it with
        // the container's 20000.
        PhoneBoostConfig phoneBoost = new PhoneBoostConfig();
        phoneBoost.interval = 1;
        PhoneBoostConfigLoader.loadConfig(phoneBoost);
        assertEquals(List.of(true, 100, 3, 20000L, 90), List.of(phoneBoost.mainEnabled, phoneBoost.mainPercent,
                phoneBoost.frequency, phoneBoost.interval, phoneBoost.condition));

        // Registering only around the explicit reload means the one event counted comes from that
        // reload. Unregistering in finally keeps the subscriber off the shared bus if the load
        // throws.
        EventBus.getDefault().register(this);
        try {
            PolestarApp app = PolestarApp.getApp();
            TagManagerInitializer.loadContainers(app, app.getString(R.string.gtm_container_id), R.raw.default_container);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, events.size());
    }

    @Test
    public void aPublishedContainerReplacesTheDefaultAndNoContainerGivesTheCodesDefaults() throws Exception {
        Containers.publish(new JSONObject().put("direct_native_enable", 0).put("main_inter", "fb:x"));
        assertFalse(ConfContainerHolder.isDirectNativeEnabled());
        assertEquals("fb:x", ConfContainerHolder.getNativeConfig("main_inter"));
        // A key absent from a published container reads as an empty string, not as a default.
        assertEquals("", ConfContainerHolder.getAutoBoostConfigure());

        PolestarApp app = PolestarApp.getApp();
        // With no file for this id and resource 0 as fallback the load fails: missing strings read
        // as null, while isDirectNativeEnabled and the interstitial config still give defaults.
        TagManagerInitializer.loadContainers(app, "not-published", 0);
        assertFalse(ConfContainerHolder.getContainer().getStatus().isSuccess());
        assertNull(ConfContainerHolder.getNativeConfig("main_inter"));
        assertTrue(ConfContainerHolder.isDirectNativeEnabled());
        assertTrue(ConfContainerHolder.getGtInterstitialConfig().startsWith("{\"e\":0,\"d\":3600000"));
        // With no container at all, the auto-boost string falls back to a default that begins like
        // the bundled one.
        ConfContainerHolder.setContainer(null);
        assertTrue(ConfContainerHolder.getAutoBoostConfigure().startsWith("{\"e\":0, \"i\":1800000"));
    }

    @Test
    public void configuresParseOnlyChangesAndKeepTheLastGoodOne() throws Exception {
        // e of 2 still counts as enabled; the absent rs and mv come out as 75 and -1, and the
        // missing ms leaves mediaSources null.
        Containers.publish("auto_boost_configure", "{\"e\":2, \"i\":60000, \"mc\":4, \"attr\":[\"a\",\"b\"]}",
                "fb_blacklist_config", "{\"e\":1, \"countryCode\":[\"US\"], \"ms\":[\"bad_source\"]}");
        AutoBoostConfigure autoBoost = AutoBoostConfigure.getInstance();
        assertTrue(autoBoost.enabled);
        assertEquals(List.of(60000L, 4, 75, -1), List.of(autoBoost.intervalMillis, autoBoost.maxCount, autoBoost.rate, autoBoost.maxVersion));
        assertArrayEquals(new String[]{"a", "b"}, autoBoost.attributes);
        assertNull(autoBoost.mediaSources);
        // Asking again without a change returns the same parsed object.
        assertSame(autoBoost, AutoBoostConfigure.getInstance());
        FbBlackListConfigure blackList = FbBlackListConfigure.getInstance();
        assertTrue(blackList.enabled);
        assertArrayEquals(new String[]{"bad_source"}, blackList.mediaSourceFilter);
        // The country list decides AdGate, and US blocks it in this environment. AdSourceFilter
        // matches sources ignoring case and lets a null source through.
        assertFalse(AdGate.isAllowed(PolestarApp.getApp()));
        assertFalse(AdSourceFilter.accepts("BAD_SOURCE"));
        assertTrue(AdSourceFilter.accepts("organic"));
        assertTrue(AdSourceFilter.accepts(null));

        // Strings that fail to parse leave the previously parsed instances in place.
        Containers.publish("auto_boost_configure", "not json", "fb_blacklist_config", "{broken");
        assertSame(autoBoost, AutoBoostConfigure.getInstance());
        assertSame(blackList, FbBlackListConfigure.getInstance());

        // A blacklist without ms clears the source filter, and FR no longer blocks AdGate.
        Containers.publish("fb_blacklist_config", "{\"e\":1, \"countryCode\":[\"FR\"]}");
        assertTrue(AdGate.isAllowed(PolestarApp.getApp()));
        assertTrue(AdSourceFilter.accepts("bad_source"));
    }
}
