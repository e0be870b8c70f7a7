package statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.helper.PayConstantReader;
import app.provider.ReportManager;
import tracker.SequenceEventTracker;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class StatisticsHelperTest {
    private Application app;

    public static class Constants {
        public static boolean onAppEnterForegroundReportDayStart = true;
    }

    private static HashMap<String, Object> params(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static String lastUpload() {
        return EventUploader.calls.get(EventUploader.calls.size() - 1);
    }

    @Before
    public void setUp() {
        app = Sdk.start();
        SharedPreferencesUtil.getInstance().setInt(app, "app_user_ratio", 50);
        EventUploader.calls.clear();
    }

    @Test
    public void gameEventsAreCountedAndReachTheBackends() {
        StatisticsHelper.trackEvent("start", params("game_name", "g1"), true);
        StatisticsHelper.trackEvent("start", params("game_name", "g1"), true);
        assertTrue(lastUpload(), lastUpload().startsWith("upload start {") && lastUpload().contains("\"total_count\":2"));
        assertTrue(AdsManagerHelper.calls.contains("enterGame g1"));
        assertTrue(ReportScheduler.calls.get(0).startsWith("report start"));
        assertTrue(ReportDispatcher.calls.get(0).startsWith("dispatch start"));

        StatisticsHelper.trackEventWithAttribute("gaming", params("game_name", "g1"));
        assertTrue(lastUpload().contains("\"total_count\":2"));
        assertEquals("only attributed events go to 3 and 4", 2, ReportScheduler.calls.size());

        StatisticsHelper.trackEventWithAttribute("mode_start", params("game_name", "g1", "mode_name", "hard"));
        assertTrue(lastUpload().contains("\"total_count\":1"));
        StatisticsHelper.trackEventWithAttribute("game_start", params("game_name", "g1", "mode_name", "hard", "mode_level", 3));
        assertTrue(AdsManagerHelper.calls.contains("modeLevel game_start 3"));
        StatisticEventFilter filter = StatisticEventFilter.getInstance();
        assertEquals("hard", filter.getModeName());
        assertEquals(3, filter.getModeLevel());
        assertEquals(3, filter.buildGameParams().get("mode_level"));

        StatisticsHelper.trackEventWithAttribute("start", params("game_name", "g 2"));
        assertTrue(AdsManagerHelper.calls.contains("enterGame g 2"));
        assertEquals("g 2", filter.getGameName());
        assertEquals("", filter.getModeName());
        assertEquals(0, filter.getModeLevel());

        StatisticsHelper.trackEventWithAttribute("custom", params(), 3);
        assertFalse("account 3 only", lastUpload().startsWith("upload custom"));
    }

    @Test
    public void lastEventSkipsTheFilteredKinds() {
        StatisticsHelper.trackEventWithAttribute("shop_open", params("item", "sword"));
        StatisticsHelper.trackEventNoParams("app_run");
        StatisticsHelper.trackEventNoParams("pay_click");
        StatisticsHelper.trackEventWithAttribute("shop_close", params(), 3);
        StatisticEventFilter filter = StatisticEventFilter.getInstance();
        assertEquals("shop_open", filter.getLastEvent());
        assertEquals("sword", filter.getLastParams().get("item"));

        Sdk.onlineConfig("last_event_filter", "shop_close, bag_open");
        StatisticsHelper.trackEventNoParams("app_home");
        StatisticsHelper.trackEventNoParams("bag_open");
        assertEquals("shop_open", filter.getLastEvent());
        StatisticsHelper.trackEventNoParams("bag_close");
        assertEquals("bag_close", filter.getLastEvent());
    }

    @Test
    public void ratioFiltersAndEventRulesDropEvents() {
        StatisticsHelper.trackEventNoParams("ui_open");
        StatisticsHelper.trackEventNoParams("game_behavior");
        assertTrue(EventUploader.calls.isEmpty());
        assertTrue(AdsManagerHelper.calls.containsAll(Arrays.asList("event ui_open", "event game_behavior")));

        Sdk.onlineConfig("UIAndElementRatio", "60", "GameBehaviorRatio", "40", "AdReportRatio", "50",
                "BuglyLoadAllInfoRatio", "0", "nds_event_filter", "evt_blocked, evt_other");
        StatisticsHelper.trackEventNoParams("ui_open");
        StatisticsHelper.trackEventNoParams("game_behavior");
        StatisticsHelper.trackEventNoParams("evt_blocked");
        StatisticsHelper.trackEventNoParams("evt_kept");
        assertEquals(2, EventUploader.calls.size());
        assertTrue(EventUploader.calls.get(0).startsWith("upload ui_open"));
        assertTrue(EventUploader.calls.get(1).startsWith("upload evt_kept"));

        StatisticEventFilter filter = StatisticEventFilter.getInstance();
        assertTrue(filter.adReportFilter());
        assertFalse(filter.shouldLoadAllBuglyInfo());
        Sdk.onlineConfig("BuglyLoadAllInfoRatio", "100");
        assertTrue(filter.shouldLoadAllBuglyInfo());
    }

    @Test
    public void backgroundAndForegroundCarryTheBackgroundTime() {
        StatisticsHelper.onAppForeground(app);
        assertEquals("upload app_foreground {}", lastUpload());

        StatisticsHelper.trackEventWithAttribute("shop_open", params("item", "sword"));
        StatisticsHelper.reportAppBackground(app);
        assertTrue(lastUpload().contains("\"last_event\":\"shop_open\"") && lastUpload().contains("\"item\":\"sword\""));
        assertTrue(Decryptor.calls.containsAll(Arrays.asList("flush", "labelEvent app app_background")));
        assertTrue(SequenceEventTracker.calls.contains("flush"));

        PayConstantReader.constantsClass = Constants.class;
        StatisticsHelper.onAppForeground(app);
        assertTrue(lastUpload(), lastUpload().matches("upload app_foreground \\{\"background_duration\":\\d+\\}"));
        assertTrue(Decryptor.calls.contains("labelEvent app app_foreground"));
        assertTrue(SessionLevelTracker.calls.contains("reportSession") && ReportManager.calls.contains("flushCache"));
    }

    @Test
    public void initStartsTheBackendsAndTheSiblingsReachThem() {
        StatisticsHelper.init(app, Executors.newSingleThreadExecutor());
        assertTrue(Decryptor.calls.contains("init") && SequenceEventTracker.calls.contains("init"));
        assertTrue(ReportScheduler.calls.contains("start false") && EventUploader.calls.contains("init"));
        assertTrue(lastUpload().startsWith("upload app_launch"));

        StatisticsHelper.reportEventCount(app, "kill", 3);
        StatisticsHelper.reportLabelEvent(app, "kill", "boss", 1);
        StatisticsHelper.reportDuration(app, "level", 30);
        StatisticsHelper.reportEventSimple(app, "tap");
        StatisticsHelper.reportTimedEvent(app, "level", "l1", 40, 2);
        assertEquals(Arrays.asList("count kill 3", "labelCount kill boss 1", "duration level 30", "event tap",
                "timedEvent level l1 40 2"), Decryptor.calls.subList(Decryptor.calls.size() - 5, Decryptor.calls.size()));
        StatisticsHelper.reportOrderedEvent("tutorial", "step1");
        assertTrue(SequenceEventTracker.calls.contains("sequence tutorial step1"));

        StatisticsHelper.trackEventJson("json_evt", "{\"a\":1}");
        assertEquals("upload json_evt {\"a\":1}", lastUpload());
        StatisticsHelper.trackEvent("no_params", null, false);
        assertEquals("upload no_params {}", lastUpload());
        StatisticsHelper.reportAppUsageLevel(2);
        assertTrue(SessionLevelTracker.calls.contains("level 2") && ReportScheduler.calls.contains("level 2")
                && ReportManager.calls.contains("level 2"));
        assertEquals("upload app_run_level {\"level\":2}", lastUpload());
        StatisticsHelper.setDebugMode(true);
        assertTrue(Decryptor.debugMode);
    }
}
