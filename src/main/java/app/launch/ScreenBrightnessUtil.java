/*
 * Reads and sets the brightness of a single Activity window as a whole percentage, without
 * changing the system-wide brightness setting.
 */
package app.launch;

import android.app.Activity;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.WindowManager;

public class ScreenBrightnessUtil {

    public static int getBrightnessPercent(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        // 返回 -1 时，兜底到系统亮度设置值。
        if (brightness == -1f) {
            // -1 is the window's follow-system value, so the system setting is scaled by the
            // configured maximum instead. For example, 128 out of 255 gives about 0.502, which is
            // reported as 50.
            try {
                int systemBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                int maxSystemBrightness = getSystemMaxBrightness();
                // A system value above the maximum leaves brightness at -1, and the next check
                // turns that into 0.5.
                if (systemBrightness <= maxSystemBrightness) {
                    brightness = systemBrightness * 1.0f / maxSystemBrightness;
                }
            } catch (Exception ignored) {
            }
        }
        if (brightness == -1L || brightness <= 0) {
            brightness = 0.5f;
        }
        // The cast truncates, so 0.509 is reported as 50.
        return (int) (brightness * 100f);
    }

    // 当前仅调整窗口亮度（screenBrightness）。
    public static void setBrightnessPercent(Activity activity, int progress) {
        // Progress is clamped to 1..100, so 0 maps to 0.01 and 150 maps to 1.0.
        if (progress < 1) {
            progress = 1;
        }
        if (progress > 100) {
            progress = 100;
        }
        float brightness = progress / 100f;
        applyWindowBrightness(activity, brightness);
    }

    private static int getSystemMaxBrightness() {
        try {
            Resources systemRes = Resources.getSystem();
            // Falls back to 255 when the framework resource is missing or can't be read.
            int resId = systemRes.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
            if (resId != 0) {
                return systemRes.getInteger(resId);
            }
        } catch (Exception ignored) {
        }
        return 255;
    }

    private static void applyWindowBrightness(Activity activity, float brightness) {
        TagLogger.log("COMBrightnessUtil", "changeBrightness:" + brightness);
        // Clamps again so the window never receives a value below 0.01 or above 1.0; only the
        // window's attributes are written.
        if (brightness < 0.01f) {
            brightness = 0.01f;
        }
        if (brightness > 1.0f) {
            brightness = 1.0f;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }
}
