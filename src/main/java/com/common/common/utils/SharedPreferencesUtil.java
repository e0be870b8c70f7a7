/*
 * Lazy singleton over SharedPreferences with three families of methods. Context-taking methods use
 * the fixed file common_prefs. Context-free ones reach the same file through the application from
 * UserAppHelper. WithTag ones open a file named by the tag. Writes use apply, so they land in
 * memory at once and on disk later, and a read right after a write in the same process sees the
 * new value. Stored types must match: reading a key saved as another type throws
 * ClassCastException.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.helper.UserAppHelper;

/**
 * SharedPreferences 读写：带 context 的读写默认文件，不带 context 的使用当前应用，WithTag 的 tag 为文件名
 */
public class SharedPreferencesUtil {
    /**
     * Default file for every context-based and context-free call, including the serial that
     * RandomUtil stores.
     */
    private static final String PREFS_NAME = "common_prefs";
    private static volatile SharedPreferencesUtil instance;

    private SharedPreferencesUtil() {
    }

    public static SharedPreferencesUtil getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (instance == null) {
                    instance = new SharedPreferencesUtil();
                }
            }
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        // The platform caches each named file, so repeated lookups return the same instance.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefsWithTag(String tag) {
        // The tag becomes the file name, so the same key under two tags lives in two files, both
        // apart from common_prefs.
        return UserAppHelper.getApplication().getSharedPreferences(tag, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key, String defValue) {
        // Returns defValue only when the key is absent; a stored empty string is returned as is.
        return prefs(context).getString(key, defValue);
    }

    public void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        // Same file as the context-taking overload, so values written either way are visible to
        // both.
        return getString(UserAppHelper.getApplication(), key, defValue);
    }

    public void setString(String key, String value) {
        setString(UserAppHelper.getApplication(), key, value);
    }

    public int getInt(String key, int defValue) {
        return getInt(UserAppHelper.getApplication(), key, defValue);
    }

    public void setInt(String key, int value) {
        setInt(UserAppHelper.getApplication(), key, value);
    }

    public long getLong(String key, long defValue) {
        return getLong(UserAppHelper.getApplication(), key, defValue);
    }

    public void setLong(String key, long value) {
        setLong(UserAppHelper.getApplication(), key, value);
    }

    public String getStringWithTag(String tag, String key, String defValue) {
        // Must be paired with setStringWithTag using the same tag, or the read looks in a
        // different file.
        return prefsWithTag(tag).getString(key, defValue);
    }

    public void setStringWithTag(String tag, String key, String value) {
        prefsWithTag(tag).edit().putString(key, value).apply();
    }

    public int getIntWithTag(String tag, String key, int defValue) {
        return prefsWithTag(tag).getInt(key, defValue);
    }

    public void setIntWithTag(String tag, String key, int value) {
        prefsWithTag(tag).edit().putInt(key, value).apply();
    }

    public boolean getBooleanWithTag(String tag, String key, boolean defValue) {
        return prefsWithTag(tag).getBoolean(key, defValue);
    }

    public void setBooleanWithTag(String tag, String key, boolean value) {
        prefsWithTag(tag).edit().putBoolean(key, value).apply();
    }
}
