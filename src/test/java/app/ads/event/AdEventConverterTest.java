/*
 * Tests AdEventConverter's two steps: shouldReport decides which events pass and caches ad
 * parameters, and convertEvent renames a show event and moves cached parameters into later events.
 * The second test flips isSdkProject by reflection and restores it in finally, so other tests see
 * the default.
 */
package app.ads.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class AdEventConverterTest {
    /** The show event and its type key are hidden strings, so both are empty here. */
    private static final String SHOW_EVENT = "";

    /**
     * Arguments alternate key then value; keys must be Strings, and an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static HashMap<String, Object> params(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void convertsTheShowEventWithTheCachedParameters() {
        Sdk.start();
        assertFalse(AdEventConverter.shouldReport("level_up", params("a", 1)));
        assertTrue(AdEventConverter.shouldReport("api_ad", params()));
        // Besides passing, this stores placement shop for the next conversion.
        assertTrue(AdEventConverter.shouldReport("video_play", params("placement", "shop")));

        HashMap<String, Object> show = params(SHOW_EVENT, 4, "network", "admob");
        // Type 4 renames the event; the type entry is removed and the cached placement is added.
        assertEquals("video_play", AdEventConverter.convertEvent(SHOW_EVENT, show));
        assertEquals(params("network", "admob", "placement", "shop"), show);
        assertEquals("another type stays", SHOW_EVENT, AdEventConverter.convertEvent(SHOW_EVENT, params(SHOW_EVENT, 2)));

        HashMap<String, Object> success = params("reward", 10);
        // The name stays, but the network value from the converted show event is added.
        assertEquals("video_success", AdEventConverter.convertEvent("video_success", success));
        assertEquals(params("reward", 10, "network", "admob"), success);
        // Conversion alone uploads no show event.
        assertEquals(0, Sdk.uploads(SHOW_EVENT));

        AdEventConverter.shouldReport("video_play", params("placement", "menu"));
        // This show event replaces the cached parameters and leaves a video_play pending.
        assertTrue(AdEventConverter.shouldReport(SHOW_EVENT, params("unit", "u1", "mode_level", 3)));
        success = params("reward", 5);
        AdEventConverter.convertEvent("video_success", success);
        // Neither the earlier network nor the placement survives, so the cache holds only the last
        // stored parameters.
        assertEquals("the cached ad parameters win, without the level", params("reward", 5, "unit", "u1"), success);
        assertEquals("the pending video_play is sent", 1, Sdk.uploads(SHOW_EVENT));
    }

    @Test
    public void anSdkProjectPassesEventsThrough() {
        Sdk.start();
        ReflectionHelpers.setStaticField(AdEventConverter.class, "isSdkProject", true);
        try {
            HashMap<String, Object> show = params(SHOW_EVENT, 4);
            // With the flag on, even video_play is refused.
            assertFalse(AdEventConverter.shouldReport("video_play", params("placement", "shop")));
            assertEquals(SHOW_EVENT, AdEventConverter.convertEvent(SHOW_EVENT, show));
            // Map.of equals the HashMap entry by entry, so the map is untouched.
            assertEquals(Map.of(SHOW_EVENT, 4), show);
        } finally {
            ReflectionHelpers.setStaticField(AdEventConverter.class, "isSdkProject", false);
        }
    }
}
