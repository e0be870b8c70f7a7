package testsupport;

import android.app.Application;
import android.os.Bundle;

import com.common.common.PerformanceTracker;
import com.common.common.helper.AdsManagerHelper;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import app.helper.ChannelConfig;
import app.helper.PayConstantReader;
import app.helper.UserAppHelper;
import app.launch.BackgroundTimeStore;
import app.launch.ChannelUtil;
import app.launch.LaunchTracker;
import app.launch.UnionIdUtils;
import app.provider.ReportManager;
import app.router.ProviderLocator;
import statistics.Decryptor;
import statistics.EventUploader;
import statistics.NetworkMonitor;
import statistics.ReportDispatcher;
import statistics.ReportScheduler;
import statistics.SessionLevelTracker;
import statistics.StatisticEventFilter;
import tracker.SequenceEventTracker;

import static org.robolectric.Shadows.shadowOf;

/** Starts the SDK the way a game does, on fresh singletons, for one test. */
public final class Sdk {

    /** Constants a game would ship in its own class; tests hand it to PayConstantReader. */
    public static class Constants {
        public static String UMENG_APPKEY = "umeng-key";
        public static String APISIX_APPID = "apisix-app";
        public static String COMPANY_NAME = "QWNtZQ==";
        public static String PublishLocal = "kr:KR,jp:JP";
        public static int forceLogin = 0;
        public static boolean useAppCommonInfoPage = true;
    }

    private Sdk() {
    }

    public static Application start() {
        reset();
        Application app = RuntimeEnvironment.getApplication();
        UserAppHelper.getInstance().initApplication(app);
        return app;
    }

    public static void reset() {
        for (Class<?> type : new Class<?>[]{UserAppHelper.class, ChannelUtil.class, LaunchTracker.class,
                StatisticEventFilter.class, BackgroundTimeStore.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        for (String field : new String[]{"appsFlyerId", "companyNameCache", "umengAppKeyCache"}) {
            ReflectionHelpers.setStaticField(UnionIdUtils.class, field, null);
        }
        ReflectionHelpers.setField(PerformanceTracker.onlineConfigCache, "paramMap", null);
        ((Map<?, ?>) ReflectionHelpers.getField(ProviderLocator.getManager(), "providers")).clear();
        PayConstantReader.constantsClass = null;
        PayConstantReader.constantsClassAlt = null;
        ChannelConfig.debugMode = false;
        UserAppHelper.exiting = false;
        NetworkMonitor.getInstance().enabled = false;
        NetworkMonitor.getInstance().whitelist.clear();
        for (List<String> calls : List.of(Decryptor.calls, SequenceEventTracker.calls, ReportScheduler.calls,
                ReportDispatcher.calls, EventUploader.calls, SessionLevelTracker.calls, ReportManager.calls,
                AdsManagerHelper.calls, NetworkMonitor.calls)) {
            calls.clear();
        }
    }

    /** Puts a value in the application's meta-data, as the game's manifest would. */
    public static void putMetaData(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ApplicationInfo info =
                shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(key, value);
    }

    /** Hands the online config to the app's one cache, as a config fetch does. */
    public static void onlineConfig(String... keyValues) {
        JsonObject config = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            config.addProperty(keyValues[i], keyValues[i + 1]);
        }
        PerformanceTracker.onlineConfigCache.updateCache(RuntimeEnvironment.getApplication(), config, null);
    }

    /** Upload lines of the event backend for one event. */
    public static long uploads(String event) {
        return EventUploader.calls.stream().filter(c -> c.startsWith("upload " + event + " ")).count();
    }
}
