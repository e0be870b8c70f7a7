/*
 * Initialization that only logs the package name through the callback, and only when the callback
 * reports logging enabled.
 */
package com.common.common.store;

import android.content.Context;

import callback.LogCallback;

/**
 * 公共存储的初始化，日志经回调输出
 */
public class CMStore {

    public static void init(Context context, LogCallback callback) {
        if (callback.isLogEnabled()) {
            callback.log("COM-CMStore", "init: " + context.getPackageName());
        }
    }
}
