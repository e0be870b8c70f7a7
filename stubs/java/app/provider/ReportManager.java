/*
 * Stand-in for the crash and performance backend (its SDK cannot be had here): it keeps what it is handed in
 * `calls`, so a run can read back what reached it.
 */
package app.provider;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportManager {
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    private static final ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    public void flushCache(Context context) {
        calls.add("flushCache");
    }

    public void setAppUsageLevel(int level) {
        calls.add("level " + level);
    }
}
