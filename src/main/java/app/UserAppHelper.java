/*
 * A lazily created singleton that holds the Application from UserAppEnv, runs start-up wiring in
 * init, tracks launch tasks and app lifecycle flags, and shuts the process down in exitApp. Most
 * static methods forward to other utilities, such as preferences, channel, device info and
 * logging, and many go through getApplication, which itself creates the singleton. init sets up
 * store logging, a thread monitor, channel and config, shutdown handling, request encryption keys
 * and a request interceptor that reports to NetworkMonitor. Launch tasks are registered with
 * registerTask, marked done with completeTask and checked with areTasksFinished.
 */
package app;

import app.launch.ActivityTracker;
import app.launch.AppCleaner;
import app.launch.AppFileProvider;
import app.launch.ChannelUtil;
import app.launch.CrashReporter;
import app.launch.DialogUtils;
import app.launch.GlobalParams;
import app.launch.InstallUtils;
import app.launch.RandomUtil;
import app.launch.TagLogger;
import app.launch.UdidProvider;
import app.launch.UnionIdUtils;

import analytics.Analytics;
import analytics.NetworkMonitor;

import executor.TaskRunner;
import listener.TaskListener;
import logging.LogCallback;
import shutdown.ShutdownManager;
import config.ConfigManager;
import codec.StringDecoder;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestIntercepter;
import com.android.volley.VolleySingleton;
import com.common.UserAppEnv;
import com.common.common.AppType;
import com.common.common.EventTracker;
import com.common.common.store.CMStore;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class UserAppHelper {
    /**
     * Static lifecycle flags: appStarted is set once by onAppStarted, and appExiting is set by
     * exitApp and cleared by resetExiting.
     */
    public static boolean appStarted;
    public static boolean appExiting;
    private static volatile UserAppHelper instance;
    public static String currentActivityName = "";
    public static String cachedName;
    private static boolean initialized;
    public boolean foreground;
    private List<TaskCallback> taskListeners;
    /**
     * Captured once, when the singleton is constructed; getApplication and every preference
     * forward use it, and isAppExiting treats null here as exiting.
     */
    private Application application = (Application) UserAppEnv.getAppMain();
    /**
     * Starts true and no method in this class changes it, so isReady returns true.
     */
    private boolean ready = true;
    private boolean paused = false;
    public Context context = null;
    /**
     * Maps task name to whether the task is finished, counting an earlier launch for tasks that
     * are not run on every launch.
     */
    private Map<String, Boolean> taskStatus = new HashMap<>();
    public boolean appRecovered = false;

    /**
     * Preference forwards like this one read and write through the Application held by the
     * singleton.
     */
    @Deprecated
    public static void putString(String key, String value) {
        SharedPreferencesUtil.getInstance().setString(getApplication(), key, value);
    }

    @Deprecated
    public static String getAppChannel() {
        return ChannelUtil.getInstance().getIndex();
    }

    @Deprecated
    public static String getUniqueId(boolean isGlobal) {
        return DevicesUtils.getUniqueId(isGlobal);
    }

    @Deprecated
    public static String getChannel() {
        return ChannelUtil.getInstance().getIndex();
    }

    /**
     * One-way static flag: nothing in this class resets it once set.
     */
    public static void markInitialized() {
        initialized = true;
    }

    @Deprecated
    public static Map<String, Object> parseSchemeParams(String url) {
        return GlobalParams.getInstance().parseSchemeParams(url);
    }

    public static String getUmengAppKey() {
        return UnionIdUtils.getInstance().getUmengAppKeyCached();
    }

    public static boolean isDebugMode() {
        return AppNameHolder.debugMode;
    }

    @Deprecated
    public static void showSimpleAlert(Context context, String pkgName, String className) {
        DialogUtils.getInstance().showSimpleAlert(context, pkgName, className);
    }

    @Deprecated
    public static void logEvent(Context context, String label) {
        CrashReporter.getInstance().logEvent(context, label);
    }

    @Deprecated
    public static boolean isActivityRunning() {
        return ActivityTracker.getInstance(getApplication()).isRunning();
    }

    // Kills every running process that belongs to this package.
    public static void killAppProcesses(Context context) {
        if (context != null) {
            try {
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = null;
                List<ActivityManager.RunningAppProcessInfo> list = ((ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
                if (list != null && !list.isEmpty()) {
                    iterator = list.iterator();
                }
                if (iterator != null) {
                    // The pids are gathered first and killed in a second pass; pid 0 is skipped
                    // and any exception is printed and swallowed.
                    final List<Integer> needKillPidList = new ArrayList<>();
                    String name = context.getPackageName();

                    while (iterator.hasNext()) {
                        ActivityManager.RunningAppProcessInfo processInfo = iterator.next();

                        // Only an exact match on the package name counts, so processes whose names
                        // differ from it are left running.
                        if (processInfo.processName.equals(name)) {
                            needKillPidList.add(processInfo.pid);
                        }
                    }

                    for (int pid : needKillPidList) {
                        if (pid != 0) {
                            TagLogger.debug("COM-BaseActivity", "killProcess："
                                    + pid);
                            Process.killProcess(pid);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public static String getAppUniqueId(Context context) {
        return AppFileProvider.getAppUniqueId(context);
    }

    /**
     * Starts the thread monitor with the debug flag; its listener sends log lines to TagLogger and
     * reports each info map as the cmwm_thread_info analytics event.
     */
    private void startThreadMonitor() {
        TaskRunner.start(UserAppHelper.isDebugMode(), "0", new TaskListener() {
            @Override
            public void log(String tag, String msg) {
                TagLogger.debug(tag, msg);
            }

            @Override
            public void report(HashMap<String, Object> infoMap) {
                Analytics.trackMap("cmwm_thread_info", infoMap);
            }
        });
    }

    @Deprecated
    public static void logEventFlagged(Context context, String code, boolean flagged) {
        CrashReporter.getInstance().logEventFlagged(context, code, flagged);
    }

    @Deprecated
    public static void putBoolean(String key, boolean value) {
        SharedPreferencesUtil.getInstance().setBoolean(getApplication(), key, value);
    }

    /**
     * Writes the int under the same decoded key that getStoredFlag reads.
     */
    public static void setStoredFlag(int value) {
        putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    @Deprecated
    public static String getString(String key, String defaultValue) {
        return SharedPreferencesUtil.getInstance().getString(getApplication(), key, defaultValue);
    }

    @Deprecated
    public static Activity getTopActivity() {
        return ActivityTracker.getInstance(getApplication()).getTopActivity();
    }

    public static boolean isChannelFlagEnabled() {
        if (ChannelUtil.getInstance().getIndex().contains("")) {
            return PayConstantReader.getBooleanConstant("", false);
        }
        return false;
    }

    @Deprecated
    public static void setOpenMessage(String openMessage) {
        GlobalParams.getInstance().setOpenMessage(openMessage);
    }

    @Deprecated
    public static String getDeviceId() {
        return DevicesUtils.getDeviceId();
    }

    @Deprecated
    public static boolean getBoolean(String key, boolean defaultValue) {
        return SharedPreferencesUtil.getInstance().getBoolean(getApplication(), key, defaultValue);
    }

    @Deprecated
    public static ExecutorService getExecutor() {
        return TaskRunner.getExecutor();
    }

    @Deprecated
    public static boolean isEmulator() {
        return DevicesUtils.isEmulator();
    }

    public static void setAppType(AppType appType) {
        AppNameHolder.appType = appType;
    }

    @Deprecated
    public static void setRuntimeFlag(boolean runtime) {
        RandomUtil.setRuntimeFlag(runtime);
    }

    /**
     * Double-checked locking: the volatile field makes a published instance visible to other
     * threads, and the second null check inside the lock stops a thread that waited on the lock
     * from building a second instance.
     */
    public static UserAppHelper getInstance() {
        if (instance == null) {
            synchronized (UserAppHelper.class) {
                if (instance == null) {
                    instance = new UserAppHelper();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public static long getInstallTime() {
        return InstallUtils.getInstance().getInstallTime(getApplication());
    }

    @Deprecated
    public static void parseIntent(Intent intent) {
        GlobalParams.getInstance().parseIntent(intent);
    }

    @Deprecated
    public static String getMacAddress(Context context) {
        return DevicesUtils.getMacAddress(context);
    }

    /**
     * Each of the three APISIX values falls back to the given default when the constant cannot be
     * read, so the request encryption data is set up even when a constant is missing.
     */
    private void initEncryption() {
        VolleySingleton.initEncryptionData(PayConstantReader.getStringConstant("APISIX_APPID", ""), PayConstantReader.getStringConstant("APISIX_KEY", ""), PayConstantReader.getStringConstant("APISIX_PUBLIC_KEY", ""));
    }

    @Deprecated
    public static void logInfo(String msg) {
        TagLogger.info("COM-UserAppHelper", msg);
    }

    /**
     * Reads whatever AppType was stored in AppNameHolder.appType, for example by setAppType.
     */
    public static String getAppTypeName() {
        return AppNameHolder.appType.name;
    }

    @Deprecated
    public static String getPartnerChannel() {
        return ChannelUtil.getInstance().getPartnerChannel();
    }

    @Deprecated
    public static String getImei(Context context) {
        return DevicesUtils.getImei(context);
    }

    @Deprecated
    public static String getAppKey(Context context) {
        return RandomUtil.getAppKey(context);
    }

    @Deprecated
    public static int installFile(Context context, File file) {
        return InstallUtils.getInstance().installFile(context, file);
    }

    @Deprecated
    public static String getOpenMessage() {
        return GlobalParams.getInstance().getOpenMessage();
    }

    @Deprecated
    public static Uri getFileUri(Context context, File file) {
        return AppFileProvider.getFileUri(context, file);
    }

    public static String getAdvertisingId(Context context) {
        return DevicesUtils.getAdvertisingId(context);
    }

    @Deprecated
    public static String getSdkVersion() {
        return RandomUtil.getSdkVersion();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    @Deprecated
    public static void logError(String message) {
        CrashReporter.getInstance().logError(message);
    }

    /**
     * A missing Application counts as exiting, so callers get true before the app environment is
     * available as well as after exitApp.
     */
    public static boolean isAppExiting() {
        if (getApplication() == null) {
            return true;
        }
        return appExiting;
    }

    @Deprecated
    public static String getOsVersion() {
        return DevicesUtils.getOsVersion();
    }

    @Deprecated
    public static boolean isLogEnabled() {
        return TagLogger.isEnabled();
    }

    @Deprecated
    public static List<Activity> getActivityStack() {
        return ActivityTracker.getInstance(getApplication()).getActivityStack();
    }

    @Deprecated
    public static String getDeviceModel() {
        return DevicesUtils.getDeviceModel();
    }

    @Deprecated
    public static String getUdid(Context context) {
        return UdidProvider.getInstance().getUdid(context);
    }

    @Deprecated
    public static void setAnalyticsDebug(boolean isEnabled) {
        Analytics.setDebug(isEnabled);
    }

    /**
     * Calls getInstance, so the first static use anywhere creates the singleton and captures
     * UserAppEnv.getAppMain at that moment.
     */
    public static Application getApplication() {
        return getInstance().application;
    }

    @Deprecated
    public static void logDebug(String tag, String msg) {
        TagLogger.debug(tag, msg);
    }

    @Deprecated
    public static String getAppId() {
        return RandomUtil.getAppId(getApplication());
    }

    /**
     * The store's log callback prints only in debug mode and always hands back the context passed
     * here, which init supplies as the Application.
     */
    private void initCMStore(final Context context) {
        CMStore.init(context, new LogCallback() {
            @Override
            public void log(String tag, String msg) {
                if (UserAppHelper.isDebugMode()) {
                    Log.i(tag, msg);
                }
            }

            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public boolean isDebug() {
                return UserAppHelper.isDebugMode();
            }
        });
    }

    // Level 1 returns the stored debug flag; level 3 also requires logging to be enabled.
    public static int getAppDebugStatic(int debugLevel) {
        // Worked example: stored value 1 with logging off gives 1 for level 1 and 0 for level 3. A
        // stored 2 gives 2 for level 1 but 0 for level 3, which needs exactly 1. Any other level
        // gives 0.
        int result = 0;
        if (debugLevel == 1) {
            result = getInt("COM-game-debug", 0);
        } else if (debugLevel == 3 && getInt("COM-game-debug", 0) == 1 && TagLogger.isEnabled()) {
            result = 1;
        }
        TagLogger.debug("COM-UserAppHelper", "getAppDebugStatic---debugLevel:" + debugLevel + ",result:" + result);
        return result;
    }

    @Deprecated
    public static int getInt(String key, int defaultValue) {
        return SharedPreferencesUtil.getInstance().getInt(getApplication(), key, defaultValue);
    }

    /**
     * Writes to the same preference key that getAppDebugStatic reads.
     */
    public static void setAppDebugStatic(int debug) {
        TagLogger.debug("COM-UserAppHelper", "setAppDebugStatic---debug:" + debug);
        putInt("COM-game-debug", debug);
    }

    @Deprecated
    public static void putInt(String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(getApplication(), key, value);
    }

    /**
     * Returns -2 when nothing has been stored under the key.
     */
    public static int getStoredFlag() {
        return getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -2);
    }

    @Deprecated
    public static void logMessage(String msg) {
        TagLogger.debug("COM-UserAppHelper", msg);
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * A null activity is ignored, keeping the previous name.
     */
    public void setCurrentActivity(Activity activity) {
        if (activity != null) {
            currentActivityName = activity.getClass().getName();
        }
    }

    public boolean isForeground() {
        return this.foreground;
    }

    public void resetExiting() {
        appExiting = false;
    }

    /**
     * A second completion of the same task returns early. A task that was never registered is
     * added here as finished. For a task that is not run on every launch, a preference flag under
     * the decoded prefix plus the task name is also saved. For example, completeTask("a", false)
     * saves true, so registerTask("a", false) on a later launch reads true and areTasksFinished
     * does not wait for "a".
     */
    public void completeTask(String taskName, boolean isEveryLaunchRun) {
        if (taskStatus.containsKey(taskName) && taskStatus.get(taskName).booleanValue()) {
            return;
        }
        taskStatus.put(taskName, Boolean.TRUE);
        if (!isEveryLaunchRun) {
            SharedPreferencesUtil.getInstance().setBoolean(getApplication(), StringDecoder.decode(new byte[]{}, new byte[]{}) + taskName, true);
        }
        logDebug("COM-UserAppHelper", "启动任务通知完成(任务名称:" + taskName + ",是否每次启动任务:" + isEveryLaunchRun + ")");
    }

    /**
     * Tasks run on every launch always start unfinished; others start from the saved flag.
     * Registering again overwrites the entry, so registerTask("a", true) after completeTask("a",
     * true) marks "a" unfinished again.
     */
    public void registerTask(String taskName, boolean isEveryLaunchRun) {
        boolean status = false;
        if (!isEveryLaunchRun) {
            status = SharedPreferencesUtil.getInstance().getBoolean(getApplication(), StringDecoder.decode(new byte[]{}, new byte[]{}) + taskName, false);
        }
        taskStatus.put(taskName, status);
        logDebug("COM-UserAppHelper", "" + taskName + ",是否每次启动任务:" + isEveryLaunchRun + "" + status + ")");
    }

    /**
     * No registered tasks counts as finished. A null value counts as unfinished. The loop stops at
     * the first unfinished entry it meets, and since HashMap order is not defined, which task name
     * is logged is not fixed.
     */
    public boolean areTasksFinished() {
        if (taskStatus.size() == 0) {
            logDebug("COM-UserAppHelper", "没有注册启动任务");
            return true;
        }
        for (Map.Entry<String, Boolean> entry : taskStatus.entrySet()) {
            if (entry.getValue() != null && entry.getValue().booleanValue()) {
                continue;
            }
            if (entry.getKey() != null) {
                logDebug("COM-UserAppHelper", "启动任务未完成(taskName:" + entry.getKey() + ")");
            }
            return false;
        }
        return true;
    }

    public void clearSharedParams() {
        GlobalParams.getInstance().clearSharedParams(getApplication());
    }

    /**
     * Logs only on the first call; later calls change nothing.
     */
    public void markRecovered() {
        if (!this.appRecovered) {
            this.appRecovered = true;
            logMessage("还原应用信息了");
        }
    }

    /**
     * The start message is logged once, but the stored context is replaced on every call.
     */
    public void onAppStarted(Context context) {
        if (!appStarted) {
            logMessage("app started...");
            appStarted = true;
        }
        this.context = context;
    }

    public void setForeground(boolean isFore) {
        this.foreground = isFore;
    }

    /**
     * Does nothing while the list is null and skips null entries.
     */
    public void notifyTaskCallbacks() {
        if (taskListeners != null) {
            for (TaskCallback taskCallback : taskListeners) {
                if (taskCallback != null) {
                    taskCallback.onFinished();
                }
            }
        }
    }

    public boolean isRecovered() {
        return this.appRecovered;
    }

    /**
     * Runs the start-up setup in sequence: store logging, thread monitor, channel init, config,
     * shutdown registration, encryption data, then the request interceptor.
     */
    public void init() {
        initCMStore(this.application);
        startThreadMonitor();
        ChannelUtil.getInstance().init(this.application);
        ConfigManager.init();
        ShutdownManager.register(this.application);
        initEncryption();
        // Intercept rule: only when NetworkMonitor is enabled, and then only for a domain in its
        // whitelist. A remotecfg URL containing appUpgrade is never intercepted. For example, with
        // remotecfg whitelisted, a URL ending in appUpgrade returns false while any other
        // remotecfg URL returns true. A disabled monitor always gives false.
        VolleySingleton.registerIntercepter(new RequestIntercepter() {
            @Override
            public boolean isRequestOnIntercept(String url, String domain) {
                boolean result = false;
                if (NetworkMonitor.getInstance().isEnabled()) {
                    List<String> interceptList = NetworkMonitor.getInstance().getWhitelist();
                    if (domain != null && domain.equals("remotecfg")) {
                        TagLogger.debug("COM-UserAppHelper", "CONFIG URL = " + url);
                        if (url.contains("appUpgrade")) {
                            return false;
                        }
                    }

                    if (domain != null && interceptList.contains(domain)) {
                        result = true;
                    }
                }
                return result;
            }

            @Override
            public void networkOnCodeFail(String url, String method, String startTime, String code, int type, String errMsg) {
                // The network callbacks turn a null or empty text into an empty string before
                // passing it to NetworkMonitor.
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = "";
                }
                NetworkMonitor.getInstance().onCodeFail(url, errMsg, method, startTime, code, type);
            }

            @Override
            public void networkOnFail(String url, String method, String startTime, int type, String errMsg) {
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = "";
                }
                NetworkMonitor.getInstance().onFail(url, errMsg, method, startTime, type);
            }

            @Override
            public void networkOnStart(String url, String method, String params) {
                if (TextUtils.isEmpty(params)) {
                    params = "";
                }
                NetworkMonitor.getInstance().onStart(url, params, method);
            }

            @Override
            public void networkOnSuccess(String url, String method, int type, String response) {
                if (TextUtils.isEmpty(response)) {
                    response = "";
                }
                NetworkMonitor.getInstance().onSuccess(url, response, method, type);
            }

            // The timeout report passes the URL, message, start time and type, but not the method.
            @Override
            public void networkOnTimeoutFail(String url, String method, String startTime, int type, String errMsg) {
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = "";
                }
                NetworkMonitor.getInstance().onTimeout(url, errMsg, startTime, type);
            }

            // Always reports the network as reachable.
            @Override
            public boolean isNetworkReachable() {
                return true;
            }
        });
    }

    /**
     * Clears shared params, sends the close events and clears caches before setting appExiting,
     * then kills this package's processes and calls System.exit(0).
     */
    public void exitApp() {
        logMessage("app exit..");
        UserAppHelper.getInstance().clearSharedParams();
        EventTracker.onEvent("app", "app_close");
        EventTracker.onNewEvent("app_close");
        AppCleaner.clearCaches(getApplication());
        appExiting = true;
        killAppProcesses(getApplication());
        System.exit(0);
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * Implementations are called through onFinished by notifyTaskCallbacks.
     */
    public interface TaskCallback {
        void onFinished();
    }
}
