/*
 * Mixed helpers: bounded random integers, an app tag, device identifiers, a persisted UUID serial,
 * and display conversions. Randomness comes from one shared Random. The serial is stored under
 * COM_SERIAL in the common preferences, so later calls return the same value.
 */
package app.launch;

import android.content.Context;
import android.provider.Settings;
import android.util.TypedValue;
import android.telephony.TelephonyManager;

import com.common.common.utils.SharedPreferencesUtil;

import java.util.Random;
import java.util.UUID;

import app.helper.UserAppHelper;

public class RandomUtil {
    private static final Random random = new Random();
    private static boolean encrypted;

    /**
     * [min, max] 之间的随机整数
     */
    public static int randomInt(int min, int max) {
        // Both ends are inclusive: randomInt(3, 5) draws nextInt(3), which is 0 to 2, and yields
        // 3, 4 or 5. A max below min throws IllegalArgumentException.
        return min + random.nextInt(max - min + 1);
    }

    public static int nextInt(int min, int max) {
        return randomInt(min, max);
    }

    /**
     * 应用标识：类型名_包名
     */
    public static String getAppTag(String typeName, Context context) {
        // For example, "SDK" with package com.x gives "SDK_com.x".
        return typeName + "_" + context.getPackageName();
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(UserAppHelper.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 存储的序列号：首次读取时随机生成并保存
     */
    public static String getSerial(Context context) {
        String serial = SharedPreferencesUtil.getInstance().getString(context, "COM_SERIAL", "");
        // An empty stored value counts as absent, so a UUID is generated on the first call or
        // after the key is blanked.
        if (serial.isEmpty()) {
            serial = UUID.randomUUID().toString();
            SharedPreferencesUtil.getInstance().setString(context, "COM_SERIAL", serial);
        }
        return serial;
    }

    public static String getImsi(Context context) {
        try {
            // Any exception, for instance a SecurityException without phone permission, gives an
            // empty string.
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static int dpToPx(Context context, float dp) {
        // For example, 10dp at density 2.75 is 27.5 pixels, which rounds to 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void setEncrypted(boolean value) {
        encrypted = value;
    }
}
