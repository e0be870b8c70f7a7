/*
 * Static device queries: identifiers, OS version, device name, root heuristics, hardware serial,
 * MAC address and telephony codes. Each call reads platform APIs afresh without caching. Several
 * methods fall back to an empty string or a fixed placeholder when the value cannot be read.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;

import app.launch.RandomUtil;

/**
 * 设备信息，取自 Android 的接口
 */
public class DevicesUtils {
    public static String getDeviceId() {
        return RandomUtil.getAndroidId();
    }

    /**
     * 设备本体标识（Android ID）；它在进程内不变，不论是否放在内存文件都一样
     */
    public static String getDeviceIdentifier(boolean useRamFile) {
        return getDeviceId();
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei(Context context) {
        try {
            // getImei needs API 26 and phone permission; any exception, such as a
            // SecurityException, yields an empty string.
            String imei = telephony(context).getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSystemVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        // When the user-set device name is unset, the model string is used instead.
        return name == null ? Build.MODEL : name;
    }

    public static boolean isRooted() {
        // The presence of any one of these paths returns true.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getDeviceSerial() {
        try {
            // On newer releases this needs phone-state privilege, and the resulting
            // SecurityException gives Build.UNKNOWN.
            return Build.getSerial();
        } catch (Exception e) {
            return Build.UNKNOWN;
        }
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * wlan0 的 MAC 地址，取不到时为系统的默认值
     */
    public static String getMacAddress() {
        try {
            // Scans every interface, and the first one named wlan0 (ignoring case) that has a
            // hardware address wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if ("wlan0".equalsIgnoreCase(ni.getName()) && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two uppercase hex digits joined by colons; for
                        // example, bytes 0x0A and 0xFF give "0A:FF".
                        sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception ignored) {
        }
        // Returned when no wlan0 address is found or the enumeration throws.
        return "02:00:00:00:00:00";
    }

    /**
     * SIM 卡国家码（小写），取不到时为空串
     */
    public static String getSimCode(Context context) {
        String iso = telephony(context).getSimCountryIso();
        return iso == null ? "" : iso;
    }

    public static String getNetworkCode(Context context) {
        // The operator code of the registered network; a null result maps to an empty string.
        String operator = telephony(context).getNetworkOperator();
        return operator == null ? "" : operator;
    }
}
