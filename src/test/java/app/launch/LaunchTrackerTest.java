/*
 * Tests LaunchTracker, a singleton that counts launches and play days in the common preferences
 * and, for non-game app types, copies values once from the legacy preferences file. fresh() drops
 * the singleton so each call reloads from storage like a new process start. setUp sets a channel
 * meta-data value so per-channel keys get a known suffix. Some answers, such as getLastLaunchTime,
 * depend on whether an earlier instance already ran within the same test.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Process;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.common.common.AppType;

import app.helper.UserAppHelper;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class LaunchTrackerTest {
    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 86400000L;
    private Application app;

    @Before
    public void setUp() {
        Sdk.putMetaData("UMENG_CHANNEL", "vivo");
        app = Sdk.start();
        // the version counters and the device token saved at start share one hidden (empty) key
        app.getSharedPreferences("common_prefs", Context.MODE_PRIVATE).edit().remove("").commit();
    }

    private static LaunchTracker fresh() {
        ReflectionHelpers.setStaticField(LaunchTracker.class, "instance", null);
        return LaunchTracker.getInstance();
    }

    /**
     * Writes ints into the legacy preferences file that the play-day and play-count getters fall
     * back to.
     */
    private void legacy(String key, int value) {
        app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    @Test
    public void recordsLaunchesPerChannelAndPerDay() {
        LaunchTracker tracker = fresh();
        tracker.recordLaunch(app);
        assertTrue(tracker.isFirstLaunch());
        tracker.recordLaunch(app);
        assertEquals(2, tracker.getLauncherCount());
        // Each launch raises the total, the key suffixed with the channel and the key suffixed
        // with the day number; on the first day that suffix is 1.
        assertEquals(2, UserAppHelper.readInt("UpdateUserLauncherCount_vivo", 0));
        assertEquals("today is day 1", 2, UserAppHelper.readInt("UpdateUserLauncherCount_1", 0));
        // The count is stored, so a new instance reads 2.
        assertEquals(2, fresh().getLauncherCount());

        // getNonInstallLaunchCount is 0 while lastUpdateTime equals firstInstallTime, and the
        // stored launch count of 2 once the package counts as updated.
        assertEquals("a fresh install", 0, fresh().getNonInstallLaunchCount());
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.lastUpdateTime = info.firstInstallTime + 1000;
        assertEquals("an updated install", 2, fresh().getNonInstallLaunchCount());
    }

    @Test
    public void launchDaysAndPlayTimesOfAGameApp() {
        // Without legacy data, both the day count and the play count are 1.
        assertEquals(1, fresh().getLaunchDays(app));
        assertEquals(1, LaunchTracker.getPlayTimes(app));
        legacy("user_firstPlayTime", (int) ((System.currentTimeMillis() - 2 * DAY) / 1000));
        legacy("user_playTimes", 6);
        // A first play two days ago gives 3 days, today included; for a game app a null context is
        // accepted here.
        assertEquals(3, fresh().getLaunchDays(null));
        assertEquals(6, LaunchTracker.getPlayTimes(app));
        // getFirstPlayTime is in seconds; the delta of 2 allows for the clock moving between the
        // calls.
        assertEquals((System.currentTimeMillis() - 2 * DAY) / 1000, LaunchTracker.getFirstPlayTime(app), 2);
    }

    @Test
    public void otherAppsTakeTheLegacyValuesOverOnce() {
        // An SDK app type takes the one-time import path; the type is static, so finally restores
        // it.
        UserAppHelper.setAppType(AppType.SDK);
        try {
            int threeDaysAgo = (int) ((System.currentTimeMillis() - 3 * DAY) / 1000);
            legacy("user_firstPlayTime", threeDaysAgo);
            legacy("user_playTimes", 9);
            // Three days ago gives 4 days, and the first-play time is copied into the common
            // preferences.
            assertEquals("oldVersion.txt is in the assets", 4, fresh().getLaunchDays(app));
            assertEquals(threeDaysAgo, UserAppHelper.readInt("user_firstPlayTime", 0));
            assertEquals(9, LaunchTracker.getPlayTimes(app));
            // Changes in the legacy file after the import are ignored and the imported 9 stays.
            legacy("user_playTimes", 1);
            assertEquals(9, LaunchTracker.getPlayTimes(app));
            assertEquals(threeDaysAgo, LaunchTracker.getFirstPlayTime(app));
        } finally {
            UserAppHelper.setAppType(AppType.C_GAME_APP);
        }
    }

    @Test
    public void lastLaunchTimeAndVersionCounts() {
        LaunchTracker first = fresh();
        // The first instance reads 0 but stores the current time, which the next instance then
        // returns as the previous launch time.
        assertEquals(0, first.getLastLaunchTime());
        long saved = app.getSharedPreferences("common_prefs", Context.MODE_PRIVATE).getLong("AppLastLaunchTime", 0);
        assertTrue(saved > 0);
        assertEquals(saved, fresh().getLastLaunchTime());

        LaunchTracker tracker = fresh();
        // Version 3 is refused before version 1 has been tracked, and both counts stay 0.
        assertFalse("only counts from version 1", tracker.trackVersion(3));
        assertEquals(0, tracker.updateVersionCount(3));
        assertEquals(0, tracker.updateDayCount(3));

        app.getSharedPreferences("common_prefs", Context.MODE_PRIVATE).edit().remove("").commit();
        tracker = fresh();
        assertTrue(tracker.trackVersion(1));
        // The version count rises once per new version: 1, then 2, and tracking 2 again keeps 2.
        assertEquals(1, tracker.updateVersionCount(1));
        assertEquals(2, tracker.updateVersionCount(2));
        assertEquals(2, tracker.updateVersionCount(2));
        assertTrue(tracker.updateDayCount(2) >= 1);
    }

    @Test
    public void stateIsReadyInTheForegroundWithEnoughBattery() {
        // The app's own process is listed as foreground, with 60 percent battery, which counts as
        // ready.
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(own));
        BatteryManager battery = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 60);
        LaunchTracker tracker = fresh();
        assertTrue(tracker.isStateReady());

        // At 10 percent it is not ready unless charging.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 10);
        assertFalse(tracker.isStateReady());
        shadowOf(battery).setIsCharging(true);
        assertTrue(tracker.isStateReady());

        // The same process object is changed after it was handed to the shadow, and the answer
        // changes, so isStateReady reads the process list on each call.
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        assertFalse(tracker.isStateReady());
    }
}
