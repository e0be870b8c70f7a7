/*
 * Inspects the Intent that opened the app to report how it was opened. parseIntentData keeps the
 * last path segment of the intent's data URI in static state until clearOpenAppUserInfo resets it.
 * resolveOpenSource classifies the intent as a kind of push, a widget, a deep link or another
 * scheme, and returns the result as a small map. The public pendingOneSignalPush flag is consumed
 * by resolveOpenSource: it is reported once and then cleared.
 */
package app.launch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PushIntentParser {
    /**
     * An empty string, not null, means nothing was parsed; the value is shared process-wide.
     */
    private static String openAppUserInfo;
    public static boolean pendingOneSignalPush;

    static {
        openAppUserInfo = "";
    }

    public static void parseIntentData(Intent intent) {
        try {
            if (intent == null) {
                TagLogger.log("parseIntentData: Intent is null");
                return;
            }
            Uri data = intent.getData();
            String action = intent.getAction();
            TagLogger.log("parseIntentData: Data exists, action: " + ((action == null) ? "null" : action));
            if (data == null || TextUtils.isEmpty(data.getPath())) {
                TagLogger.log("parseIntentData: Path is empty or null");
                return;
            }
            // For the path /open/abc123 the split yields ["", "open", "abc123"] and abc123 is
            // kept. A path of only a slash splits to an empty array, so the previous value stays.
            String[] parts = data.getPath().split("/");
            if (parts.length > 0) {
                openAppUserInfo = parts[parts.length - 1];
                TagLogger.log("parseIntentData: openAppUserInfo=" + openAppUserInfo);
            } else {
                TagLogger.log("parseIntentData: Path does not contain any segments");
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, leaving openAppUserInfo as it was.
            TagLogger.log("parseIntentData: Exception occurred", e.getMessage());
        }
    }

    public static String getOpenAppUserInfo() {
        return openAppUserInfo;
    }

    public static void clearOpenAppUserInfo() {
        openAppUserInfo = "";
    }

    private static boolean isFirebasePush(Bundle extras) {
        return extras != null && extras.keySet().contains("google.message_id");
    }

    private static boolean isOtherProtocol(Intent intent) {
        return intent != null && !TextUtils.isEmpty(intent.getScheme());
    }

    private static boolean isUmengPush(Bundle extras) {
        if (extras == null) {
            return false;
        }
        // A missing CM_TYPE key is compared as an empty string, so it simply yields false.
        return (extras.keySet().contains("CM_TYPE") ? extras.getString("CM_TYPE", "") : "").equals("UM_PUSH_REMOTE");
    }

    private static boolean isWidgetOpen(Intent intent) {
        return intent != null && "widget_open".equals(intent.getScheme());
    }

    private static boolean isDeepLink(Intent intent) {
        return intent != null && "https".equals(intent.getScheme());
    }

    public static Map<String, String> resolveOpenSource(Intent intent) {
        String open_source = "open_source";
        String open_uri = "open_uri";
        String push = "push";
        Map<String, String> map = null;
        // Checks run in a fixed order and the first match wins. Push extras take priority over any
        // URI scheme, and an https link is reported as deep_link, never reaching isOtherProtocol.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (isFirebasePush(bundle)) {
                map = new HashMap<>();
                map.put(open_source, push);
                map.put(open_uri, "firebase_push");
            } else if (pendingOneSignalPush) {
                map = new HashMap<>();
                map.put(open_source, push);
                map.put(open_uri, "onesignal_push");
                // Reset after reporting, so the flag tags only one open.
                pendingOneSignalPush = false;
            } else if (isUmengPush(bundle)) {
                map = new HashMap<>();
                map.put(open_source, push);
                map.put(open_uri, "umeng_push");
            } else if (isLocalPush(bundle)) {
                map = new HashMap<>();
                map.put(open_source, push);
                map.put(open_uri, "local_push");
            } else if (isWidgetOpen(intent)) {
                map = new HashMap<>();
                map.put(open_source, "widget_open");
                Uri uri = intent.getData();
                // open_uri is left out when the intent has no data URI.
                if (uri != null) {
                    map.put(open_uri, uri.toString());
                }
            } else if (isDeepLink(intent)) {
                map = new HashMap<>();
                map.put(open_source, "deep_link");
                Uri uri = intent.getData();
                if (uri != null) {
                    map.put(open_uri, uri.toString());
                }
            } else if (isOtherProtocol(intent)) {
                map = new HashMap<>();
                map.put(open_source, "other_protocal");
                Uri uri = intent.getData();
                if (uri != null) {
                    map.put(open_uri, uri.toString());
                }
            }
        }
        // Null when the intent is null or matches no rule, so callers must check for null.
        return map;
    }

    private static boolean isLocalPush(Bundle extras) {
        if (extras == null) {
            return false;
        }
        return (extras.keySet().contains("CM_TYPE") ? extras.getString("CM_TYPE", "") : "").equals("LOCAL_PUSH");
    }
}
