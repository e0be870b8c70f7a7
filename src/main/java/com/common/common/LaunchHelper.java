/*
 * Launch facts: the day index since first run as a string, and whether the installed version was
 * never updated.
 */
package com.common.common;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.launch.LaunchTracker;

public class LaunchHelper {

    /**
     * 自首次运行起的第几天（从 1 开始），用作当天计数的键
     */
    public static String getLauncherDays(Context context) {
        return String.valueOf(LaunchTracker.getInstance().getLaunchDays(context));
    }

    /**
     * 当前运行的是否为首次安装的版本（安装后没有覆盖更新过）
     */
    public static boolean isInstallVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Equal timestamps mean no update since install; a failed lookup returns false.
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (Exception e) {
            return false;
        }
    }
}
