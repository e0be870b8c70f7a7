/*
 * Static access to online parameters through one shared cache created when the class loads.
 */
package com.common.common;

import android.content.Context;

import app.onlineconfig.OnlineConfigCache;

/**
 * 在线参数读取：全部从应用唯一的 OnlineConfigCache 取值
 */
public class PerformanceTracker {

    public static final OnlineConfigCache onlineConfigCache = new OnlineConfigCache();

    public static String getOnlineConfigParams(String key) {
        return onlineConfigCache.getParam(key);
    }

    public static String getOnlineConfigParams(Context context, String key) {
        // Both overloads read the same cache, whatever context is passed.
        return getOnlineConfigParams(key);
    }
}
