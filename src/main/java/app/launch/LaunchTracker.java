/*
 * Tracks how often and over how many days the app has been launched, keeping counts in persistent
 * key-value stores reached through UserAppHelper, SharedPreferencesUtil and LegacyPrefs. A lazily
 * built singleton loads the per-channel launch count and records the previous launch time when
 * first created, and recordLaunch then raises the channel count and the per-day count. First-play
 * time and play times come from the current store, fall back to the legacy store when an
 * oldVersion.txt asset marks an upgrade install, and are seeded with now or 1 when absent.
 * updateVersionCount and updateDayCount share the version gate in trackVersion and cache stored
 * values in fields after the first read, and updateDayCount depends on firstPlayMillis, which only
 * getLaunchDays sets.
 */
package app.launch;

import codec.StringDecoder;
import android.content.Context;
import android.content.res.AssetManager;

import app.helper.UserAppHelper;
import com.common.common.AppType;
import com.common.common.utils.SharedPreferencesUtil;

import java.io.InputStream;
import java.util.Locale;
import java.util.TimeZone;

public class LaunchTracker {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile LaunchTracker instance = null;
    private int launcherCount = 0;                      //启动次数
    private int dailyLaunchCount = 0;                   //当天启动次数
    private boolean isFirstLaunch = false;              //是否当天首次启动
    private long lastLaunchTime = 0;
    /**
     * First-play time in milliseconds, set only by getLaunchDays; until that runs it stays 0, and
     * updateDayCount then treats the day offset as 1.
     */
    private long firstPlayMillis;

    /**
     * Private so instances come only from getInstance; it reads the stored count for the
     * application's channel, then reads and updates the launch time, so lastLaunchTime holds the
     * earlier launch.
     */
    private LaunchTracker() {
        String channel = UserAppHelper.getChannelId(UserAppHelper.getApplication());
        launcherCount = UserAppHelper.readInt("UpdateUserLauncherCount_" + channel, 0);
        //获取上次启动时间
        recordLastLaunchTime();
    }

    public static LaunchTracker getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two racing threads from each building one.
        if (instance == null) {
            synchronized (LaunchTracker.class) {
                if (instance == null) {
                    instance = new LaunchTracker();
                }
            }
        }
        return instance;
    }


    //判断assets中是否有某个文件
    private static boolean hasAssetFile(String fileName) {

        boolean hasAssetFile = true;
        AssetManager am = UserAppHelper.getApplication().getAssets();
        InputStream is = null;
        // Opening and closing the asset is the existence test; any exception, including a missing
        // file, yields false and is logged with the file name.
        try {
            is = am.open(fileName);
            is.close();
        } catch (Exception e) {
            hasAssetFile = false;
            e.printStackTrace();
            TagLogger.log("COM-AppLuncherDay", fileName + "");
        }

        return hasAssetFile;
    }

    /**
     * Returns the first-play time in seconds since the epoch, or 0 for a null context. For the
     * game app type it reads only the legacy store and returns the current time without saving it
     * when nothing is stored; otherwise it stores a value on first use, so later calls return the
     * same number.
     */
    public static int getFirstPlayTime(Context context) {
        if (context != null) {
            if (AppType.C_GAME_APP.name.equals(UserAppHelper.getAppTypeName())) {
                int tFirstPlayTime = LegacyPrefs.getInstance(context).getInt("user_firstPlayTime", 0);
                return tFirstPlayTime != 0 ? tFirstPlayTime : (int) (System.currentTimeMillis() / 1000);
            } else {
                long tFirstPlayTime = UserAppHelper.readInt("user_firstPlayTime", 0);
                // A zero in the current store plus the oldVersion.txt asset marks an upgrade
                // install, so the legacy value is copied over; if that is also 0, the next step
                // seeds it.
                if (tFirstPlayTime == 0 && hasAssetFile("oldVersion.txt")) {
                    tFirstPlayTime = LegacyPrefs.getInstance(context).getInt("user_firstPlayTime", 0);
                    UserAppHelper.saveInt("user_firstPlayTime", (int) tFirstPlayTime);
                }

                if (tFirstPlayTime == 0) {
                    // Kept in seconds so it fits the int store, which milliseconds would overflow.
                    tFirstPlayTime = System.currentTimeMillis() / 1000;
                    UserAppHelper.saveInt("user_firstPlayTime", (int) tFirstPlayTime);
                }
                return (int) (tFirstPlayTime);
            }
        }

        return 0;
    }

    /**
     * Same lookup order as getFirstPlayTime but for play times, with 1 as the default instead of
     * the current time; 0 comes back only for a null context, and nothing here increments the
     * value.
     */
    public static int getPlayTimes(Context context) {
        if (context != null) {
            if (AppType.C_GAME_APP.name.equals(UserAppHelper.getAppTypeName())) {
                int tPlayTimes = LegacyPrefs.getInstance(context).getInt("user_playTimes", 0);
                return tPlayTimes != 0 ? tPlayTimes : 1;
            } else {
                int times = UserAppHelper.readInt("user_playTimes", 0);

                if (times == 0 && hasAssetFile("oldVersion.txt")) {
                    times = LegacyPrefs.getInstance(context).getInt("user_playTimes", 0);
                    UserAppHelper.saveInt("user_playTimes", (int) times);
                }

                if (times == 0) {
                    times = 1;
                    UserAppHelper.saveInt("user_playTimes", (int) times);
                }
                return (int) (times);
            }
        }

        return 0;
    }

    /**
     * 更新当天启动次数
     */
    private void updateLauncherDayCount(Context context) {

        // The key joins the prefix with the launch-days string from LaunchHelper, so each distinct
        // string gets its own counter; a stored 0 marks the first launch under that key and sets
        // isFirstLaunch.
        String launchDays = com.common.common.LaunchHelper.getLauncherDays(context);
        String key_day = "UpdateUserLauncherCount_" + launchDays;
        dailyLaunchCount = UserAppHelper.readInt(key_day, 0);
        if (dailyLaunchCount == 0) {
            isFirstLaunch = true;
        }
        dailyLaunchCount++;
        UserAppHelper.saveInt(key_day, dailyLaunchCount);
    }

    /**
     * 获取自首次运行起的启动天数
     */
    public int getLaunchDays(Context context) {
        // Day 1 is the first-play day, since the result is daysBetween plus one; the first-play
        // time is cached in firstPlayMillis for updateDayCount. A null context falls back to the
        // application, and 0 is returned if that is null too.
        if (context == null) {
            context = UserAppHelper.getApplication();
        }
        if (context == null) {
            return 0;
        }
        if (AppType.C_GAME_APP.name.equals(UserAppHelper.getAppTypeName())) {
            firstPlayMillis = LegacyPrefs.getInstance(context).getInt("user_firstPlayTime", 0) * 1000L;
        } else {
            long tFirstPlayTime = UserAppHelper.readInt("user_firstPlayTime", 0);
            if (tFirstPlayTime == 0 && hasAssetFile("oldVersion.txt")) {
                //判断是否是老版本覆盖安装，如果是，获取老版本的计数
                tFirstPlayTime = LegacyPrefs.getInstance(context).getInt("user_firstPlayTime", 0);
                UserAppHelper.saveInt("user_firstPlayTime", (int) tFirstPlayTime);
            }
            if (tFirstPlayTime == 0) {
                tFirstPlayTime = System.currentTimeMillis() / 1000;
                UserAppHelper.saveInt("user_firstPlayTime", (int) tFirstPlayTime);
            }
            firstPlayMillis = tFirstPlayTime * 1000L;
        }

        long now = System.currentTimeMillis();
        // The time zone only formats the log text; the day count itself comes from
        // DateUtil.daysBetween.
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
        // Reached only for the game app type with no legacy first-play time, since the other
        // branch always seeds a nonzero value; this counts as day 1.
        if (firstPlayMillis == 0) {
            String nowTimeStr = DateUtil.format(now,
                    "yyyy-MM-dd HH:mm:ss", timeZone);
            UserAppHelper.logInfo("COM-AppLuncherDay", String.format(
                    Locale.ENGLISH,
                    "首次运行，记录时间:%s", nowTimeStr));

            return 1;
        } else if (firstPlayMillis > 0) {
            //首次运行时间
            int days = DateUtil.daysBetween(firstPlayMillis, now) + 1;
            String firstRunTime = DateUtil.format(firstPlayMillis, "yyyy-MM-dd HH:mm:ss", timeZone);
            String nowTimeStr = DateUtil.format(now, "yyyy-MM-dd HH:mm:ss", timeZone);
            UserAppHelper.logInfo("COM-AppLuncherDay", String.format(
                    Locale.ENGLISH,
                    "获取启动日期，首次运行时间:%s, 当前时间:%s",
                    firstRunTime, nowTimeStr));
            return days;
        }
        return 0;
    }

    /**
     * Returns 0 when LaunchHelper reports an install version for the application, otherwise the
     * channel launch count held in memory.
     */
    public int getNonInstallLaunchCount() {
        boolean isInstallUpdateVersion = com.common.common.LaunchHelper.isInstallVersion(UserAppHelper.getApplication());
        if (isInstallUpdateVersion) {
            return 0;
        } else {
            return launcherCount;
        }
    }

    public long getLastLaunchTime() {
        return lastLaunchTime;
    }

    /**
     * 判断状态是否正常
     */
    public boolean isStateReady() {
        // Ready only when ServiceChecker reports the application both in the foreground and with
        // enough energy.
        boolean isForeground = ServiceChecker.getInstance().isForeground(UserAppHelper.getApplication());
        boolean isHasEnoughEnergy = ServiceChecker.getInstance().hasEnoughEnergy(UserAppHelper.getApplication());

        return isForeground && isHasEnoughEnergy;
    }

    public int getLauncherCount() {
        return launcherCount;
    }

    public boolean isFirstLaunch() {
        return isFirstLaunch;
    }

    /**
     * 读取上次启动时间，并记录本次启动时间
     */
    public void recordLastLaunchTime() {
        // The stored time only moves forward: a clock set back leaves it unchanged, while
        // lastLaunchTime still takes the stored value read here.
        lastLaunchTime = SharedPreferencesUtil.getInstance()
                .getLong("AppLastLaunchTime", 0);
        long curTime = System.currentTimeMillis();
        if (curTime > lastLaunchTime) {
            SharedPreferencesUtil.getInstance()
                    .setLong("AppLastLaunchTime", curTime);
        }
        TagLogger.log("COM-AppLuncherDay", "appLastLaunchTime.>" + lastLaunchTime + "<.." +
                "curTime.." + ">" + curTime);
    }

    /**
     * Cached copies of stored counters, null until first read from SharedPreferencesUtil; after
     * that the fields, not the store, drive the comparisons.
     */
    private Integer savedLaunchCount;
    private Integer savedActiveDayCount;
    private Integer savedVersionCode;
    private Integer savedSessionCount;
    /**
     * Once cleared by trackVersion it stays false for the life of this instance, so both counters
     * return 0.
     */
    private boolean canTrackVersion = true;

    /**
     * Gate for both counters: with no stored version code (-1), tracking starts only when the
     * given code is 1, which is then stored; any other code turns tracking off. A stored code is
     * cached and tracking proceeds without checking the given code.
     */
    public boolean trackVersion(int versionCode) {
        if (!canTrackVersion) {
            return false;
        }
        if (null == savedVersionCode) {
            int storedVersionCode = SharedPreferencesUtil.getInstance()
                    .getInt(StringDecoder.KeyBuilder.decode(new byte[]{}, new byte[]{}), -1);
            if (-1 == storedVersionCode) {
                if (1 != versionCode) {
                    canTrackVersion = false;
                    return false;
                }
                SharedPreferencesUtil.getInstance()
                        .setInt(StringDecoder.KeyBuilder.decode(new byte[]{}, new byte[]{}), versionCode);
                savedVersionCode = versionCode;
            } else {
                savedVersionCode = storedVersionCode;
            }
        }
        return true;
    }

    /**
     * Counts upgrades: the count starts at 1 and rises by one per call whose code exceeds the
     * cached one, so stored code 1 and count 1, then a call with 3, stores 3 and returns 2;
     * another call with 3 returns 2 again. Returns 0 when the gate refuses.
     */
    public int updateVersionCount(int versionCode) {
        if (!trackVersion(versionCode)) {
            return 0;
        }
        if (null == savedLaunchCount) {
            int storedLaunchCount = SharedPreferencesUtil.getInstance()
                    .getInt(StringDecoder.KeyBuilder.decode(new byte[]{}, new byte[]{}), -1);
            if (-1 == storedLaunchCount) {
                SharedPreferencesUtil.getInstance()
                        .setInt(StringDecoder.KeyBuilder.decode(new byte[]{}, new byte[]{}), 1);
                savedLaunchCount = 1;
            } else {
                savedLaunchCount = storedLaunchCount;
            }
        }
        if (versionCode > savedVersionCode) {
            savedVersionCode = versionCode;
            SharedPreferencesUtil.getInstance()
                    .setInt(StringDecoder.KeyBuilder.decode(new byte[]{}, new byte[]{}), versionCode);

            ++savedLaunchCount;
            SharedPreferencesUtil.getInstance()
                    .setInt(StringDecoder.KeyBuilder.decode(new byte[]{}, new byte[]{}), savedLaunchCount);
        }
        return savedLaunchCount;
    }

    public int updateDayCount(int versionCode) {
        if (!trackVersion(versionCode)) {
            return 0;
        }
        // One-based day offset from first play: 86400 seconds times 1000 is one day in
        // milliseconds, so 36 hours after first play gives 1 + 1 = 2.
        int last = firstPlayMillis != 0 ? (int) ((System.currentTimeMillis() - firstPlayMillis) / 86400L / 1000L) + 1 : 1;
        // Covers a clock earlier than the first-play time, which would give 0 or less.
        if (last <= 0) {
            last = 1;
        }
        if (null == savedActiveDayCount) {
            int storedActiveDayCount = SharedPreferencesUtil.getInstance()
                    .getInt(StringDecoder.KeyBuilder.decode(new byte[]{}, new byte[]{}), -1);
            if (-1 == storedActiveDayCount) {
                SharedPreferencesUtil.getInstance()
                        .setInt(StringDecoder.KeyBuilder.decode(new byte[]{}, new byte[]{}), last);
                savedActiveDayCount = last;
            } else {
                savedActiveDayCount = storedActiveDayCount;
            }
        }
        // The session count starts at 1 when nothing is stored.
        if (null == savedSessionCount) {
            int storedSessionCount = SharedPreferencesUtil.getInstance()
                    .getInt(StringDecoder.KeyBuilder.decode(new byte[]{}, new byte[]{}), -1);
            if (-1 == storedSessionCount) {
                SharedPreferencesUtil.getInstance()
                        .setInt(StringDecoder.KeyBuilder.decode(new byte[]{}, new byte[]{}), 1);
                savedSessionCount = 1;
            } else {
                savedSessionCount = storedSessionCount;
            }
        }
        // The session count rises once per call that lands on a later day offset than the cached
        // one, so repeated launches on one day count once; cached day 2 and session 2, then a call
        // on day 5, stores 5 and returns 3.
        if (last > savedActiveDayCount) {
            savedActiveDayCount = last;
            SharedPreferencesUtil.getInstance()
                    .setInt(StringDecoder.KeyBuilder.decode(new byte[]{}, new byte[]{}), last);

            ++savedSessionCount;
            SharedPreferencesUtil.getInstance()
                    .setInt(StringDecoder.KeyBuilder.decode(new byte[]{}, new byte[]{}), savedSessionCount);
        }
        return savedSessionCount;
    }

    /**
     * Reads the stored channel count again rather than using launcherCount, adds one, stores it,
     * then updates the per-day counter and isFirstLaunch before logging both counts.
     */
    public void recordLaunch(Context context) {
        String channel = UserAppHelper.getChannelId(context);
        String writeKey = "UpdateUserLauncherCount_" + channel;
        int count = UserAppHelper.readInt(writeKey, 0);
        count++;
        launcherCount = count;
        UserAppHelper.saveInt(writeKey, count);
        updateLauncherDayCount(context);
        UserAppHelper.logInfo("COM-AppLuncherDay",
                channel + "" + count + "" + dailyLaunchCount + "");
    }

}
