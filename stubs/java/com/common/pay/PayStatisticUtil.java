/*
 * Stand-in for the pay module's statistics (the pay SDK cannot be had here): it keeps the performance events it
 * is handed, so a run can read them back.
 */
package com.common.pay;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayStatisticUtil {
    public static final List<HashMap<String, Object>> events = new CopyOnWriteArrayList<>();

    public static void payPerformanceEvent(HashMap<String, Object> event) {
        events.add(event);
    }
}
