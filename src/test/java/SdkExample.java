/*
 * Starts the SDK in Robolectric through UserAppHelper.initApplication, then exercises launch
 * tasks, the channel index, an intent's launch message, an online config value, event tracking and
 * a sensitive-word check. It prints each result instead of asserting.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.common.common.PerformanceTracker;
import com.common.route.sensitiveword.SensitiveWordProvider;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.helper.UserAppHelper;
import app.launch.ChannelUtil;
import app.router.ProviderLocator;
import statistics.EventUploader;
import statistics.StatisticsHelper;
import testsupport.Sdk;

/** README's example: starts the SDK as a game's Application does and prints what a few calls return. */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Set before initApplication so the value is in place when the SDK starts.
        Sdk.putMetaData("UMENG_CHANNEL", "oppo:1|vivo:1");
        UserAppHelper.getInstance().initApplication(app);

        UserAppHelper helper = UserAppHelper.getInstance();
        // false marks a task that need not be redone on every launch.
        helper.registerTask("privacy", false);
        System.out.println("tasks completed before privacy: " + helper.areTasksCompleted());
        helper.completeTask("privacy", false);
        System.out.println("tasks completed after privacy: " + helper.areTasksCompleted());

        System.out.println("channel: " + ChannelUtil.getInstance().getIndex());
        // The msg query value of the comopen URI becomes the saved launch message.
        UserAppHelper.handleIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("comopen://open?msg=welcome")));
        System.out.println("launch message: " + UserAppHelper.getSavedData());

        Sdk.onlineConfig("UIAndElementRatio", "100");
        System.out.println("online UIAndElementRatio: " + PerformanceTracker.getOnlineConfigParams("UIAndElementRatio"));
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_name", "puzzle");
        // The same event is tracked twice, so the printed upload count shows how repeats reach the
        // backend.
        StatisticsHelper.trackEventWithAttribute("start", params);
        StatisticsHelper.trackEventWithAttribute("start", params);
        System.out.println("events reaching the upload backend: " + EventUploader.calls);

        // answered by the sensitive-word server that -Dvolley.host.sensitiveword points at ({} without one)
        final String[] verdict = {null};
        // The provider is looked up by its interface; the one-element array lets the lambda store
        // the verdict.
        ProviderLocator.getManager().getProvider(SensitiveWordProvider.class)
                .checkThirdSensitiveInfo(1, "good game", "chat", value -> verdict[0] = value);
        // Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper each time so
        // posted callbacks run; null is printed if no verdict arrives.
        for (int i = 0; i < 500 && verdict[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("sensitive-word check: " + verdict[0]);
    }
}
