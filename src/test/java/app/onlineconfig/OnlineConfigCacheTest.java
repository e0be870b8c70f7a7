/*
 * Exercises OnlineConfigCache persistence on a Robolectric app. Parameters survive into a new
 * instance, while the AB map starts empty there until applyCachedConfig restores it; the TTL
 * window, config token and request hash are read back from shared preferences. The TTL check
 * depends on the main looper clock advanced by idleFor. The last test shows PerformanceTracker
 * answering from the same online config the app holds.
 */
package app.onlineconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.common.common.PerformanceTracker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigCacheTest {

    /**
     * Parses a JSON literal; text that is not an object would throw from getAsJsonObject.
     */
    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void keepsParamsAndAbConfigAcrossRestarts() {
        Application app = Sdk.start();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Setting the package's version name lets updateCache record it under _cur_req_ver.
        info.versionName = "3.1";
        OnlineConfigCache cache = new OnlineConfigCache();
        assertEquals("", cache.getParam("ad_ratio"));
        assertEquals("no AB config yet", 0, cache.getRetryCount("fb"));

        // Non-string values such as the array are kept as their JSON text, and the AB entry
        // fb_RETRY_COUNT gives the retry count for fb.
        cache.updateCache(app, json("{\"ad_ratio\":\"30\",\"list\":[1,2]}"), json("{\"fb\":\"b\",\"fb_RETRY_COUNT\":\"2\"}"));
        assertEquals("30", cache.getParam("ad_ratio"));
        assertEquals("[1,2]", cache.getParam("list"));
        assertEquals("3.1", cache.getParams().get("_cur_req_ver"));
        assertEquals(2, cache.getRetryCount("fb"));
        cache.setRetryCount("fb", "5");
        assertEquals(5, cache.getRetryCount("fb"));
        // A key with no retry entry counts as zero.
        assertEquals(0, cache.getRetryCount("other"));
        cache.removeParam("fb", true);
        assertFalse(cache.getKeyList().contains("fb"));

        OnlineConfigCache restarted = new OnlineConfigCache();
        assertEquals("30", restarted.getParam("ad_ratio"));
        // A new instance reloads the parameters but not the AB map.
        assertTrue(restarted.getAbMap().isEmpty());

        // Applying a cached AB object fills the AB map and leaves the stored parameters as they
        // were.
        restarted.applyCachedConfig(app, json("{\"x\":\"1\"}"));
        assertEquals("30", restarted.getParam("ad_ratio"));
        assertEquals("1", restarted.getAbMap().get("x"));
    }

    @Test
    public void ttlWindowTokenAndRequestHash() {
        Application app = Sdk.start();
        // the window, the token and the device token saved at start share one hidden (empty) key
        app.getSharedPreferences("common_prefs", Context.MODE_PRIVATE).edit().remove("").commit();
        OnlineConfigCache cache = new OnlineConfigCache();
        assertEquals(0, cache.getRemainingTtl());
        cache.saveCacheWindow(new JsonPrimitive(60000));
        assertEquals(60000, cache.loadCacheDuration());
        // Advancing the looper clock by 10 s leaves 60000 − 10000 = 50000 ms of the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(50000, cache.getRemainingTtl());
        cache.clearCacheWindow();
        assertEquals(0, cache.getRemainingTtl());
        assertEquals(0, cache.loadCacheDuration());

        app.getSharedPreferences("common_prefs", Context.MODE_PRIVATE).edit().remove("").commit();
        // A fresh instance reads the token from preferences, so after removal it is null and after
        // setting, another new instance sees tok-1.
        assertNull(new OnlineConfigCache().getConfigToken());
        cache.setConfigToken(new JsonPrimitive("tok-1"));
        assertEquals("tok-1", cache.getConfigToken());
        assertEquals("tok-1", new OnlineConfigCache().getConfigToken());

        cache.setRequestHash("hash-1");
        OnlineConfigCache other = new OnlineConfigCache();
        // Unlike the token, the request hash is not read at construction; loadRequestHash must be
        // called first.
        assertNull(other.getRequestHash());
        other.loadRequestHash();
        assertEquals("hash-1", other.getRequestHash());

        // Ready is an in-memory flag that starts false on each instance.
        assertFalse(cache.isReady());
        cache.markReady();
        assertTrue(cache.isReady());
    }

    @Test
    public void performanceTrackerAnswersFromTheAppsOneCache() {
        Application app = Sdk.start();
        // Sdk.onlineConfig seeds the app's cache; both overloads, with and without a context, read
        // it, and a missing key gives the empty string.
        Sdk.onlineConfig("GameBehaviorRatio", "40");
        assertEquals("40", PerformanceTracker.getOnlineConfigParams("GameBehaviorRatio"));
        assertEquals("40", PerformanceTracker.getOnlineConfigParams(app, "GameBehaviorRatio"));
        assertEquals("", PerformanceTracker.getOnlineConfigParams("missing"));
    }
}
