/*
 * Lazy singleton that sends an app_launch statistics event carrying the app version. It also reads
 * the app key and secret from the current application's manifest meta-data. Meta-data lookups
 * catch every failure and fall back to an empty string.
 */
package app.launch;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.helper.UserAppHelper;
import appinfo.PackageInfoReader;
import launch.VersionHelper;
import statistics.StatisticsHelper;

/**
 * 启动上报：应用启动时上报 app_launch，并提供应用 key、secret 与版本
 */
public class StartupReporter {
    private static volatile StartupReporter instance;

    public static StartupReporter getInstance() {
        if (instance == null) {
            synchronized (StartupReporter.class) {
                if (instance == null) {
                    instance = new StartupReporter();
                }
            }
        }
        return instance;
    }

    public void start(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        // The version comes from VersionHelper for the context passed in, not from the stored
        // application.
        params.put("app_version", VersionHelper.getInstance().getVersion(context));
        StatisticsHelper.trackEventWithAttribute("app_launch", params);
    }

    /**
     * 应用 key：meta-data UMENG_APPKEY，没有时为空串
     */
    public String getAppKey() {
        return readMetaData("UMENG_APPKEY");
    }

    /**
     * 应用 secret：meta-data UMENG_MESSAGE_SECRET，没有时为空串
     */
    public String getAppSecret() {
        return readMetaData("UMENG_MESSAGE_SECRET");
    }

    private static String readMetaData(String name) {
        try {
            // metaData is null when the manifest declares none; the resulting NullPointerException
            // is caught below and yields an empty string.
            Object value = PackageInfoReader.read(UserAppHelper.getApplication()).metaData.get(name);
            // Values that are not strings, such as numeric entries, go through ValueConverter with
            // an empty default.
            return ValueConverter.stringOrDefault(value, "");
        } catch (Exception e) {
            return "";
        }
    }

    public String getAppVersion() {
        return VersionHelper.getInstance().getVersion(UserAppHelper.getApplication());
    }

    public static void reportConfig(Map<String, String> config) {
        // Only logged through TagLogger, so it is visible only while logging is enabled.
        TagLogger.log("COM-StartupReporter", "online config: " + config);
    }
}
