/*
 * Stand-in for the ad-mediation module (its SDKs cannot be had here): it keeps what it is handed in `calls`,
 * so a run can read back what reached it.
 */
package com.common.common.helper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsManagerHelper {
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    private static final AdsManagerHelper instance = new AdsManagerHelper();

    public static AdsManagerHelper getInstance() {
        return instance;
    }

    public void onNewEvent(String event) {
        calls.add("event " + event);
    }

    public void onEnterGame(String gameName) {
        calls.add("enterGame " + gameName);
    }

    public void modeLevel(String event, String level) {
        calls.add("modeLevel " + event + " " + level);
    }
}
