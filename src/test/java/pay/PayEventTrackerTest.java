package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.pay.PayStatisticUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class PayEventTrackerTest {

    @Before
    public void setUp() {
        Sdk.start();
        PayStatisticUtil.events.clear();
    }

    private static void later() throws InterruptedException {
        Thread.sleep(3);
    }

    private static List<String> reported() {
        List<String> lines = new ArrayList<>();
        for (HashMap<String, Object> event : PayStatisticUtil.events) {
            assertTrue(event.toString(), ((Long) event.get("_duration_ms")) > 0);
            lines.add(event.get("action") + " " + event.get("result"));
        }
        return lines;
    }

    @Test
    public void eachStageReportsItsResultAndDurationOnceForItsOrder() throws Exception {
        PayEventTracker.markSceneStart();
        PayEventTracker.startCreateOrder();
        PayEventTracker.startCallPaySdk();
        PayEventTracker.startPayResult("o1");
        PayEventTracker.startOrderVerify("o1");
        PayEventTracker.startSendProperty("o1");
        PayEventTracker.startAfterPay("o1");
        later();
        PayEventTracker.reportCreateOrderPre();
        PayEventTracker.finishCreateOrder(true, "o1");
        PayEventTracker.reportBeforePay(false, "o1", "no_network");
        PayEventTracker.finishCallPaySdk(true, "o1");
        PayEventTracker.finishPayResult(true, "other");
        PayEventTracker.finishPayResult(true, "o1");
        PayEventTracker.finishOrderVerify(false, "o1");
        PayEventTracker.reportSendProperty(true, "o1");
        PayEventTracker.finishAfterPay(true, "o1");
        PayEventTracker.finishAllScene(true, "other", null);
        PayEventTracker.finishAllScene(true, "o1", null);
        PayEventTracker.finishPayResult(true, "o1");
        PayEventTracker.finishCreateOrder(true, "o1");

        assertEquals(List.of("create_order_pre null", "create_order success", "before_pay failed",
                "call_pay_sdk_api success", "pay_result success", "order_verify failed", "send_property success",
                "after_pay success", "all_scene success"), reported());
        assertEquals("no_network", PayStatisticUtil.events.get(2).get("fail_scene"));
    }

    @Test
    public void nothingIsReportedWhenThePerformanceSwitchIsOff() throws Exception {
        ReflectionHelpers.setStaticField(PayEventTracker.class, "performanceEnabled", false);
        try {
            PayEventTracker.startCreateOrder();
            later();
            PayEventTracker.finishCreateOrder(true, "o2");
            assertTrue(PayStatisticUtil.events.isEmpty());
        } finally {
            ReflectionHelpers.setStaticField(PayEventTracker.class, "performanceEnabled", true);
        }
    }
}
