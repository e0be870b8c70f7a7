/*
 * Provides the static entry points the app uses to report analytics events and app lifecycle
 * changes. trackEvent is the main path: StatisticEventFilter.handleEvent and
 * EventRules.shouldFilter can stop an event, then the name is mapped and the ad manager is
 * notified of game and level changes. Finally the event goes to each channel chosen by
 * shouldReport: 3 to ReportScheduler and 4 to ReportDispatcher (only when isAttribute is set), and
 * 1 to EventUploader. The background and foreground handlers use StatisticEventFilter's last event
 * and BackgroundTimeStore to add context to their events. Many other methods only log and pass
 * counts or durations on to Decryptor or SequenceEventTracker.
 */
package statistics;

import codec.StringDecoder;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleySingleton;
import com.common.common.PerformanceTracker;
import com.common.common.helper.AdsManagerHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import app.helper.PayConstantReader;
import app.helper.UserAppHelper;
import app.launch.BackgroundTimeStore;
import app.launch.ErrorReporter;
import app.launch.StartupReporter;
import app.launch.TagLogger;
import app.launch.ValueConverter;
import app.provider.ReportManager;
import tracker.SequenceEventTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsHelper {
    /**
     * Loaded lazily on the first channel-1 upload and kept for the life of the process, so later
     * changes to the online value are not picked up.
     */
    private static ArrayList<String> flushEvents;

    /**
     * Pending counts and sequence events are flushed before the background event is built, then
     * the last recorded non-system event and its parameters are attached as context.
     */
    public static void reportAppBackground(Context context) {
        logDebug("统计SDK进入后台");
        Decryptor.getInstance().flush();
        SequenceEventTracker.getInstance().flush();
        HashMap<String, Object> params = new HashMap<>();
        String lastEvent = StatisticEventFilter.getInstance().getLastEvent();
        HashMap<String, Object> lastEventParams = StatisticEventFilter.getInstance().getLastParams();
        if (lastEvent != null) {
            params.put("last_event", lastEvent);

            if (lastEventParams != null) {
                params.putAll(lastEventParams);
            }
        }
        // Passing 0 sends the event to all channels. app_background is in the system list, so it
        // never replaces the stored last event itself.
        trackEventWithAttribute("app_background", params, 0);
        reportAppLifecycle(context, "app", "app_background");
        // The timestamp saved here is read back by onAppForeground.
        BackgroundTimeStore.getInstance().saveTime("app_background", System.currentTimeMillis());
        // 用户行为apm信控记录
        ErrorReporter.trackPerformance("app_background_apm", null);
    }

    /**
     * 事件计数.
     */
    public static void reportEventCount(Context view, String event, int count) {
        logDebug("统计SDK-事件统计：" + event + "" + count);
        Decryptor.saveCount(event, count);
    }

    public static void logBoolean(boolean DEBUG) {
        logDebug("" + DEBUG);
    }

    /**
     * 上报事件
     *
     * @param eventId    事件ID
     * @param paramsMap  参数
     * @param isAttribute 为true时按accounts上报至3、4渠道
     * @param accounts   可选参数, 0或不填为全部
     */
    public static void trackEvent(String eventId, HashMap<String, Object> paramsMap, boolean isAttribute, int... accounts) {

        // With null params the call is redirected with an empty map, which also forces isAttribute
        // to false.
        if (paramsMap == null) {
            logDebug("统计SDK-新统计参数为空，执行onNewEvent(eventId, platforms)函数");
            trackEventNoParams(eventId, accounts);
            return;
        }

        // Rejection by the sampling filters still notifies the ad manager, so the ad side sees
        // every event, including those that are not uploaded.
        if (!StatisticEventFilter.getInstance().handleEvent(eventId, paramsMap, accounts)) {
            // 根据事件和参数进行规则过滤，若不符合规则，则不进行上报
            logDebug(eventId + " [SET FILTER], properties:" + paramsMap.toString());
            AdsManagerHelper.getInstance().onNewEvent(eventId);
            return;
        }

        // The rule-based filter runs only after handleEvent has updated the game snapshot and
        // counters, so a rule-filtered event still affects them.
        if (rules.EventRules.shouldFilter(eventId, paramsMap)) {
            // 根据事件和参数进行规则过滤，若不符合规则，则不进行上报
            logDebug(eventId + " [SET FILTER], properties:" + paramsMap.toString());
            AdsManagerHelper.getInstance().onNewEvent(eventId);
            return;
        }

        AdsManagerHelper.getInstance().onNewEvent(eventId);

        // 处理event id和参数转换，key转换
        String prefix = rules.EventRules.mapEventName(eventId, paramsMap);

        if (TextUtils.equals("app_launch", prefix)) {
            logInfo(prefix + ", properties:" + paramsMap.toString() + ". isAttribute:" + isAttribute);
        } else
            logDebug(prefix + ", properties:" + paramsMap.toString() + ". isAttribute:" + isAttribute);


        // If game_name or mode_level is missing, JSONObject.getString throws, the exception is
        // caught, and the ad manager is not told about the game or level.
        if ("start".equals(prefix)) {
            try {
                JSONObject jsonObject = new JSONObject(paramsMap);
                String gameName = jsonObject.getString("game_name");
                TagLogger.debug("COM-StatisticHelper", "COMEnterGameManagerImp---onEnterGame---gameName:" + gameName);
                AdsManagerHelper.getInstance().onEnterGame(gameName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("game_start".equals(prefix) || "game_continue".equals(prefix)) {
            try {
                JSONObject jsonObject = new JSONObject(paramsMap);
                String level = jsonObject.getString("mode_level");
                TagLogger.debug("COM-StatisticHelper", "COMEnterGameManagerImp---onEnterLevel---level:" + level);
                AdsManagerHelper.getInstance().modeLevel(prefix, level);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //参数上报
        if (isAttribute) {
            // Channels 3 and 4 receive only attribute events, and each is chosen separately by
            // shouldReport.
            if (shouldReport(3, accounts))
                ReportScheduler.reportToScheduler(prefix, paramsMap);

            if (shouldReport(4, accounts)) {
                ReportDispatcher.dispatch(prefix, paramsMap);
            }
        }

        // 事件统计上报
        if (shouldReport(1, accounts)) {
            // The parameters are serialized with Gson before queuing.
            EventUploader.upload(prefix, new Gson().toJson(paramsMap));
            if (flushEvents == null) {
                flushEvents = new ArrayList<>();
                String value = ValueConverter.stringOrDefault(PerformanceTracker.getOnlineConfigParams(StringDecoder.KeyBuilder.decode(new byte[]{}, new byte[]{-97})), "");
                Log.d("COM-StatisticHelper", "在线获取的FLUSH_EVENTS为：" + value);
                if (!TextUtils.isEmpty(value)) {
                    value = value.replace("", ",");
                    String[] names = value.split(",");
                    for (String s : names) {
                        flushEvents.add(s.trim());
                    }
                }
                Log.d("COM-StatisticHelper", "FLUSH_EVENTS为：" + flushEvents.toString());
            }
            // A listed event makes EventUploader send its pending queue at once instead of
            // waiting.
            if (flushEvents.contains(prefix)) {
                EventUploader.uploadPending();
            }
        }


    }

    public static void onActivityCreated(Activity app) {
        logDebug("");
    }

    public static void logInfo(String DEBUG) {
        TagLogger.log("COM-StatisticHelper", DEBUG);
    }

    /**
     * 标签事件计数.
     */
    public static void reportLabelEvent(Context context, String event, String label, int count) {
        logDebug("统计SDK-事件统计：" + event + ",label:" + label + "" + count);
        Decryptor.saveLabelCount(event, label, count);
    }

    public static void onActivityPaused(Activity app) {
        logDebug("统计SDK-onPause");
    }

    public static void onPageStart(String page) {
        logDebug("统计SDK-页面开始");

    }

    /**
     * 事件计数，记录用户行为/事件属性等
     */
    public static void trackEventWithAttribute(String event, HashMap<String, Object> params, int... accounts) {
        boolean isAttribute = false;
        // When the params contain the marker key, its value is read as the attribute flag and the
        // key is removed, so it is not uploaded as a parameter.
        if (params != null && params.containsKey("")) {
            isAttribute = ValueConverter.booleanOrDefault(params.get(""), false);
            params.remove("");
        }
        trackEvent(event, params, isAttribute, accounts);
    }

    public static void reportDuration(Context context, String event, int second) {
        logDebug("统计SDK-时长统计：" + event + "" + second);
        Decryptor.saveDuration(event, second);
    }

    /**
     * 游戏级完成
     */
    public static void onGameLevelComplete(String level) {
        logDebug("统计SDK-游戏等级完成");
    }

    public static void logDebug(String DEBUG) {
        TagLogger.debug("COM-StatisticHelper", DEBUG);
    }

    public static void onPageEnd(String page) {
        logDebug("统计SDK-页面结束");

    }

    public static void reportPurchase(Float priceFloat, String contentType, String contentId, String currency) {
        logDebug("" + priceFloat + ",contentType:" + contentType + ",contentId:" + contentId + ",currency:" + currency);
    }

    /**
     * 事件计数，记录系统相关event
     */
    public static void reportAppLifecycle(Context context, String component, String label) {
        logDebug("统计SDK-事件统计：" + component + ",label:" + label);
        Decryptor.saveLabelEvent(component, label);
    }

    public static void onGameLevelStart(String level) {
        logDebug("统计SDK-游戏等级开始");
    }

    /**
     * 事件计数，记录事件属性等
     */
    public static void reportEventWithParams(Context context, String event, HashMap<String, Object> params) {
        logDebug("统计SDK-事件统计：" + event + ",param:" + params.toString());
        EventUploader.upload(event, new Gson().toJson(params));
    }

    public static void reportCachedData(Context context) {
        logDebug("统计SDK-上报留存");
        // 数据上报
        SessionLevelTracker.reportSession(context);
        ReportScheduler.scheduleReport(context);
        ReportManager.getInstance().flushCache(context);
    }

    public static void onActivityResumed(Activity app) {
        logDebug("统计SDK-onResume");

    }

    /**
     * 不带参数的事件计数
     */
    public static void trackEventNoParams(String event, int... accounts) {
        // A fresh empty map is used, so the event still passes through handleEvent and the rule
        // filters.
        trackEventWithAttribute(event, new HashMap<String, Object>(), accounts);
    }

    /**
     * 简单事件计数.只记录event的计数，不带参数.
     */
    public static void reportEventSimple(Context context, String event) {
        logDebug("统计SDK-事件统计：" + event);
        Decryptor.saveEvent(event);

    }

    public static void logEmpty(String DEBUG) {
        logDebug("");
    }

    public static void reportOrderedEvent(String eventParent, String event) {
        logDebug("统计SDK-顺序事件：" + eventParent + ",label:" + event);
        SequenceEventTracker.recordSequenceEvent(eventParent, event);
    }

    public static void reportTimedEvent(Context context, String eventTopic, String eventName, int totalTime, int eventTotal) {
        logDebug("统计SDK-时长统计：" + eventTopic + ",label:" + eventName + "" + eventTotal);
        Decryptor.saveTimedEvent(eventTopic, eventName, totalTime, eventTotal);
    }

    public static void logPurchaseItem(String action, int amount, double cost) {
        logDebug("统计SDK-购买道具:" + action + ", number:" + amount + ", price" + cost);
    }

    /**
     * Only top-level JSON keys become map entries, and nested objects or arrays stay as org.json
     * values. Unparseable input is caught and the event is not reported.
     */
    public static void trackEventJson(String event, String params, int... accounts) {
        try {
            Gson gson = new Gson();
            HashMap<String, Object> map = new HashMap<>();
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, jsonObject.get(key));
            }
            trackEventWithAttribute(event, map, accounts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onAppForeground(Context context) {
        logDebug("统计SDK进入前台");
        // With the onAppEnterForegroundReportDayStart constant on, cached session data is reported
        // before the foreground event.
        if (PayConstantReader.readBooleanConstant("onAppEnterForegroundReportDayStart", false)) {
            reportCachedData(UserAppHelper.getApplication());
        }
        Long backgroundTime = BackgroundTimeStore.getInstance().getTime("app_background");
        HashMap<String, Object> params = new HashMap<>();
        // The value saved at the last background event is attached as background_duration; if none
        // was saved, the event goes out without parameters.
        if (backgroundTime != null) {
            params.put("background_duration", backgroundTime);
            StatisticsHelper.trackEventWithAttribute("app_foreground", params, 0);
        } else {
            StatisticsHelper.trackEventNoParams("app_foreground", 0);
        }
        reportAppLifecycle(context, "app", "app_foreground");
        // 用户行为apm信控记录
        ErrorReporter.trackPerformance("app_foreground_apm", null);

    }


    /**
     * Decryptor and SequenceEventTracker share the app's Volley request queue and the given
     * executor, and ReportScheduler starts in delayed mode when the delayReportStatistic constant
     * is set.
     */
    public static void init(Context context, ExecutorService executorService) {
        logDebug("");
        Decryptor.init(context, VolleySingleton.getInstance(context).getRequestQueue(), executorService);
        SequenceEventTracker.init(context, VolleySingleton.getInstance(context).getRequestQueue(), executorService);

        boolean delay = PayConstantReader.readBooleanConstant("delayReportStatistic", false);

        ReportScheduler.start(UserAppHelper.getApplication(), delay);

        EventUploader.initUpload(UserAppHelper.getApplication());

        StartupReporter startupReporter = new StartupReporter();
        startupReporter.start(context);

    }


    /**
     * The usage level goes to three trackers, then app_run_level is reported as an attribute event
     * to channels 1 and 4 only.
     */
    public static void reportAppUsageLevel(int level) {
        logDebug("统计SDK-App使用时长等级:" + level);
        SessionLevelTracker.setAppUsageLevel(level);
        ReportScheduler.scheduleLevel(level);
        ReportManager.getInstance().setAppUsageLevel(level);
        HashMap<String, Object> params = new HashMap<>();
        params.put("level", level);
        StatisticsHelper.trackEvent("app_run_level", params, true, 1, 4);
    }

    public static void setDebugMode(boolean enabled) {
        Decryptor.setDebugMode(enabled);
    }

    /**
     * An empty or null accounts list means all channels. Otherwise the type must be listed, e.g.
     * accounts {1, 4} allows 1 and 4 but not 3.
     */
    public static boolean shouldReport(int type, int... accounts) {

        if (accounts == null || accounts.length == 0) {
            return true;
        }

        // A single 0 is the explicit all-channels value; a 0 mixed with other numbers has no such
        // meaning.
        if (accounts.length == 1 && accounts[0] == 0) {
            return true;
        }

        for (int a : accounts) {
            if (type == a)
                return true;
        }
        return false;
    }

}
