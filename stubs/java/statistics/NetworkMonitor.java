/*
 * Stand-in for the network performance monitor (its SDK cannot be had here): `enabled` and `whitelist` (the
 * request tags it watches) are set by the run; it keeps what it is told in `calls`.
 */
package statistics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkMonitor {
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    private static final NetworkMonitor instance = new NetworkMonitor();
    public boolean enabled;
    public final List<String> whitelist = new CopyOnWriteArrayList<>();

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<String> getWhitelist() {
        return whitelist;
    }

    public void onStart(String url, String requestId, String tag) {
        calls.add("start " + tag + " " + url);
    }

    public void onSuccess(String url, String requestId, String tag, int statusCode) {
        calls.add("success " + tag + " " + statusCode);
    }

    public void onFail(String url, String errorType, String tag, String requestId, int errorCode) {
        calls.add("fail " + tag + " " + errorCode + " " + errorType);
    }

    public void onTimeoutFail(String url, String errorType, String requestId, int errorCode) {
        calls.add("timeout " + url + " " + errorCode);
    }

    public void onCodeFail(String url, String requestParameters, String tag, String requestId, String errorType, int resultCode) {
        calls.add("codeFail " + tag + " " + resultCode);
    }
}
