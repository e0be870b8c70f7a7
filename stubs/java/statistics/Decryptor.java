/*
 * Stand-in for the analytics backend (its SDK cannot be had here): it keeps what it is handed in `calls`,
 * so a run can read back what reached it.
 */
package statistics;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public class Decryptor {
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    public static boolean debugMode;
    private static final Decryptor instance = new Decryptor();

    public static Decryptor getInstance() {
        return instance;
    }

    public static void init(Context context, RequestQueue queue, ExecutorService executor) {
        calls.add("init");
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public void flush() {
        calls.add("flush");
    }

    public static void saveCount(String event, int count) {
        calls.add("count " + event + " " + count);
    }

    public static void saveLabelCount(String event, String label, int count) {
        calls.add("labelCount " + event + " " + label + " " + count);
    }

    public static void saveDuration(String event, int seconds) {
        calls.add("duration " + event + " " + seconds);
    }

    public static void saveLabelEvent(String event, String label) {
        calls.add("labelEvent " + event + " " + label);
    }

    public static void saveEvent(String event) {
        calls.add("event " + event);
    }

    public static void saveTimedEvent(String topic, String name, int totalTime, int total) {
        calls.add("timedEvent " + topic + " " + name + " " + totalTime + " " + total);
    }
}
