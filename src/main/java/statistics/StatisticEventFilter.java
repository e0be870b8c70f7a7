/*
 * Keeps an in-memory snapshot of the player's current game, mode, level, difficulty and video, and
 * decides whether certain events may be reported. handleEvent is the entry point: it applies
 * percentage sampling to UI and game-behaviour events, updates persistent per-game, per-mode and
 * per-level start counters, refreshes the snapshot, and remembers the last event that is not a
 * built-in type. The sampling checks share one per-install number from getUserRatio and compare it
 * against thresholds from the online config. The single instance is built through getInstance, and
 * its constructor loads the online list of extra events to exclude.
 */
package statistics;

import codec.StringDecoder;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.common.common.PerformanceTracker;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.helper.UserAppHelper;
import app.launch.RandomUtil;
import app.launch.TagLogger;
import app.launch.ValueConverter;

public class StatisticEventFilter {
    private String videoName;
    /**
     * Zero means not loaded yet; getUserRatio fills it from preferences, or draws and saves a new
     * value, so every sampling check on this install uses the same number.
     */
    private int userRatio = 0;
    private String gameName;
    private String lastEvent;
    private HashMap<String, Object> lastParams;
    private int modeLevel;
    private static volatile StatisticEventFilter instance;
    private String modeName;
    /**
     * Stays -1 until a start, mode_start, game_start or game_continue event arrives.
     */
    private int modeDifficulty = -1;

    /**
     * Raw text of the last online filter that was applied. It starts empty, so the first non-empty
     * config is always parsed, and an unchanged config is not parsed again.
     */
    private String lastFilterConfig = "";
    // 声明一个list, 用于在线参数下发的需排除的事件, 不用作battleLog最后事件
    private List<String> filterEvents;
    // 游戏事件类型
    private final List<String> gamingEvents = Arrays.asList("gaming", "mode_gaming", "level_gaming", "app_run", "ui_open", "ui_close", "element_use", "game_background");
    // 视频事件类型
    private final List<String> videoEvents = Arrays.asList("video_show", "video_click", "video_play", "video_success", "video_unable", "", "video_fail");
    // 支付事件类型
    private final List<String> payEvents = Arrays.asList("pay_show", "pay_click", "pay_success", "pay_fail", "resume_request", "resume_success", "subscriptions_cancel", "subscriptions_over", "subscriptions_renew");
    // 广告事件类型
    private final List<String> adEvents = Arrays.asList(StringDecoder.KeyBuilder.decode(new byte[]{}, new byte[]{}),
            "ads_revenue",
            StringDecoder.KeyBuilder.decode(new byte[]{}, new byte[]{}),
            StringDecoder.KeyBuilder.decode(new byte[]{}, new byte[]{}),
            "ad_success_duration",
            StringDecoder.KeyBuilder.decode(new byte[]{}, new byte[]{}), "inters_show_level", "inters_click_level", "video_click_level",
            "Insertads_all", "Insertads_select", "Insertads_show", "Insertads_nonet", "Insertads_nonet_permission", "stay_ad", "stay_ads_show", "stay_ads_click","stay_ads_destory", "stay_receiver","stay_service","staty_activity","stay_permission");
    // 系统事件类型
    private final List<String> appEvents = Arrays.asList( "app_open", "start_act", "game_act", "app_home", "app_run_level", "app_close", "app_foreground", "app_background", "start_act_exception", StringDecoder.KeyBuilder.decode(new byte[]{}, new byte[]{}), "app_permisssion_agree", "get_config", "ads_revenue", "ads_user_value");

    /**
     * Only video-type events replace videoName; if such an event has no video_name, the result of
     * ValueConverter for null is stored.
     */
    private void updateVideoName(String eventId, HashMap<String, Object> params) {
        if (videoEvents.contains(eventId)) {
            videoName = ValueConverter.toStringOrNull(params.get("video_name"));
        }
    }

    /**
     * Difficulty is refreshed only on the four start or continue events, with -1 passed as the
     * default when mode_difficulty is missing or not convertible.
     */
    private void updateModeDifficulty(String eventId, HashMap<String, Object> params) {
        if ("start".equals(eventId)
                || "mode_start".equals(eventId)
                || "game_start".equals(eventId)
                || "game_continue".equals(eventId)) {
            modeDifficulty = ValueConverter.intOrDefault(params.get("mode_difficulty"), -1);
        }
    }

    // 记录最后一个事件以及它的参数
    private void recordLastEvent(String eventId, HashMap<String, Object> params) {
        // Home and run events reload the online filter first, so a changed config affects which
        // events can be stored as last event from this point on.
        if ("app_home".equals(eventId) || "app_run".equals(eventId)) {
            loadEventFilter();
        }
        // 过滤掉游戏事件、支付事件、广告事件、系统事件
        if (gamingEvents.contains(eventId) || payEvents.contains(eventId) || adEvents.contains(eventId) || appEvents.contains(eventId)) {
            return;
        }

        // Events listed in the online last_event_filter config are skipped too, even if no
        // built-in list contains them.
        if (filterEvents != null && filterEvents.contains(eventId)) {
            TagLogger.debug("COM-StatisticFilter", "current event is filter by online filter, event = " + eventId);
            return;
        }

        // Stores the caller's map itself, so later changes to that map also show up in
        // getLastParams.
        lastEvent = eventId;
        lastParams = params;
    }

    /**
     * Double-checked locking on the volatile field creates one instance even when several threads
     * call this at once.
     */
    public static StatisticEventFilter getInstance() {
        if (null == instance) {
            synchronized (StatisticEventFilter.class) {
                if (null == instance) {
                    instance = new StatisticEventFilter();
                }
            }
        }
        return instance;
    }

    /**
     * Loading here means the online exclusion list is already in place before the first event is
     * recorded.
     */
    private StatisticEventFilter() {
        // 初始化过滤events
        loadEventFilter();
    }

    // 加载最新的事件过滤配置信息
    private void loadEventFilter() {
        // 获取在线参数下发的需排除的事件
        String eventsString = PerformanceTracker.getOnlineConfigParams("last_event_filter");

        // A blank config keeps whatever list was applied before, and an identical string skips
        // re-parsing.
        if (!TextUtils.isEmpty(eventsString) && !eventsString.equals(lastFilterConfig) && !TextUtils.isEmpty(eventsString)) {
            try {
                // Entries are comma-separated and trimmed, e.g. "a, b" becomes [a, b]; the list is
                // replaced only after parsing succeeds.
                String[] eventArray = eventsString.split(",");
                List<String> eventsList = new ArrayList<>(Arrays.asList(eventArray));
                for (int i = 0; i < eventsList.size(); i++) {
                    eventsList.set(i, eventsList.get(i).trim());
                }
                filterEvents = eventsList;
                lastFilterConfig = eventsString;
                TagLogger.debug("COM-StatisticFilter", "在线参数下发的last event过滤列表为 = " + filterEvents.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void logFilter(String msg) {
        TagLogger.debug("COM-StatisticFilter", msg);
    }

    /**
     * Counters live in shared preferences under the GAME_PARAM tag, so they survive restarts. With
     * check true the count is incremented and saved, e.g. stored 2 becomes 3; with check false the
     * stored value is only read.
     */
    private int countGameEvent(String eventKey, boolean check) {
        int count = SharedPreferencesUtil.getInstance().getIntWithTag("GAME_PARAM", eventKey, 0);
        if (check) {
            count++;
            SharedPreferencesUtil.getInstance().setIntWithTag("GAME_PARAM", eventKey, count);
        }
        logFilter(eventKey + " count:" + count);
        return count;
    }

    /**
     * Missing game or mode names are reported as "undefine", and the level is whatever the last
     * game_start or game_continue set.
     */
    public HashMap<String, Object> buildGameParams() {
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(gameName)) {
            params.put("game_name", gameName);
        } else {
            params.put("game_name", "undefine");
        }

        if (!TextUtils.isEmpty(modeName)) {
            params.put("mode_name", modeName);
        } else {
            params.put("mode_name", "undefine");
        }

        params.put("mode_level", modeLevel);
        return params;
    }

    /**
     * Unlike the other ratio checks, this one defaults to 100 when the config is absent, so it is
     * on for users whose ratio is at most 100. An explicit 0 turns it off.
     */
    public boolean shouldLoadAllBuglyInfo() {
        int ratio = getUserRatio();
        String ratioStr = PerformanceTracker.getOnlineConfigParams("BuglyLoadAllInfoRatio");
        int range = ValueConverter.intOrDefault(ratioStr, 100);

        logFilter("buglyLoadAllInfoFilter,mRatio:" + ratio + ",BuglyLoadAllInfoRatio:" + range);

        if (range == 0) {
            return false;
        }
        return ratio <= range;
    }

    public String getLastEvent() {
        return lastEvent;
    }

    private String mainGameName;

    /**
     * The manifest meta-data value is cached after the first successful lookup. A missing key
     * yields an empty string; if the lookup throws, the field stays null and is retried on the
     * next call.
     */
    public String getMainGameName() {
        if (mainGameName == null) {
            try {
                ApplicationInfo appInfo = UserAppHelper.getApplication().getPackageManager().getApplicationInfo(UserAppHelper.getApplication().getPackageName(), PackageManager.GET_META_DATA);
                mainGameName = appInfo.metaData.get("MAIN_GAME_NAME") == null?"": ValueConverter.toStringOrNull(appInfo.metaData.get("MAIN_GAME_NAME"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return mainGameName;
    }

    /**
     * 过滤参数并存于内存
     *
     * @param eventId   event id
     * @param paramsMap params
     */
    public boolean handleEvent(String eventId, HashMap<String, Object> paramsMap, int... accounts) {
        // 过滤UI和控件事件
        if (eventId.equals("ui_open") || eventId.equals("ui_close") || eventId.equals("element_use")) {
            // UI and element events return here, so they never update counters or the last event;
            // their result is only the sampling decision.
            return uiAndElementFilter();
        }
        if ("game_behavior".equals(eventId)) {
            return gameBehaviorFilter();
        }

        // 过滤游戏事件参数
        if ((eventId.equals("start")) || eventId.equals("gaming")) {
            // String.valueOf turns a missing game_name into the text "null", which is then used as
            // the counter key and stored as the game name.
            String gameName = String.valueOf(paramsMap.get("game_name"));
            boolean start = eventId.equals("start");
            // Only "start" increments the per-game counter; "gaming" attaches the current count,
            // e.g. after a third start every later gaming event carries total_count 3.
            paramsMap.put("total_count", countGameEvent(gameName, start));
            if (start) {
                // Starting a different game clears the mode and level, so buildGameParams does not
                // mix a new game with the previous game's mode.
                if (this.gameName != null) {
                    if (!this.gameName.equals(gameName)) {
                        this.modeName = "";
                        this.modeLevel = 0;
                    }
                }
                this.gameName = gameName;
            }
        }
        if ((eventId.equals("mode_start")) || eventId.equals("mode_gaming")) {
            String gameName = String.valueOf(paramsMap.get("game_name"));
            String modeName = String.valueOf(paramsMap.get("mode_name"));
            // The counter key joins game and mode, e.g. "puzzle_classic". The mode_start event
            // increments it and mode_gaming only reads it.
            String gameMode = TextUtils.isEmpty(gameName) ? "" : gameName + "_" + modeName;
            boolean start = eventId.equals("mode_start");
            paramsMap.put("total_count", countGameEvent(gameMode, start));
            if (start) {
                if (this.modeName != null) {
                    // A new mode resets the level, while the game name is overwritten without
                    // resetting anything else.
                    if (!this.modeName.equals(modeName)) {
                        this.modeLevel = 0;
                    }
                }
                this.gameName = gameName;
                this.modeName = modeName;
            }
        }
        if ((eventId.equals("game_start")) || eventId.equals("level_gaming") || eventId.equals("game_continue")) {
            String gameName = String.valueOf(paramsMap.get("game_name"));
            String modeName = String.valueOf(paramsMap.get("mode_name"));
            int modeLevel = ValueConverter.intOrDefault(paramsMap.get("mode_level"), 0);

            // The key is built from the non-empty parts plus the level, e.g. game "puzzle", mode
            // "classic", level 5 gives "puzzle_classic_5"; a missing level counts as 0.
            String gameParams = TextUtils.isEmpty(gameName) ? "" : gameName + "_";
            gameParams = gameParams + (TextUtils.isEmpty(modeName) ? "" : modeName + "_");
            gameParams = gameParams + modeLevel;

            boolean start = eventId.equals("game_start");
            paramsMap.put("total_count", countGameEvent(gameParams, start));
            // game_continue does not increment the counter but still moves the snapshot to the
            // given game, mode and level; level_gaming only reads.
            if (start || eventId.equals("game_continue")) {
                this.gameName = gameName;
                this.modeName = modeName;
                this.modeLevel = modeLevel;
            }
        }
        updateVideoName(eventId, paramsMap);
        updateModeDifficulty(eventId, paramsMap);
        // The last event is recorded only when channel 1 is among the requested accounts, so it
        // matches events that go to the main uploader.
        if (StatisticsHelper.shouldReport(1, accounts)) {
            recordLastEvent(eventId, paramsMap);
        }
        return true;
    }

    public String getVideoName() {
        return videoName;
    }

    public HashMap<String, Object> getLastParams() {
        return lastParams;
    }

    public int getModeLevel() {
        return modeLevel;
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * The ratio is drawn once through RandomUtil.nextInt(1, 100) and saved under app_user_ratio. A
     * stored 0 is treated as unset and causes a new draw.
     */
    public int getUserRatio() {
        if (userRatio == 0) {
            userRatio = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.getApplication(), "app_user_ratio", 0);
            if (userRatio == 0) {
                userRatio = RandomUtil.nextInt(1, 100);
                SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getApplication(), "app_user_ratio", userRatio);
            }
        }
        return userRatio;
    }

    public int getModeDifficulty() {
        return modeDifficulty;
    }

    /**
     * The default threshold is 0, so game_behavior events are dropped unless GameBehaviorRatio is
     * configured. With ratio 37 and threshold 50 the event passes; with threshold 30 it is
     * dropped.
     */
    public boolean gameBehaviorFilter() {
        int ratio = getUserRatio();

        String ratioStr = PerformanceTracker.getOnlineConfigParams("GameBehaviorRatio");
        int range = ValueConverter.intOrDefault(ratioStr, 0);

        logFilter("GameBehaviorRatio,mRatio:" + ratio + ",GameBehaviorRatio:" + range);

        if (range == 0) {
            return false;
        }

        return ratio <= range;
    }

    /**
     * Same sampling rule as gameBehaviorFilter, but read from UIAndElementRatio; an absent config
     * blocks all UI and element events.
     */
    public boolean uiAndElementFilter() {
        int ratio = getUserRatio();

        String ratioStr = PerformanceTracker.getOnlineConfigParams("UIAndElementRatio");
        int range = ValueConverter.intOrDefault(ratioStr, 0);

        logFilter("UIAndElementFilter,mRatio:" + ratio + ",UIAndElementRatio:" + range);

        if (range == 0) {
            return false;
        }

        return ratio <= range;
    }

    public String getModeName() {
        return modeName;
    }

    /**
     * Same sampling rule, read from AdReportRatio; with no config this returns false.
     */
    public boolean adReportFilter() {
        int ratio = getUserRatio();

        String ratioStr = PerformanceTracker.getOnlineConfigParams("AdReportRatio");
        int range = ValueConverter.intOrDefault(ratioStr, 0);

        logFilter("AdReportRatio,mRatio:" + ratio + ",AdReportRatio:" + range);

        if (range == 0) {
            return false;
        }

        return ratio <= range;
    }
}
