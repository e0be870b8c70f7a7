/*
 * Stand-in for the second attribution backend (its SDK cannot be had here): it keeps what it is handed in
 * `calls`, so a run can read back what reached it.
 */
package statistics;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportDispatcher {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void dispatch(String event, Map<String, Object> params) {
        calls.add("dispatch " + event + " " + params);
    }
}
