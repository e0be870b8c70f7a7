/*
 * Stand-in for the ordered-event analytics backend (its SDK cannot be had here): it keeps what it is handed
 * in `calls`, so a run can read back what reached it.
 */
package tracker;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public class SequenceEventTracker {
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    private static final SequenceEventTracker instance = new SequenceEventTracker();

    public static SequenceEventTracker getInstance() {
        return instance;
    }

    public static void init(Context context, RequestQueue queue, ExecutorService executor) {
        calls.add("init");
    }

    public void flush() {
        calls.add("flush");
    }

    public static void recordSequenceEvent(String parent, String event) {
        calls.add("sequence " + parent + " " + event);
    }
}
