/*
 * Times the stages of a payment flow and reports each one's duration. Each start method records a
 * timestamp under a stage name, and the matching finish or report method builds result parameters
 * and passes them to reportEvent. reportEvent sends the action, the elapsed milliseconds and the
 * parameters to PayStatisticUtil, then forgets that start. Several stages also remember the order
 * id given at start (or, for createOrder, on success), report only for a matching id, and then
 * clear it so each start is reported at most once.
 */
package pay;

import app.launch.ValueConverter;

import android.text.TextUtils;

import com.common.common.PerformanceTracker;
import com.common.pay.PayStatisticUtil;

import codec.StringDecoder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayEventTracker {

    /**
     * Stage names serve both as keys in startTimes and as the reported "action" value.
     */
    public static String allScene = "all_scene";
    public static String createOrder = "create_order";
    public static String callPaySdkApi = "call_pay_sdk_api";
    public static String beforePay = "before_pay";
    public static String sendProperty = "send_property";
    public static String afterPay = "after_pay";
    public static String payResult = "pay_result";
    public static String createOrderPre = "create_order_pre";
    public static String orderVerify = "order_verify";


    private static String performanceConfigKey = "enable_pay_performance";
    /**
     * Holds one start time per stage, so a second start for the same stage overwrites the first
     * and timing runs from the latest start.
     */
    private static ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();
    /**
     * Read once when the class loads, so later config changes are not seen. Tracking is on when
     * the converted value equals 1, and 1 is also passed as the fallback.
     */
    private static boolean performanceEnabled = ValueConverter.intOrDefault(PerformanceTracker.getOnlineConfigParams(performanceConfigKey), 1) == 1;

    /**
     * Set only by a successful finishCreateOrder and matched by finishAllScene.
     */
    private static String createOrderId = "";

    private static String payResultId = "";

    private static String verifyOrderId = "";

    private static String sendPropertyId = "";

    private static String afterPayOrderId = "";


    public static void startAfterPay(String orderId) {
        afterPayOrderId = orderId;
        recordStart(afterPay);
    }

    public static void startCallPaySdk() {
        recordStart(callPaySdkApi);
    }

    /**
     * Has no order-id guard, so it reports whenever a callPaySdkApi start is pending.
     */
    public static void finishCallPaySdk(boolean success, String orderId) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        if (success) {
            result.put("result", "success");
        } else {
            result.put("result", "failed");
        }
        result.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        reportEvent(callPaySdkApi, result);
    }


    public static void startCreateOrder() {
        recordStart(createOrder);
    }

    /**
     * On failure createOrderId is left unchanged, so finishAllScene still matches whatever id was
     * stored before.
     */
    public static void finishCreateOrder(boolean success, String orderId) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        if (success) {
            result.put("result", "success");
            result.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
            createOrderId = orderId;
        } else {
            result.put("result", "failed");
        }
        reportEvent(createOrder, result);
    }


    public static void startOrderVerify(String orderId) {
        verifyOrderId = orderId;
        recordStart(orderVerify);
    }

    public static void finishOrderVerify(boolean success, String orderId) {
        // A null or non-matching id is ignored, which drops reports from stale or overlapping
        // verifications.
        if (orderId != null && TextUtils.equals(orderId, verifyOrderId)) {

            HashMap<String, Object> result = new HashMap<String, Object>();
            if (success) {
                result.put("result", "success");
            } else {
                result.put("result", "failed");
            }

            result.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);

            reportEvent(orderVerify, result);

            // Clearing the id stops a repeated finish call for the same order from reporting a
            // second time.
            verifyOrderId = "";
        }
    }


    public static void startPayResult(String orderId) {
        payResultId = orderId;
        recordStart(payResult);
    }


    public static void finishPayResult(boolean success, String orderId) {
        if (orderId != null && TextUtils.equals(orderId, payResultId)) {
            HashMap<String, Object> result = new HashMap<String, Object>();

            if (success) {
                result.put("result", "success");
            } else {
                result.put("result", "failed");
            }
            result.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
            reportEvent(payResult, result);
            payResultId = "";
        }
    }


    /**
     * Starts three stage timers from the same moment; each is reported separately later.
     */
    public static void markSceneStart() {
        recordStart(allScene);
        recordStart(beforePay);
        recordStart(createOrderPre);

    }

    /**
     * Sends only the action and duration, since no parameters are added.
     */
    public static void reportCreateOrderPre() {
        HashMap<String, Object> result = new HashMap<String, Object>();
        reportEvent(createOrderPre, result);
    }


    /**
     * No id guard here. fail_scene is added only on failure, and the order id only when it is
     * non-empty.
     */
    public static void reportBeforePay(boolean success, String orderId, String reason) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        if (success) {
            result.put("result", "success");
        } else {
            result.put("result", "failed");
            result.put("fail_scene", reason);
        }
        if (!TextUtils.isEmpty(orderId)) {
            result.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        }
        reportEvent(beforePay, result);
    }


    public static void finishAllScene(boolean success, String orderId, String reason) {
        // Unlike the other finish methods there is no null check. TextUtils.equals treats two
        // nulls as equal, so a null id matches only when createOrderId is also null.
        if (TextUtils.equals(orderId, createOrderId)) {
            HashMap<String, Object> result = new HashMap<String, Object>();
            if (success) {
                result.put("result", "success");
            } else {
                result.put("result", "failed");

                result.put("fail_scene", reason);
            }

            if (!TextUtils.isEmpty(orderId)) {
                result.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
            }

            reportEvent(allScene, result);

            createOrderId = "";
        }
    }


    public static void startSendProperty(String orderId) {
        sendPropertyId = orderId;
        recordStart(sendProperty);
    }

    public static void reportSendProperty(boolean success, String orderId) {
        if (orderId != null && TextUtils.equals(orderId, sendPropertyId)) {
            HashMap<String, Object> result = new HashMap<String, Object>();
            if (success) {
                result.put("result", "success");
            } else {
                result.put("result", "failed");
            }
            result.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
            reportEvent(sendProperty, result);
            sendPropertyId = "";
        }
    }


    public static void finishAfterPay(boolean success, String orderId) {

        if (orderId != null && TextUtils.equals(orderId, afterPayOrderId)) {
            HashMap<String, Object> result = new HashMap<String, Object>();
            if (success) {
                result.put("result", "success");
            } else {
                result.put("result", "failed");
            }
            result.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);

            reportEvent(afterPay, result);

            afterPayOrderId = "";
        }
    }


    // Remembers when the given stage started, if performance tracking is enabled.
    private static void recordStart(String event) {
        // When tracking is off, no start is ever stored, so reportEvent never reports.
        if (performanceEnabled) {
            startTimes.put(event, System.currentTimeMillis());
        }
    }

    // Reports the time elapsed since recordStart for the stage, together with the given parameters.
    private static void reportEvent(String event, Map<String, Object> params) {
        // With no pending start for the stage, nothing is sent and nothing is removed.
        if (performanceEnabled && startTimes.containsKey(event)) {
            long endTime = System.currentTimeMillis();
            long startTime = startTimes.get(event);

            long duration = endTime - startTime;

            // Zero or negative durations are dropped. For example, a start and finish in the same
            // millisecond give 0 and send nothing, but the start is still removed below.
            if (duration > 0) {
                HashMap<String, Object> result = new HashMap<String, Object>();
                result.put("action", event);
                result.put("_duration_ms", duration);
                // Parameters are added last, so a parameter key of "action" or "_duration_ms"
                // would replace those values.
                result.putAll(params);

                PayStatisticUtil.payPerformanceEvent(result);
            }

            // Removing the start means a later report for this stage without a new start does
            // nothing.
            startTimes.remove(event);
        }
    }
}
