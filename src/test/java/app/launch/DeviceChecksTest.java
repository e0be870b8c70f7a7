/*
 * Covers static helpers that read device state: EmulatorDetector on the Build fields, MemoryUtil
 * on ActivityManager memory info plus byte formatting, and ScreenBrightnessUtil on the system
 * brightness setting and the window attribute. Each test first sets Robolectric shadow values and
 * then calls the helper, so the results depend only on those values.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceChecksTest {

    /** Robolectric answers no process memory; a device answers one entry per pid. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            return new Debug.MemoryInfo[]{new Debug.MemoryInfo()};
        }
    }

    @Test
    public void detectsTheAospEmulatorOnly() {
        Context context = RuntimeEnvironment.getApplication();
        // Manufacturer stays the same between the two cases, so the brand and model changes are
        // what flip the result.
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setBrand("google");
        ShadowBuild.setModel("Pixel 8");
        assertFalse(EmulatorDetector.isEmulator(context));

        ShadowBuild.setBrand("Android");
        ShadowBuild.setModel("AOSP on ARM arm64 Emulator");
        assertTrue(EmulatorDetector.isEmulator(context));
    }

    @Test
    @Config(shadows = ProcessMemoryShadow.class)
    public void reportsLowMemoryFromTheSystem() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Total 4 GiB, 100 MiB available and a 200 MiB threshold; these stay fixed while only
        // lowMemory changes, and the result follows that flag.
        info.totalMem = 4L << 30;
        info.availMem = 100L << 20;
        info.threshold = 200L << 20;
        info.lowMemory = true;
        shadowOf(am).setMemoryInfo(info);
        assertTrue(MemoryUtil.isLowMemory(context));

        info.lowMemory = false;
        shadowOf(am).setMemoryInfo(info);
        assertFalse(MemoryUtil.isLowMemory(context));
    }

    @Test
    public void formatsBytesInEachUnit() {
        // Below 1024 the value gets one decimal and "Byte"; from 1024 up it is divided by the
        // matching power of 1024 and printed with two decimals and no unit, e.g. 1536 / 1024 =
        // 1.50.
        assertEquals("512.0Byte", MemoryUtil.formatBytes(512));
        assertEquals("1.50", MemoryUtil.formatBytes(1536));
        assertEquals("3.25", MemoryUtil.formatBytes(3.25 * 1024 * 1024));
        assertEquals("2.00", MemoryUtil.formatBytes(2.0 * 1024 * 1024 * 1024));
        assertEquals("1.75", MemoryUtil.formatBytes(1.75 * 1024 * 1024 * 1024 * 1024));
        assertEquals("1.00", MemoryUtil.formatKilobytes(1024));
    }

    @Test
    public void readsAndSetsWindowBrightness() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 102 of the 0–255 range is 40 percent: 102 * 100 / 255 = 40.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        assertEquals(40, ScreenBrightnessUtil.getBrightnessPercent(activity));

        // 150 is clamped to a window brightness of 1.0f and read back as 100; 0 is raised to 0.01f
        // and read back as 1, so the getter reads the window value once it is set.
        ScreenBrightnessUtil.setBrightnessPercent(activity, 150);
        assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(100, ScreenBrightnessUtil.getBrightnessPercent(activity));

        ScreenBrightnessUtil.setBrightnessPercent(activity, 0);
        assertEquals(0.01f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(1, ScreenBrightnessUtil.getBrightnessPercent(activity));
    }

    @Test
    public void brightnessFallsBackToHalfWithoutASystemValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A system value of 0 gives the fallback of 50 percent.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        assertEquals(50, ScreenBrightnessUtil.getBrightnessPercent(activity));
    }
}
