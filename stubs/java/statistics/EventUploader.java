/*
 * Stand-in for the event upload backend (its server cannot be had here): it keeps what it is handed in
 * `calls`, so a run can read back what reached it.
 */
package statistics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventUploader {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void initUpload(Context context) {
        calls.add("init");
    }

    public static void upload(String event, String json) {
        calls.add("upload " + event + " " + json);
    }

    public static void uploadPending() {
        calls.add("uploadPending");
    }
}
