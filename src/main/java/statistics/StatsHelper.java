/*
 * Singleton that turns the filter value into a fresh set and swaps it in whole, so readers never
 * see a half-built set.
 */
package statistics;

import com.google.gson.JsonElement;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 持有在线参数 nds_event_filter：逗号分隔的不上报事件名
 */
public class StatsHelper {
    private static volatile StatsHelper instance;
    /**
     * Starts empty, so nothing is filtered before setEventFilter runs.
     */
    private volatile Set<String> filteredEvents = Collections.emptySet();

    public static StatsHelper getInstance() {
        if (instance == null) {
            synchronized (StatsHelper.class) {
                if (instance == null) {
                    instance = new StatsHelper();
                }
            }
        }
        return instance;
    }

    public void setEventFilter(JsonElement filter) {
        Set<String> events = new HashSet<>();
        // A null, object or array value leaves an empty set, clearing the filter.
        if (filter != null && filter.isJsonPrimitive()) {
            // The value " a, ,b" yields a and b: names are trimmed and blank entries dropped.
            for (String event : filter.getAsString().split(",")) {
                if (!event.trim().isEmpty()) {
                    events.add(event.trim());
                }
            }
        }
        filteredEvents = events;
    }

    public Set<String> getFilteredEvents() {
        return filteredEvents;
    }
}
