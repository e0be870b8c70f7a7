/*
 * Lazy singleton that resolves string resource ids by name and reports the primary locale.
 */
package com.common.common.utils;

import android.content.Context;

public class LocaleUtils {
    private static volatile LocaleUtils instance;

    public static LocaleUtils getInstance() {
        if (instance == null) {
            synchronized (LocaleUtils.class) {
                if (instance == null) {
                    instance = new LocaleUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 按名称查找字符串资源 id，没有时为 0
     */
    public int getStringId(Context context, String name) {
        // Searches this package's resources only.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public String getLocale(Context context) {
        // getLocales needs API 24, and toString gives forms such as en_US.
        return context.getResources().getConfiguration().getLocales().get(0).toString();
    }
}
