/*
 * Lazy singleton that keeps named timestamps in a concurrent map and appends leveled lines to a
 * log file in the app's files directory. For a key that was never saved, getTime returns null, so
 * saveTime must come first.
 */
package app.launch;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.helper.UserAppHelper;

/**
 * 记录时间点，读取时给出距记录时的毫秒数；调试日志追加写入应用文件目录的 debug.log
 */
public class BackgroundTimeStore {
    private static volatile BackgroundTimeStore instance;
    private final Map<String, Long> times = new ConcurrentHashMap<>();

    public static BackgroundTimeStore getInstance() {
        if (instance == null) {
            synchronized (BackgroundTimeStore.class) {
                if (instance == null) {
                    instance = new BackgroundTimeStore();
                }
            }
        }
        return instance;
    }

    public void saveTime(String key, long time) {
        times.put(key, time);
    }

    public Long getTime(String key) {
        Long saved = times.get(key);
        // Returns the elapsed time, not the stored value; for example, a time saved at 1000 and
        // read at 4500 gives 3500.
        return saved == null ? null : System.currentTimeMillis() - saved;
    }

    public void writeDebug(String message) {
        write("D", message);
    }

    public void writeInfo(String message) {
        write("I", message);
    }

    /**
     * Synchronized so concurrent writers do not interleave lines. The file is reopened in append
     * mode on every call, and an IOException is only logged.
     */
    private synchronized void write(String level, String message) {
        File file = new File(UserAppHelper.getApplication().getFilesDir(), "debug.log");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(System.currentTimeMillis() + " " + level + " " + message + "\n");
        } catch (IOException e) {
            TagLogger.logError("COM-BackgroundTimeStore", e.getMessage());
        }
    }
}
