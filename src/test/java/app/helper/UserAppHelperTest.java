/*
 * Robolectric tests of UserAppHelper. They cover initApplication working from a cached online
 * config, including logging, keys, the launch event, encryption data, channel, providers, sampled
 * thread reports and the network interceptor. They also cover launch tasks that gate start-up and
 * persist across restarts, launch parameters from intents and their round trips through
 * preferences, debug levels and preference helpers, and exitApp clearing the session and killing
 * only the package's processes.
 */
package app.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.RequestIntercepter;
import com.android.volley.VolleySingleton;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import app.launch.GlobalParams;
import app.router.ProviderLocator;
import app.share.sensitive.ShareProviderImpl;
import com.common.route.share.ShareProvider;
import app.launch.ParamStore;
import app.launch.TagLogger;
import app.launch.UnionIdUtils;
import app.onlineconfig.CacheCodec;
import statistics.Decryptor;
import statistics.NetworkMonitor;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class UserAppHelperTest {

    @Before
    public void setUp() {
        Sdk.reset();
        PayConstantReader.constantsClass = Sdk.Constants.class;
        // encryptionData is static, so a value left by an earlier test would hide whether this
        // test's start set it.
        ReflectionHelpers.setStaticField(VolleySingleton.class, "encryptionData", null);
    }

    @Test
    public void initApplicationStartsTheSdk() throws Exception {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // the online config cached by an earlier run
        app.getSharedPreferences("onlineSp2", Context.MODE_PRIVATE).edit()
                .putString("onlineJson2", CacheCodec.encode("{\"cmwm_samplingrate\":\"1\"}")).commit();
        // Set before initApplication so start-up runs in debug mode, which the TagLogger check
        // below reflects.
        ChannelConfig.debugMode = true;
        Sdk.putMetaData("UMENG_CHANNEL", "vivo");

        UserAppHelper.getInstance().initApplication(app);

        assertTrue(TagLogger.isEnabled());
        assertEquals("umeng-key", UnionIdUtils.getSecondaryKey(app));
        // Start counts exactly one app_launch upload.
        assertEquals(1, Sdk.uploads("app_launch"));
        // With no encryption switch cached, encryption data is set at start; the next test caches
        // 0 and gets null instead.
        assertArrayEquals(new String[]{"apisix-app", "", ""},
                ReflectionHelpers.getStaticField(VolleySingleton.class, "encryptionData"));
        // The channel read back is the one put in meta-data before start.
        assertEquals("vivo", UserAppHelper.getChannelId(app));
        assertTrue(ProviderLocator.getManager().getProvider(ShareProvider.class) instanceof ShareProviderImpl);

        // get returns when the task body ends, before afterExecute runs, so shutdown and
        // awaitTermination are what make sure the thread report has been counted.
        UserAppHelper.getExecutor().submit(() -> { }).get(5, TimeUnit.SECONDS);
        UserAppHelper.getExecutor().shutdown();
        UserAppHelper.getExecutor().awaitTermination(5, TimeUnit.SECONDS);
        // The cached cmwm_samplingrate of 1 is expected to make the single task produce exactly
        // one cmwm_thread_info.
        assertEquals(1, Sdk.uploads("cmwm_thread_info"));

        // This is the interceptor that start installed on VolleySingleton, fetched by reflection.
        RequestIntercepter intercepter = ReflectionHelpers.getStaticField(VolleySingleton.class, "intercepter");
        NetworkMonitor monitor = NetworkMonitor.getInstance();
        monitor.whitelist.add("remotecfg");
        monitor.whitelist.add("SensitiverWordThread");
        // With the monitor still disabled, even a whitelisted thread is not intercepted.
        assertFalse(intercepter.isRequestOnIntercept("https://host/check", "SensitiverWordThread"));
        // Once enabled, whitelisted threads are intercepted.
        monitor.enabled = true;
        assertTrue(intercepter.isRequestOnIntercept("https://host/check", "SensitiverWordThread"));
        assertTrue(intercepter.isRequestOnIntercept("https://host/config", "remotecfg"));
        // The appUpgrade URL escapes interception despite the whitelisted thread, so the URL is
        // checked too.
        assertFalse(intercepter.isRequestOnIntercept("https://host/appUpgrade", "remotecfg"));
        // A thread outside the whitelist is not intercepted.
        assertFalse(intercepter.isRequestOnIntercept("https://host/other", "other"));
        // Start and failure callbacks are recorded with the thread name, plus the URL or the HTTP
        // code.
        intercepter.networkOnStart("https://host/check", "SensitiverWordThread", null);
        intercepter.networkOnCodeFail("https://host/check", "SensitiverWordThread", "1", "code", 500, null);
        assertEquals("[start SensitiverWordThread https://host/check, codeFail SensitiverWordThread 500]",
                NetworkMonitor.calls.toString());
    }

    @Test
    public void encryptionDataWaitsForTheOnlineSwitch() {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The cached switch is 0, so start leaves encryption data null.
        app.getSharedPreferences("onlineSp2", Context.MODE_PRIVATE).edit()
                .putString("onlineJson2", CacheCodec.encode("{\"enable_apisix_encrypt\":\"0\"}")).commit();
        UserAppHelper.getInstance().initApplication(app);
        assertNull(ReflectionHelpers.getStaticField(VolleySingleton.class, "encryptionData"));
    }

    @Test
    public void startUpTasksGateTheLaunchAndPersistAcrossRestarts() {
        Sdk.start();
        UserAppHelper helper = UserAppHelper.getInstance();
        // With nothing registered, tasks count as completed.
        assertTrue(helper.areTasksCompleted());
        helper.registerTask("privacy", false);
        // true marks a task that must complete on every launch; a false task stays done once
        // completed.
        helper.registerTask("splash", true);
        assertFalse(helper.areTasksCompleted());
        helper.completeTask("privacy", false);
        // Completing one of the two is not enough.
        assertFalse(helper.areTasksCompleted());
        helper.completeTask("splash", true);
        assertTrue(helper.areTasksCompleted());

        AtomicInteger notified = new AtomicInteger();
        // The added callback runs once per notify.
        helper.addTaskCallback(notified::incrementAndGet);
        helper.notifyTaskCallbacks();
        assertEquals(1, notified.get());

        // a restart: a task not run every launch stays completed
        Sdk.start();
        helper = UserAppHelper.getInstance();
        helper.registerTask("privacy", false);
        // privacy, completed in the earlier launch and registered with false, stays done.
        assertTrue(helper.areTasksCompleted());
        helper.registerTask("splash", true);
        // splash, registered with true, must be completed again.
        assertFalse(helper.areTasksCompleted());
    }

    @Test
    public void launchParametersComeFromTheIntentAndSurviveInPreferences() {
        Application app = Sdk.start();
        // The msg query value of the URI becomes the saved data.
        UserAppHelper.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("comopen://open?msg=hello&from=push")));
        assertEquals("hello", UserAppHelper.getSavedData());
        // Without a URI, the OpenAppInfo extra is used.
        UserAppHelper.handleIntent(new Intent().putExtra("OpenAppInfo", "extra-info"));
        assertEquals("extra-info", UserAppHelper.getSavedData());
        // An intent with neither resets the saved data to the empty string.
        UserAppHelper.handleIntent(new Intent());
        assertEquals("", UserAppHelper.getSavedData());
        // recordEvent overwrites the saved data too.
        UserAppHelper.recordEvent("recorded");
        assertEquals("recorded", UserAppHelper.getSavedData());
        // The bare bad token has no equals sign and is dropped, leaving a and b with their values
        // as strings.
        Map<String, Object> map = UserAppHelper.getSavedMap("game://x?a=1&b=2&bad");
        assertEquals(2, map.size());
        assertEquals("2", map.get("b"));

        ParamStore.getInstance().setParam("level", 7);
        UserAppHelper helper = UserAppHelper.getInstance();
        // Save, clear and restore round-trip the parameters; the int 7 comes back as the string 7.
        helper.saveAppInfo();
        ParamStore.getInstance().clearParams();
        helper.restoreAppInfo();
        assertEquals("7", ParamStore.getInstance().getStringParam("level"));
        // Afterwards GPARAM_DATA holds nothing.
        helper.persistAppInfo();
        assertTrue(app.getSharedPreferences("GPARAM_DATA", Context.MODE_PRIVATE).getAll().isEmpty());

        GlobalParams params = GlobalParams.getInstance();
        // GlobalParams parses the same msg parameter on its own.
        params.parseIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("comopen://open?msg=again")));
        assertEquals("again", params.getOpenMessage());
        params.putParam("coins", 30);
        // Save, clear and load through GPARAM_DATA return 30 as the string 30; clearSharedParams
        // then empties the file.
        params.saveParams(app);
        params.clearParams();
        params.loadParams(app);
        assertEquals("30", params.getParamString("coins"));
        params.clearSharedParams(app);
        assertTrue(app.getSharedPreferences("GPARAM_DATA", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void debugLevelAndSettings() {
        Application app = Sdk.start();
        // the debug level and the device token saved at start share one hidden (empty) key
        app.getSharedPreferences("common_prefs", Context.MODE_PRIVATE).edit().remove("").commit();
        // With the key removed, the debug level reads as -2.
        assertEquals(-2, UserAppHelper.getDebugLevel());
        UserAppHelper.saveDebugLevel(4);
        // A saved level is read back.
        assertEquals(4, UserAppHelper.getDebugLevel());

        UserAppHelper.setDebugLevel(1);
        // At level 1, status 1 gives 1 while statuses 3 and 2 give 0.
        assertEquals(1, UserAppHelper.getDebugStatus(1));
        assertEquals(0, UserAppHelper.getDebugStatus(3));
        assertEquals(0, UserAppHelper.getDebugStatus(2));
        TagLogger.enabled = true;
        // Turning logging on makes status 3 return 1 at level 1, but at level 2 it drops back to
        // 0.
        assertEquals(1, UserAppHelper.getDebugStatus(3));
        UserAppHelper.setDebugLevel(2);
        assertEquals(0, UserAppHelper.getDebugStatus(3));

        UserAppHelper.saveBoolean("music", true);
        // Each saved value reads back; a missing key returns the given default, as readInt shows
        // with 3.
        assertTrue(UserAppHelper.readBoolean("music", false));
        UserAppHelper.saveString("name", "ada");
        assertEquals("ada", UserAppHelper.readString("name", ""));
        UserAppHelper.saveInt("coins", 12);
        assertEquals(12, UserAppHelper.readInt("coins", 0));
        assertEquals(3, UserAppHelper.readInt("missing", 3));
    }

    @Test
    public void exitClearsTheSessionReportsAndKillsThePackagesProcesses() throws Exception {
        Application app = Sdk.start();
        ParamStore.getInstance().setParam("level", "3");
        // Saves params so that exit has something in GPARAM_DATA to clear.
        UserAppHelper.getInstance().saveAppInfo();
        File cached = new File(app.getCacheDir(), "session.tmp");
        assertTrue(cached.createNewFile());
        // Two processes, one named after the package and one not; only the package's pid should be
        // killed.
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 4242, null);
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("other.app", 4343, null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.List.of(own, other));

        SecurityManager previous = System.getSecurityManager();
        // exitApp calls System.exit with 0; this manager turns that into an exception the test
        // catches, and allows every other permission check.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            UserAppHelper.getInstance().exitApp();
            fail("exitApp returned");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so later tests run without the throwing manager.
            System.setSecurityManager(previous);
        }
        // After exit, the saved params, the cached file and the package's process are gone,
        // app_close is labelled and uploaded once, and the shutting-down flag is set.
        assertTrue(app.getSharedPreferences("GPARAM_DATA", Context.MODE_PRIVATE).getAll().isEmpty());
        assertFalse(cached.exists());
        assertTrue(Decryptor.calls.contains("labelEvent app app_close"));
        assertEquals(1, Sdk.uploads("app_close"));
        assertTrue(ShadowProcess.wasKilled(4242));
        assertFalse(ShadowProcess.wasKilled(4343));
        assertTrue(UserAppHelper.isShuttingDown());
    }
}
