/*
 * Stand-in for the attribution backend (its SDK cannot be had here): it keeps what it is handed in `calls`,
 * so a run can read back what reached it.
 */
package statistics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportScheduler {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void start(Context context, boolean delay) {
        calls.add("start " + delay);
    }

    public static void reportToScheduler(String event, Map<String, Object> params) {
        calls.add("report " + event + " " + params);
    }

    public static void scheduleReport(Context context) {
        calls.add("scheduleReport");
    }

    public static void scheduleLevel(int level) {
        calls.add("level " + level);
    }
}
