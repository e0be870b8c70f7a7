/*
 * Tests NotchInScreenHelper, which finds a screen cutout's size, reports it through a callback and
 * saves it. detect() resets the singleton, runs detection and idles the main looper, since the
 * callback arrives from posted work. On the default SDK the answer comes from the window insets
 * set by giveCutout; forcing the SDK to O_MR1 makes the helper use device-maker checks instead.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.view.DisplayCutout;

import com.huawei.android.util.HwNotchSizeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class NotchInScreenHelperTest {
    /**
     * Starts at -1 so a callback that never ran shows up in the assertions.
     */
    private final int[] reported = {-1};

    @Before
    public void setUp() {
        Sdk.start();
    }

    private NotchInScreenHelper detect(Activity activity) {
        ReflectionHelpers.setStaticField(NotchInScreenHelper.class, "instance", null);
        NotchInScreenHelper helper = NotchInScreenHelper.getInstance(activity);
        helper.detectNotch(activity, height -> reported[0] = height);
        shadowOf(Looper.getMainLooper()).idle();
        return helper;
    }

    /** The window insets of a screen with a notch at the top, as the system hands them to the window. */
    private static void giveCutout(Activity activity, Rect top) {
        // Reaches the insets state of the window's view root by reflection; clearing
        // mLastWindowInsets forces the next insets query to be rebuilt with the new cutout.
        Object root = ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView(), "getViewRootImpl");
        Object state = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(root, "mInsetsController"), "getState");
        // The top safe inset equals the rect's bottom, 90.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, top.bottom, 0, 0), null, top, null, null);
        ReflectionHelpers.callInstanceMethod(state, "setDisplayCutout", ReflectionHelpers.ClassParameter.from(DisplayCutout.class, cutout));
        ReflectionHelpers.setField(root, "mLastWindowInsets", null);
    }

    @Test
    public void reportsAndCachesTheNotchOfTheWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotchInScreenHelper helper = detect(activity);
        assertEquals(0, reported[0]);
        assertEquals(0, helper.getSavedNotchHeight());

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        giveCutout(activity, new Rect(400, 0, 680, 90));
        helper = detect(activity);
        // In portrait the height is the cutout's bottom, 90, and the info saves
        // left:top:right:bottom.
        assertEquals(90, reported[0]);
        assertEquals(90, helper.getSavedNotchHeight());
        assertEquals("400:0:680:90", helper.getSavedNotchInfo());

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        detect(activity);
        // In landscape the reported value is the cutout's width: 680 - 400 = 280.
        assertEquals("landscape: the notch's width", 280, reported[0]);
    }

    @Test
    public void onOreoTheMakerChecksRunInOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            // With the HwNotchSizeUtil flag off, 0 is reported and the saved info is all zeros.
            HwNotchSizeUtil.notch = false;
            NotchInScreenHelper helper = detect(activity);
            assertEquals(0, reported[0]);
            assertEquals("0:0:0:0", helper.getSavedNotchInfo());

            // the first maker that has a notch answers: the later checks are not reached
            HwNotchSizeUtil.notch = true;
            shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
            helper = detect(activity);
            assertEquals(80, reported[0]);
            assertEquals(80, helper.getSavedNotchHeight());
        } finally {
            // Both the flag and SDK_INT are static, so they are restored for later tests.
            HwNotchSizeUtil.notch = false;
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
