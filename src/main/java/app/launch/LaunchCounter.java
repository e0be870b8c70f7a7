/*
 * Tracks how often, and on how many distinct days, the app has been launched. Counters live in
 * persistent key-value stores and are cached in a process-wide singleton. The static helpers read
 * the first-play time in seconds and the play count. They copy these from PreferenceHelper when an
 * oldVersion.txt asset is bundled, and seed defaults otherwise. getLaunchDays turns the first-play
 * time into a one-based day number and caches it in milliseconds for updateSessionCount, so it
 * should run first on the same instance. recordLaunch bumps a per-device counter and a per-day
 * counter. updateLaunchCount and updateSessionCount count distinct days once initFirstPlayDay
 * accepts the running day.
 */
package app.launch;

import android.content.Context;
import android.content.res.AssetManager;

import app.UserAppHelper;

import codec.StringDecoder;

import com.common.common.AppLaunchInfo;
import com.common.common.AppType;
import com.common.common.utils.SharedPreferencesUtil;

import dates.DateFormatProvider;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class LaunchCounter {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile LaunchCounter instance;
    /**
     * Per-device launch total keyed by UDID; loaded in the constructor and incremented by
     * recordLaunch.
     */
    private int dailyLaunchCount = 0;
    /**
     * Count for the current launch day, including the launch just recorded by recordLaunch.
     */
    private int todayLaunchCount = 0;
    /**
     * Set true only when the stored count for the day was 0; no code in this class sets it back to
     * false.
     */
    private boolean firstLaunchToday = false;
    /**
     * Holds the launch time stored before this instance was created, not the current time.
     */
    private long lastLaunchTime = 0;
    /**
     * Cached from storage on first use; after updateLaunchCount sees a later day it holds that
     * latest day rather than the first one.
     */
    private Integer firstPlayDay;
    /**
     * Null until updateLaunchCount loads it from storage.
     */
    private Integer sessionLaunchCount;
    /**
     * Cleared when no day is stored and the running day is not 1; once false it stays false for
     * the life of this instance.
     */
    private boolean enabled = true;
    /**
     * Milliseconds written only by getLaunchDays; until then it is 0, which makes
     * updateSessionCount treat the install as day 1.
     */
    private long firstPlayMillis;
    /**
     * Lazily loaded by updateSessionCount; in storage, -1 means the value was never written.
     */
    private Integer maxDayIndex;
    /**
     * Lazily loaded by updateSessionCount and starting at 1 when nothing is stored.
     */
    private Integer totalLaunches;

    private static boolean checkAssetExists(String assetFileName) {
        AssetManager assets = UserAppHelper.getApplication().getAssets();
        try {
            // Opening and closing the stream right away only tests whether the asset exists; any
            // failure, a missing file included, yields false.
            assets.open(assetFileName).close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            TagLogger.log("COM-AppLuncherDay", assetFileName + "");
            return false;
        }
    }

    public static int getFirstPlayTime(Context context) {
        int firstPlayMillis = 0;
        if (context != null) {
            String appName = UserAppHelper.getAppName();
            if (AppType.C_GAME_APP.equals(appName)) {
                // For this app type a stored 0 is replaced by the current time in seconds but not
                // written back. Each call therefore returns a fresh time until something else
                // stores a value.
                firstPlayMillis = PreferenceHelper.getInstance(context).getInt("user_firstPlayTime", 0);
                if (firstPlayMillis == 0) {
                    firstPlayMillis = (int) (System.currentTimeMillis() / 1000);
                }
            } else {
                firstPlayMillis = UserAppHelper.getInt2("user_firstPlayTime", 0);
                // When nothing is stored yet but oldVersion.txt is bundled, the value is copied
                // from PreferenceHelper storage into UserAppHelper storage.
                if (firstPlayMillis == 0 && checkAssetExists("oldVersion.txt")) {
                    firstPlayMillis = PreferenceHelper.getInstance(context).getInt("user_firstPlayTime", 0);
                    UserAppHelper.putInt("user_firstPlayTime", firstPlayMillis);
                }
                // Still 0 means a first run: the current epoch seconds are stored so that later
                // calls return the same value.
                if (firstPlayMillis == 0) {
                    firstPlayMillis = (int) (System.currentTimeMillis() / 1000);
                    UserAppHelper.putInt("user_firstPlayTime", firstPlayMillis);
                }
            }
        }
        return firstPlayMillis;
    }

    public static LaunchCounter getInstance() {
        // The outer check skips locking once the instance exists; the inner check, under the lock,
        // stops two threads from both constructing one.
        if (instance == null) {
            synchronized (LaunchCounter.class) {
                if (instance == null) {
                    instance = new LaunchCounter();
                }
            }
        }
        return instance;
    }

    public static int getPlayTimes(Context context) {
        if (context == null) {
            return 0;
        }
        // The result is at least 1 whenever context is non-null; this method only reads and seeds
        // the value and never increments it.
        int playTimes = 1;
        String appName = UserAppHelper.getAppName();
        if (AppType.C_GAME_APP.equals(appName)) {
            playTimes = PreferenceHelper.getInstance(context).getInt("user_playTimes", 0);
            if (playTimes == 0) {
                playTimes = 1;
            }
        } else {
            playTimes = UserAppHelper.getInt2("user_playTimes", 0);
            if (playTimes == 0 && checkAssetExists("oldVersion.txt")) {
                playTimes = PreferenceHelper.getInstance(context).getInt("user_playTimes", 0);
                UserAppHelper.putInt("user_playTimes", playTimes);
            }
            if (playTimes == 0) {
                playTimes = 1;
                UserAppHelper.putInt("user_playTimes", playTimes);
            }
        }
        return playTimes;
    }

    private LaunchCounter() {
        // Uses the UDID of the application context, while recordLaunch uses the UDID of whatever
        // context it is passed.
        this.dailyLaunchCount = UserAppHelper.getInt2(("UpdateUserLauncherCount_" + UserAppHelper.getUdid(UserAppHelper.getApplication())),
                0);
        // Reads the previous launch time and stores the current one, so each new instance records
        // one launch time.
        updateLastLaunchTime();
    }

    private void countLaunchForDay(Context context) {
        // The key includes the value of AppLaunchInfo.getLauncherDays, giving one counter per
        // distinct value. A stored 2 becomes 3 on the third launch with that value.
        String key = "UpdateUserLauncherCount_" + AppLaunchInfo.getLauncherDays(context);
        int todayLaunchCount = UserAppHelper.getInt2(key, 0);
        this.todayLaunchCount = todayLaunchCount;
        // Checked before the increment, because after += 1 the count is never 0.
        if (todayLaunchCount == 0) {
            this.firstLaunchToday = true;
        }
        this.todayLaunchCount += 1;
        UserAppHelper.putInt(key, this.todayLaunchCount);
    }

    public int getLaunchCount() {
        return this.dailyLaunchCount;
    }

    public int getDailyLaunchCount() {
        // Reports 0 whenever AppLaunchInfo.isInstallVersion is true for the application, otherwise
        // the cached per-device count.
        return AppLaunchInfo.isInstallVersion(UserAppHelper.getApplication()) ? 0 : this.dailyLaunchCount;
    }

    public long getLastLaunchTime() {
        return this.lastLaunchTime;
    }

    public void updateLastLaunchTime() {
        this.lastLaunchTime = SharedPreferencesUtil.getInstance().getLong("AppLastLaunchTime", 0L);
        long currentTimeMillis = System.currentTimeMillis();
        // Written only when the clock is ahead of the stored value, so a clock set backwards never
        // lowers it; lastLaunchTime keeps the older value either way.
        if (currentTimeMillis > this.lastLaunchTime) {
            SharedPreferencesUtil.getInstance().setLong("AppLastLaunchTime", currentTimeMillis);
        }
        TagLogger.log("COM-AppLuncherDay", "appLastLaunchTime.>" + this.lastLaunchTime + "<..curTime..>" + currentTimeMillis);
    }

    public boolean initFirstPlayDay(int runningDay) {
        if (!enabled) {
            return false;
        }
        if (firstPlayDay == null) {
            // -1 marks a key that was never written.
            int localFirstDay = SharedPreferencesUtil.getInstance().getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (localFirstDay == -1) {
                // With no stored day, counting may only begin on day 1; a first call with any
                // other day turns counting off for this instance.
                if (runningDay != 1) {
                    enabled = false;
                    return false;
                }
                SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), runningDay);
                firstPlayDay = runningDay;
            } else {
                firstPlayDay = localFirstDay;
            }
        }
        return true;
    }

    public boolean checkPrerequisites() {
        boolean hasRead = PermissionChecker.getInstance().hasStoragePermission(UserAppHelper.getApplication());
        boolean hasPhone = PermissionChecker.getInstance().hasPhonePermission(UserAppHelper.getApplication());
        return hasRead && hasPhone;
    }

    public int updateLaunchCount(int runningDay) {
        if (!initFirstPlayDay(runningDay)) {
            return 0;
        }
        // Loaded once per instance; when nothing is stored it starts at 1, so the first counted
        // day is launch 1.
        if (sessionLaunchCount == null) {
            int localLaunchCount = SharedPreferencesUtil.getInstance().getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (localLaunchCount == -1) {
                localLaunchCount = 1;
                SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), localLaunchCount);
            }
            sessionLaunchCount = localLaunchCount;
        }
        // Only a strictly larger day adds one. Trace: day 1 first stores day 1 and count 1 and
        // returns 1. A later day 3 stores day 3 and count 2. Calling again with 3 or 2 returns 2
        // unchanged.
        if (runningDay > firstPlayDay) {
            firstPlayDay = runningDay;
            SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), runningDay);
            sessionLaunchCount += 1;
            SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), sessionLaunchCount);
        }
        return sessionLaunchCount;
    }

    public int getLaunchDays(Context context) {
        if (context == null) {
            // Falls back to the application when no context is passed; if that is also null the
            // result is 0.
            context = UserAppHelper.getApplication();
        }
        if (context == null) {
            return 0;
        }
        String appName = UserAppHelper.getAppName();
        long firstPlayTime = 0;
        if (AppType.C_GAME_APP.equals(appName)) {
            firstPlayTime = PreferenceHelper.getInstance(context).getInt("user_firstPlayTime", 0);
            // Stored values are epoch seconds; multiplying by 1000 gives milliseconds for the day
            // comparison and for the firstPlayMillis cache.
            firstPlayTime *= 1000;
        } else {
            firstPlayTime = UserAppHelper.getInt2("user_firstPlayTime", 0);
            if (firstPlayTime == 0 && checkAssetExists("oldVersion.txt")) {
                firstPlayTime = PreferenceHelper.getInstance(context).getInt("user_firstPlayTime", 0);
                UserAppHelper.putInt("user_firstPlayTime", (int) firstPlayTime);
            }
            if (firstPlayTime == 0) {
                firstPlayTime = System.currentTimeMillis() / 1000;
                UserAppHelper.putInt("user_firstPlayTime", (int) firstPlayTime);
            }
            firstPlayTime *= 1000;
        }
        firstPlayMillis = firstPlayTime;
        // Only the C_GAME_APP path can leave 0 here, because the other path seeds the current
        // time; this case reports day 1.
        if (firstPlayTime == 0) {
            if (TagLogger.enabled) {
                long currentTime = System.currentTimeMillis();
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
                SimpleDateFormat sdf = DateFormatProvider.getFormat();
                String currentTimeStr = RandomUtil.formatMillis(currentTime, sdf, timeZone);
                UserAppHelper.logDebug("COM-AppLuncherDay", String.format(Locale.ENGLISH, "首次运行，记录时间:%s", currentTimeStr));
            }
            return 1;
        } else if (firstPlayTime > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            if (TagLogger.enabled) {
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
                SimpleDateFormat sdf = DateFormatProvider.getFormat();
                String firstPlayTimeStr = RandomUtil.formatMillis(firstPlayTime, sdf, timeZone);
                String currentTimeStr = RandomUtil.formatMillis(currentTimeMillis, sdf, timeZone);
                UserAppHelper.logDebug("COM-AppLuncherDay", String.format(Locale.ENGLISH, "获取启动日期，首次运行时间:%s, 当前时间:%s", firstPlayTimeStr, currentTimeStr));
            }
            // One is added so that days count from 1. A negative stored value skips both branches
            // and falls through to 0.
            return RandomUtil.daysBetween(firstPlayTime, currentTimeMillis) + 1;
        }
        return 0;
    }

    public void recordLaunch(Context context) {
        String udid = UserAppHelper.getUdid(context);
        // One counter per device, keyed by UDID; it is re-read from storage before incrementing,
        // so the stored value, not the cached one, is the base.
        String key = "UpdateUserLauncherCount_" + udid;
        this.dailyLaunchCount = UserAppHelper.getInt2(key, 0);
        this.dailyLaunchCount += 1;
        UserAppHelper.putInt(key, this.dailyLaunchCount);
        // Also updates todayLaunchCount and possibly firstLaunchToday for the current launch day.
        countLaunchForDay(context);
        if (TagLogger.enabled) {
            UserAppHelper.logDebug("COM-AppLuncherDay", udid + "" + this.dailyLaunchCount + "" + this.todayLaunchCount + "");
        }
    }

    public boolean isFirstLaunchToday() {
        return this.firstLaunchToday;
    }

    public int updateSessionCount(int runningDay) {
        if (!initFirstPlayDay(runningDay)) {
            return 0;
        }
        // Days since first play, counted from 1
        int installDays = 1;
        // Derives whole days from the cached first-play time. A gap of 90,000,000 ms gives
        // 90,000,000/86400 = 1041, then 1041/1000 = 1, so installDays is 2.
        if (firstPlayMillis != 0) {
            long currentTimeMillis = System.currentTimeMillis();
            int calculateDaysFromMillis = (int) (((currentTimeMillis - firstPlayMillis) / 86400L) / 1000L);
            installDays = calculateDaysFromMillis + 1;
            // A clock behind the first-play time can give 0 or less: a gap of -86,400,000 ms gives
            // -1 + 1 = 0, so the value is clamped to 1.
            if (installDays <= 0) {
                installDays = 1;
            }
        }
        if (maxDayIndex == null) {
            int localMaxDay = SharedPreferencesUtil.getInstance().getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
            // On first use the current day index is stored without counting an extra launch.
            if (localMaxDay == -1) {
                SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), installDays);
                localMaxDay = installDays;
            }
            maxDayIndex = localMaxDay;
        }
        if (totalLaunches == null) {
            int localTotalLaunches = SharedPreferencesUtil.getInstance().getInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
            if (localTotalLaunches == -1) {
                localTotalLaunches = 1;
                SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), localTotalLaunches);
            }
            totalLaunches = localTotalLaunches;
        }
        // Each day index larger than any seen before adds exactly one, so the result counts
        // distinct days rather than raw launches.
        if (installDays > maxDayIndex) {
            maxDayIndex = installDays;
            SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), installDays);
            totalLaunches += 1;
            SharedPreferencesUtil.getInstance().setInt(StringDecoder.decode(new byte[]{}, new byte[]{}), totalLaunches);
        }
        return totalLaunches;
    }
}
