/*
 * Stand-in for the session analytics backend (its SDK cannot be had here): it keeps what it is handed in
 * `calls`, so a run can read back what reached it.
 */
package statistics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionLevelTracker {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void reportSession(Context context) {
        calls.add("reportSession");
    }

    public static void setAppUsageLevel(int level) {
        calls.add("level " + level);
    }
}
