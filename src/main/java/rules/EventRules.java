/*
 * Filters events by StatsHelper's current set and keeps their names.
 */
package rules;

import java.util.HashMap;

import statistics.StatsHelper;

/**
 * 按在线参数 nds_event_filter 过滤事件
 */
public class EventRules {

    public static boolean shouldFilter(String eventId, HashMap<String, Object> params) {
        // This is an exact, case-sensitive match on the id; params are not used.
        return StatsHelper.getInstance().getFilteredEvents().contains(eventId);
    }

    /**
     * 上报时使用的事件名；没有配置改名规则，按原名上报
     */
    public static String mapEventName(String eventId, HashMap<String, Object> params) {
        return eventId;
    }
}
