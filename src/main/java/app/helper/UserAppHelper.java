/*
 * Process-wide singleton that wires up shared services at launch and tracks startup tasks and app
 * exit. initApplication stores the Application that every static helper reaches through
 * getApplication; until it runs, that returns null and isShuttingDown reports true. registerTask,
 * completeTask and areTasksCompleted share the taskStates map; for tasks not run every launch,
 * completion is also persisted in shared preferences so it survives restarts. exitApp clears
 * stored parameters, reports a close event, kills the app's main process and calls System.exit.
 * Most remaining static methods are deprecated one-line forwards to other helpers.
 */
package app.helper;

import codec.StringDecoder;
import statistics.NetworkMonitor;
import statistics.StatisticsHelper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestIntercepter;
import com.android.volley.VolleySingleton;
import com.common.common.AppType;
import com.common.common.CommonHelper;
import com.common.common.PerformanceTracker;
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

import app.launch.AssetReader;
import app.launch.ChannelUtil;
import app.launch.ErrorReporter;
import app.launch.ActivityTracker;
import app.launch.ParamStore;
import app.launch.RandomUtil;
import app.launch.TagLogger;
import app.launch.ServiceChecker;
import app.launch.SessionManager;
import app.launch.StartupReporter;
import app.launch.UnionIdUtils;
import app.launch.ValueConverter;
import app.provider.ProviderInit;

/**
 * 软件助手
 */
public class UserAppHelper {
    /**
     * Static, so it stays true across repeated init calls for the life of the process.
     */
    public static boolean appStarted = false;
    /**
     * Written by setCurrentActivity with the activity's fully qualified class name.
     */
    public static String currentActivityName = "";
    public boolean reportingEnabled;
    /**
     * volatile is required for the double-checked locking in getInstance; without it another
     * thread could see a partly constructed instance.
     */
    private static volatile UserAppHelper instance;
    /**
     * Guards restoreAppInfo so stored parameters are loaded at most once per instance.
     */
    public boolean restored = false;
    private boolean enabled = true;
    /**
     * Only markInitialized sets it, and nothing here resets it.
     */
    private static boolean initialized = false;
    /**
     * Set by exitApp and cleared by resetExiting; isShuttingDown reports it once an Application
     * exists.
     */
    public static boolean exiting = false;
    public Context appContext = null;
    /**
     * Created lazily by the first addTaskCallback, so it stays null until a callback is added.
     */
    private List<TaskCallback> taskCallbacks;
    /**
     * Maps each startup task name to whether it has completed. It is a plain HashMap with no
     * locking, so calls are expected from one thread.
     */
    private Map<String, Boolean> taskStates = new HashMap<String, Boolean>();
    private boolean ready = false;
    private Application application = null;

    public interface TaskCallback
    {
        public void onComplete();
    }

    public static String foregroundActivityName;

    /**
     * 单例
     */
    public static UserAppHelper getInstance()
    {
        // First check skips locking once the instance exists; the second check inside the lock
        // stops two threads from each creating one.
        if (instance == null)
        {
            synchronized (UserAppHelper.class)
            {
                if (instance == null)
                {
                    instance = new UserAppHelper();
                }
            }
        }
        return instance;
    }

    public static Application getApplication()
    {
        // Null until initApplication has run, which is why static helpers that pass this value to
        // other libraries need initApplication first.
        return getInstance().application;
    }

    public static boolean isInitialized()
    {
        return initialized;
    }

    public static void markInitialized()
    {
        initialized = true;
    }

    public boolean isReportingEnabled()
    {
        return reportingEnabled;
    }

    public void setReportingEnabled(boolean reportingEnabled)
    {
        this.reportingEnabled = reportingEnabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isRestored()
    {
        return restored;
    }

    public void init(Context context)
    {
        // The start message is logged only the first time, but appContext below is overwritten on
        // every call.
        if (!appStarted)
        {
            UserAppHelper.logMessage("app started...");
            appStarted = true;
        }

        appContext = context;
    }

    /**
     * 获取AppType的名称
     */
    public static String getAppTypeName()
    {
        // Reads the name of the current, mutable ChannelConfig.appType, so setAppType changes what
        // this returns.
        return ChannelConfig.appType.name;
    }

    public static void setAppType(AppType appType)
    {
        ChannelConfig.appType = appType;
    }

    public static boolean isFeatureEnabled()
    {
        // The pay constant is read only when the app key passes this contains check; otherwise the
        // result is false. A missing constant also gives false through readBooleanConstant's
        // default.
        if (StartupReporter.getInstance().getAppKey().contains(""))
        {
            return PayConstantReader.readBooleanConstant("", false);
        }

        return false;
    }

    public void initApplication(Application application)
    {
        // Stored first, because the steps below and every static helper reach the Application
        // through getApplication.
        this.application = application;

        initCmStore(application);
        TagLogger.init(this.application);
        // Reads the sampling rate from online config and hands it, with the current log switch, to
        // the task executor.
        initSamplingRate();
        ChannelUtil.getInstance().init(this.application);
        ActivityTracker.forContext(this.application);

        // Persists the cached key from UnionIdUtils as the secondary key for this application.
        UnionIdUtils.saveSecondaryKey(this.application, UnionIdUtils.getInstance().getUmengAppKeyCached());

        StartupReporter.getInstance().start(this.application);
        app.router.ProviderLocator.initialize();

        ProviderInit.init(this.application);


        // Reads the encryption settings through PayConstantReader, which loads its constants class
        // on this first use.
        initEncryption();

        VolleySingleton.registerIntercepter(new RequestIntercepter()
        {
            @Override
            public boolean isNetworkReachable()
            {
                // Always reports the network as reachable, regardless of the actual connection
                // state.
                return true;
            }

            @Override
            public boolean isRequestOnIntercept(String url, String tag)
            {
                boolean intercept = false;

                // Nothing is intercepted while NetworkMonitor is disabled. When it is enabled,
                // only requests whose tag is on the monitor's whitelist return true.
                if (NetworkMonitor.getInstance().isEnabled())
                {
                    //白名单
                    List<String> whiteList = NetworkMonitor.getInstance().getWhitelist();

                    if (tag != null && tag.equals("remotecfg"))
                    {
                        TagLogger.debug("COM-UserAppHelper", "CONFIG URL = " + url);
                        // Remote-config upgrade requests are never intercepted, even when
                        // whitelisted. For example, tag remotecfg with a URL containing appUpgrade
                        // returns false.
                        if (url.contains("appUpgrade"))
                        {
                            intercept = false;
                        }
                        else
                        {
                            intercept = (tag != null && whiteList.contains(tag));
                        }
                    }
                    else
                    {
                        intercept = (tag != null && whiteList.contains(tag));
                    }
                }

                return intercept;
            }

            @Override
            public void networkOnStart(String url, String tag, String requestId)
            {
                // TextUtils.isEmpty covers both null and empty, so NetworkMonitor always receives
                // a non-null request id.
                if (TextUtils.isEmpty(requestId))
                {
                    requestId = "";
                }

                NetworkMonitor.getInstance().onStart(url, requestId, tag);
            }

            @Override
            public void networkOnSuccess(String url, String tag, int statusCode, String requestId)
            {
                if (TextUtils.isEmpty(requestId))
                {
                    requestId = "";
                }
                NetworkMonitor.getInstance().onSuccess(url, requestId, tag, statusCode);
            }

            @Override
            public void networkOnFail(String url, String tag, String requestId, int errorCode, String errorType)
            {
                // Only errorType is normalized here; a null requestId is passed through unchanged.
                if (TextUtils.isEmpty(errorType))
                {
                    errorType = "";
                }
                NetworkMonitor.getInstance().onFail(url, errorType, tag, requestId, errorCode);
            }

            @Override
            public void networkOnTimeoutFail(String url, String tag, String requestId, int errorCode, String errorType)
            {
                if (TextUtils.isEmpty(errorType))
                {
                    errorType = "";
                }
                // The tag is not forwarded to onTimeoutFail, unlike the other failure callbacks.
                NetworkMonitor.getInstance().onTimeoutFail(url, errorType, requestId, errorCode);
            }

            @Override
            public void networkOnCodeFail(String url, String tag, String requestId, String errorType, int resultCode, String requestParameters)
            {
                // requestParameters is passed second, before tag, matching onCodeFail's parameter
                // order rather than this method's.
                if (TextUtils.isEmpty(requestParameters))
                {
                    requestParameters = "";
                }
                NetworkMonitor.getInstance().onCodeFail(url, requestParameters, tag, requestId, errorType, resultCode);

            }
        });

    }

    private void initEncryption()
    {
        // Encryption stays on unless the online value converts to something other than 1; a
        // fallback of 1 is used when ValueConverter cannot supply a value.
        boolean enableEncryption = 1 == ValueConverter.intOrDefault(PerformanceTracker.getOnlineConfigParams("enable_apisix_encrypt"), 1);
        if (enableEncryption)
        {
            // Each of the three settings falls back to its default when the constant is missing,
            // so a partial configuration still reaches initEncryption.
            VolleySingleton.initEncryptionData(
                    PayConstantReader.readStringConstant("APISIX_APPID", ""),
                    PayConstantReader.readStringConstant("APISIX_KEY", ""),
                    PayConstantReader.readStringConstant("APISIX_PUBLIC_KEY", ""));
        }

    }

    private void initCmStore(Context context)
    {
        // CMStore logging follows ChannelConfig.debugMode at the time of each call, not at init
        // time.
        CMStore.init(context, new callback.LogCallback()
        {
            @Override
            public void log(String tag, String msg)
            {
                if (UserAppHelper.isLogEnabled())
                {
                    Log.i(tag, msg);
                }
            }

            @Override
            public Context getContext()
            {
				// Returns the context captured at init, which is the Application passed to
				// initApplication.
				return context;
            }

            @Override
            public boolean isLogEnabled()
            {
                return UserAppHelper.isLogEnabled();
            }
        });
    }


    private void initSamplingRate()
    {
        String rate = PerformanceTracker.getOnlineConfigParams("cmwm_samplingrate");
        executor.TaskExecutor.init(UserAppHelper.isLogEnabled(), rate, new monitor.StatCallback()
        {
            @Override
            public void onLog(String tag, String msg)
            {
                TagLogger.debug(tag, msg);
            }

            @Override
            public void onThreadInfo(HashMap<String, Object> params)
            {
                // Thread statistics from the executor are forwarded as cmwm_thread_info events
                // with their attributes unchanged.
                StatisticsHelper.trackEventWithAttribute("cmwm_thread_info", params);
            }
        });
    }

    public boolean areTasksCompleted()
    {
        // With no registered tasks, startup counts as complete.
        if (taskStates.size() == 0)
        {
            logInfo("COM-UserAppHelper", "没有注册启动任务");
            return true;
        }

        for (Map.Entry<String, Boolean> entry : taskStates.entrySet())
        {
            // Returns on the first unfinished task. HashMap order is unspecified, so which task
            // gets logged may vary. For example, {a:true, b:false} returns false and logs b.
            if (entry.getValue() == null || !entry.getValue())
            {
                if (entry.getKey() != null)
                {
                    logInfo("COM-UserAppHelper", "启动任务未完成(taskName:" + entry.getKey() + ")");
                }
                return false;
            }
        }

        return true;
    }

    public Context getAppContext()
    {
        return appContext;
    }

    public void resetExiting()
    {
        exiting = false;
    }

    public static boolean isShuttingDown()
    {
        // Before initApplication this reports true, so saveAppInfo does nothing that early.
        if (getApplication() == null)
        {
            return true;
        }

        return exiting;
    }

    public void setCurrentActivity(Activity activity)
    {
        // A null activity leaves the previous name in place.
        if (activity != null)
        {
            currentActivityName = activity.getClass().getName();
        }
    }

    public void registerTask(String taskName, boolean showEveryLaunch)
    {
        boolean completed = false;
        // Tasks run on every launch always start as not completed. Others start from the flag
        // persisted by completeTask, under a key made of a built prefix plus the task name.
        if (!showEveryLaunch)
        {
            //非每次启动任务完成标志
            String launchKey = StringDecoder.KeyBuilder.build(new byte[]{}, new byte[]{}) + taskName;
            completed = SharedPreferencesUtil.getInstance().getBoolean(getApplication(), launchKey, false);
        }

        // Registering a task again overwrites its state, which can reset a task completed earlier
        // in this process back to false.
        taskStates.put(taskName, completed);
        logInfo("COM-UserAppHelper", "" + taskName + ",是否每次启动任务:" + showEveryLaunch + "" + completed + ")");
    }

    public void completeTask(String taskName, boolean showEveryLaunch)
    {
        // An already completed task is skipped, so its persisted flag is not rewritten and the log
        // line is not repeated.
        if (taskStates.containsKey(taskName) && taskStates.get(taskName))
        {
            return;
        }

        // Completing a task that was never registered adds it to the map as completed.
        taskStates.put(taskName, true);

        //非每次启动的任务
        if (!showEveryLaunch)
        {
            //任务完成标志
            String launchKey = StringDecoder.KeyBuilder.build(new byte[]{}, new byte[]{}) + taskName;
            // Uses the same key as registerTask, so the next launch registers this task as already
            // completed.
            SharedPreferencesUtil.getInstance().setBoolean(getApplication(), launchKey, true);
        }

        logInfo("COM-UserAppHelper", "启动任务通知完成(任务名称:" + taskName + ",是否每次启动任务:" + showEveryLaunch + ")");
    }

    public void addTaskCallback(TaskCallback callback)
    {
        if (taskCallbacks == null)
        {
            taskCallbacks = new ArrayList<>();
        }
        // Duplicates and nulls are accepted; notifyTaskCallbacks skips nulls.
        taskCallbacks.add(callback);
    }

    public void notifyTaskCallbacks()
    {
        if (taskCallbacks != null)
        {
            // Runs callbacks in the order they were added. The list is kept, so each further call
            // notifies them all again. completeTask does not call this, so callers must trigger
            // it.
            for (TaskCallback callbackRef : taskCallbacks)
            {
                if (callbackRef != null)
                {
                    callbackRef.onComplete();
                }
            }
        }
    }

    public void saveAppInfo()
    {
        // Skipped before initApplication and after exitApp has set exiting.
        if (!UserAppHelper.isShuttingDown())
        {
            ParamStore.getInstance().saveToPreferences(getApplication());
            logMessage("保存应用信息了");
        }
    }

    public void persistAppInfo()
    {
        // Despite the name, this clears the stored ParamStore preferences rather than writing
        // them.
        ParamStore.getInstance().clearPreferences(getApplication());
    }

    public void restoreAppInfo()
    {
        // The flag is set only after the load returns, so a load that throws leaves a retry
        // possible.
        if (!this.restored)
        {
            ParamStore.getInstance().loadFromPreferences(getApplication());
            this.restored = true;
            logMessage("还原应用信息了");
        }
    }

    public void exitApp()
    {
        logMessage("app exit..");
        // Stored parameters are cleared before the close events are sent and the session is
        // cleared.
        getInstance().persistAppInfo();

        CommonHelper.onEvent("app", "app_close");
        CommonHelper.onNewEvent("app_close");

        SessionManager.clear(getApplication());
        // Set before the processes are killed, so anything still running sees isShuttingDown as
        // true.
        exiting = true;

        // If the current process is among those killed, System.exit below may never run.
        killAppProcesses(getApplication());

        System.exit(0);
    }

    public static void killAppProcesses(Context context)
    {
        if (context != null)
        {
            try
            {
                Iterator<ActivityManager.RunningAppProcessInfo> appProcesses = null;
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
                // A null or empty process list leaves appProcesses null, and nothing is killed.
                if (runningProcesses != null && !runningProcesses.isEmpty())
                {
                    appProcesses = runningProcesses.iterator();
                }
                if(appProcesses != null)
                {
                    List<Integer> needKillPidList = new ArrayList<>();
                    String packageName = context.getPackageName();

                    while(appProcesses.hasNext()){
                        ActivityManager.RunningAppProcessInfo appProcessInfo = appProcesses.next();
                        // Only an exact match with the package name is collected, so processes
                        // named with a suffix after the package name are left running.
                        if (appProcessInfo.processName.equals(packageName))
                        {
                            needKillPidList.add(appProcessInfo.pid);
                        }
                    }

                    for (int pid : needKillPidList)
                    {
                        // A pid of 0 is skipped rather than passed to killProcess.
                        if (pid != 0)
                        {
                            TagLogger.debug("COM-BaseActivity", "killProcess：" + pid);
                            android.os.Process.killProcess(pid);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure is only printed, so exitApp continues to System.exit.
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置Debug状态
     */
    public static void setDebugLevel(int debug)
    {
        TagLogger.debug("COM-UserAppHelper", "setAppDebugStatic---debug:" + debug);
        // Uses the same fixed key that getDebugStatus reads.
        saveInt("COM-game-debug", debug);
    }

    public static int getDebugStatus(int debugLevel)
    {
        // Every branch below reassigns this, so the initial value is never returned.
        int debug = 1;
        switch (debugLevel)
        {
            case 1:
                // Level 1 returns the stored value as is, defaulting to 0 when unset.
                debug = readInt("COM-game-debug", 0);
                break;

            case 3:
                debug = readInt("COM-game-debug", 0);
                // Level 3 needs both a stored value of 1 and TagLogger enabled. For example, a
                // stored 1 with logging off gives 0.
                if (debug != 1 || !TagLogger.isEnabled())
                {
                    debug = 0;
                }
                break;

            default:
                // Any level other than 1 or 3 yields 0.
                debug = 0;
                break;
        }

        TagLogger.debug("COM-UserAppHelper", "getAppDebugStatic---debugLevel:" + debugLevel + ",result:" + debug);
        return debug;
    }

    public static String getNetworkName()
    {
        // Returns the key cached in UnionIdUtils, the same value that initApplication saves as the
        // secondary key.
        return UnionIdUtils.getInstance().getUmengAppKeyCached();
    }

    public static int getDebugLevel()
    {
        String essDebug = StringDecoder.KeyBuilder.build(new byte[]{}, new byte[]{});
        // The key is built by the same call as in saveDebugLevel; -2 is returned when nothing has
        // been stored.
        return readInt(essDebug, -2);
    }

    @Deprecated
    public static long getAvailableMemory()
    {
        return ServiceChecker.getInstance().getAvailableMemory(getApplication());
    }

    public static boolean isLogEnabled()
    {
        // Mirrors the mutable ChannelConfig.debugMode, so changes to it take effect on the next
        // call.
        return ChannelConfig.debugMode;
    }

    @Deprecated
    public static boolean isTopActivityVisible()
    {
        return ActivityTracker.forContext(getApplication()).isTopVisible();
    }

    /*
     * 日志记录
     */
    @Deprecated
    public static void logInfo(String tag, String content)
    {
        // Logs through TagLogger.debug with the caller's tag, whereas logDebug uses TagLogger.log
        // with a fixed tag.
        TagLogger.debug(tag, content);
    }

    @Deprecated
    public static void logDebug(String message)
    {
        TagLogger.log("COM-UserAppHelper", message);
    }

    @Deprecated
    public static void logError(String msg)
    {
        ErrorReporter.getInstance().logError(msg);
    }

    @Deprecated
    public static void handleIntent(Intent intent)
    {
        ParamStore.getInstance().parseIntent(intent);
    }

    @Deprecated
    public static void recordEvent(String message)
    {
        ParamStore.getInstance().setOpenInfo(message);
    }

    @Deprecated
    public static void logMessage(String message)
    {
        TagLogger.debug("COM-UserAppHelper", message);
    }

    @Deprecated
    public static String getSavedData()
    {
        return ParamStore.getInstance().getOpenInfo();
    }

    @Deprecated
    public static boolean isDebugEnabled()
    {
        return TagLogger.isEnabled();
    }

    @Deprecated
    public static void sendStatistic(Context context, String id, String label)
    {
        // Forwards the caller's context, not the stored Application.
        StatisticsHelper.reportAppLifecycle(context, id, label);
    }

    public static void saveDebugLevel(int debug)
    {
        String key = StringDecoder.KeyBuilder.build(new byte[]{}, new byte[]{});
        saveInt(key, debug);
    }

    @Deprecated
    public static void reportError(final String message)
    {
        CommonHelper.reportError(getApplication(), message);
    }


    @Deprecated
    public static String getAppKey()
    {
        return StartupReporter.getInstance().getAppKey();
    }

    @Deprecated
    public static String getAppSecret()
    {
        return StartupReporter.getInstance().getAppSecret();
    }

    @Deprecated
    public static String getAppVersion()
    {
        return StartupReporter.getInstance().getAppVersion();
    }

    @Deprecated
    public static int getFileChecksum(Context ctx, File filePath)
    {
        return ServiceChecker.getInstance().getFileChecksum(ctx, filePath);
    }

    @Deprecated
    public static void saveBoolean(String name, boolean value)
    {
        // These preference wrappers pass getApplication, so they need initApplication to have run
        // first.
        SharedPreferencesUtil.getInstance().setBoolean(getApplication(), name, value);
    }

    @Deprecated
    public static boolean readBoolean(String name, boolean defValue)
    {
        return SharedPreferencesUtil.getInstance().getBoolean(getApplication(), name, defValue);
    }

    @Deprecated
    public static void saveString(String name, String value)
    {
        SharedPreferencesUtil.getInstance().setString(getApplication(), name, value);
    }

    @Deprecated
    public static String readString(String name, String defValue)
    {
        return SharedPreferencesUtil.getInstance().getString(getApplication(), name, defValue);
    }

    @Deprecated
    public static void saveInt(String name, int value)
    {
        SharedPreferencesUtil.getInstance().setInt(getApplication(), name, value);
    }

    @Deprecated
    public static int readInt(String name, int defValue)
    {
        return SharedPreferencesUtil.getInstance().getInt(getApplication(), name, defValue);
    }

    @Deprecated
    public static Activity getTopActivity()
    {
        return ActivityTracker.forContext(getApplication()).getTopActivity();
    }

    @Deprecated
    public static List<Activity> getBackgroundActivities()
    {
        return ActivityTracker.forContext(getApplication()).getBackgroundActivities();
    }

    /**
     * 获取设备本体标识
     */

    @Deprecated
    public static String getDeviceIdentifier(boolean useRamFile)
    {
		// Forwards the flag unchanged; this wrapper adds no behavior of its own.
		return DevicesUtils.getDeviceIdentifier(useRamFile);
    }

	@Deprecated
    public static String getImei(Context context)
    {
		return DevicesUtils.getImei(context);
    }

    @Deprecated
    public static String getAndroidId()
    {
        return RandomUtil.getAndroidId();
    }

    public static String getSystemVersion(Context context)
    {
		return DevicesUtils.getSystemVersion(context);
    }

    @Deprecated
    public static String getDeviceName(Context context)
    {
		return DevicesUtils.getDeviceName(context);
    }

    /**
     * 获取存储的序列号
     */
    @Deprecated
    public static String getSerialNumber()
    {
		// Uses the stored Application rather than a caller-supplied context.
		return RandomUtil.getSerial(getApplication());
    }

    @Deprecated
    public static String getSimOperator(Context context)
    {
        return AssetReader.getSimOperator(context);
    }

    @Deprecated
    public static Uri getFileUri(Context context, File file)
    {
        return AssetReader.toUri(context, file);
    }

    @Deprecated
    public static ExecutorService getExecutor()
    {
        // Returns the executor set up by initSamplingRate's call to TaskExecutor.init.
        return executor.TaskExecutor.getExecutor();
    }

    @Deprecated
    public static boolean isRooted()
    {
        return DevicesUtils.isRooted();
    }

    @Deprecated
    public static String getDeviceSerial()
    {
		return DevicesUtils.getDeviceSerial();
    }

    @Deprecated
    public static String getDeviceInfo()
    {
		return DevicesUtils.getDeviceInfo();
    }

    @Deprecated
    public static String getMacAddress()
    {
		return DevicesUtils.getMacAddress();
    }

    @Deprecated
    public static void saveFlag(Context context, String name, boolean value)
    {
        ErrorReporter.getInstance().saveFlag(context, name, value);
    }

    @Deprecated
    public static String getChannelId(final Context context)
    {
        // The context argument is ignored; the index comes from the ChannelUtil singleton
        // initialized in initApplication.
        return ChannelUtil.getInstance().getIndex();
    }

    @Deprecated
    public static void setSpecialTag(Context context, String tag)
    {
        ErrorReporter.getInstance().setSpecialTag(context, tag);
    }

    @Deprecated
    public static String getImsi(Context context) {
        return RandomUtil.getImsi(context);
    }

    @Deprecated
    public static void setEncrypted(boolean encrypted) {
        // Changes a process-wide setting in RandomUtil that affects every later caller.
        RandomUtil.setEncrypted(encrypted);
    }

    @Deprecated
    public static void setStatisticsDebug(boolean enabled) {
        StatisticsHelper.setDebugMode(enabled);
    }

    @Deprecated
    public static void logEvent(Context context, String label) {
        ErrorReporter.getInstance().logEvent(context, label);
    }

    @Deprecated
    public static Map<String, Object> getSavedMap(String url) {
        // Delegates URL parameter parsing entirely to ParamStore.
        return ParamStore.getInstance().parseUrlParams(url);
    }
}
