package consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.common.route.privacy.NewGDPRDelegate;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.helper.PayConstantReader;
import executor.TaskExecutor;
import statistics.EventUploader;
import testsupport.Sdk;
import tracking.ConsentTracker;

@RunWith(RobolectricTestRunner.class)
public class UmpHelperTest {
    private final List<String> completed = new ArrayList<>();
    private final NewGDPRDelegate delegate = (requestId, code, message) -> completed.add(requestId + " " + code + " " + message);
    private Application app;
    private Activity activity;

    public static class NoTimeout {
        public static boolean disableUmpTimeout = true;
    }

    @Before
    public void setUp() {
        app = Sdk.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectionHelpers.setStaticField(UmpHelper.class, "instance", null);
        ConsentTracker.consents.clear();
        UserMessagingPlatform.answers = true;
        UserMessagingPlatform.formAvailable = true;
        UserMessagingPlatform.purposeConsents = "1011";
    }

    @After
    public void tearDown() {
        UserMessagingPlatform.updateError = null;
        UserMessagingPlatform.privacyOptionsError = null;
    }

    /** Runs the SDK's answer, waits for the background task that reports the given event, then lets the user
     * dismiss the form (a user takes longer than that task). */
    private static void settle(String event) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).runOneTask();
        ThreadPoolExecutor executor = (ThreadPoolExecutor) TaskExecutor.getExecutor();
        for (int i = 0; i < 250 && (Sdk.uploads(event) == 0 || executor.getActiveCount() > 0); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aShownFormSavesTheConsentAndCompletes() throws Exception {
        final int[] results = {0};
        UmpHelper.getInstance().setResultListener(() -> results[0]++);
        UmpHelper.getInstance().requestConsent(activity, delegate);
        settle("gdpr_ump_request_duration");

        assertEquals(List.of("0 0 onConsentFormDismissed"), completed);
        assertTrue(EventUploader.calls.stream().anyMatch(c -> c.startsWith("upload gdpr_ump_request_duration")
                && c.contains("\"result\":\"success\"")));
        assertTrue(EventUploader.calls.stream().anyMatch(c -> c.contains("\"name\":\"launcher\"") && c.contains("\"result\":\"1011\"")));
        assertEquals(1, results[0]);
        assertTrue(ConsentTracker.consents.contains(true));
        assertTrue(UmpHelper.getInstance().getUserConsent(app));
        assertTrue(UmpHelper.getInstance().hasUserConsent(app));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("the time-out was cancelled", 1, completed.size());
    }

    @Test
    public void aFailedUpdateCompletesAndReportsTheFailure() throws Exception {
        UserMessagingPlatform.updateError = new FormError(2, "offline");
        UserMessagingPlatform.formAvailable = false;
        UmpHelper.getInstance().requestConsent(activity, delegate);
        settle("gdpr_ump_request_duration");
        assertEquals(List.of("0 0 onConsentInfoUpdateFailure"), completed);
        assertTrue(EventUploader.calls.stream().anyMatch(c -> c.contains("\"result\":\"fail\"")));
        assertEquals(List.of(false), ConsentTracker.consents);
    }

    @Test
    public void withoutAnActivityOrAnAnswer() {
        UmpHelper.getInstance().requestConsent(app, delegate);
        assertEquals(List.of("0 0 Activity 为空"), completed);

        UserMessagingPlatform.answers = false;
        UmpHelper.getInstance().requestConsent(activity, delegate);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, completed.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("0 0 Timeout", completed.get(1));

        PayConstantReader.constantsClass = NoTimeout.class;
        ReflectionHelpers.setStaticField(UmpHelper.class, "instance", null);
        UmpHelper.getInstance().requestConsent(activity, delegate);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, completed.size());
    }

    @Test
    public void consentIsReadFromMemoryAndAfterARestart() throws Exception {
        UmpHelper helper = UmpHelper.getInstance();
        assertFalse(helper.getUserConsent(app));
        assertTrue(helper.hasUserConsent(app));
        assertFalse(helper.getUserConsent(null));

        UserMessagingPlatform.purposeConsents = "00000000000";
        helper.requestConsent(activity, delegate);
        settle("gdpr_ump_request_duration");
        assertTrue(helper.getUserConsent(app));
        assertFalse(helper.hasUserConsent(app));

        ReflectionHelpers.setStaticField(UmpHelper.class, "instance", null);
        assertTrue(UmpHelper.getInstance().getUserConsent(app));
        assertFalse(UmpHelper.getInstance().hasUserConsent(app));
    }

    @Test
    public void privacyOptionsCompleteWithTheFormsAnswer() {
        UmpHelper.getInstance().showPrivacyOptions(activity, 7, "eu", delegate);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("7 0 onConsentFormDismissed"), completed);
        assertTrue(EventUploader.calls.stream().anyMatch(c -> c.contains("\"name\":\"game\"") && c.contains("\"result\":\"1011\"")));

        UserMessagingPlatform.privacyOptionsError = new FormError(3, "not required");
        UmpHelper.getInstance().showPrivacyOptions(activity, 8, "eu", delegate);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8 3 not required", completed.get(1));

        UmpHelper.getInstance().showPrivacyOptions(app, 9, "eu", delegate);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, completed.size());
    }
}
