package app.launch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录时间点，读取时给出距记录时的毫秒数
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
        return saved == null ? null : System.currentTimeMillis() - saved;
    }
}
