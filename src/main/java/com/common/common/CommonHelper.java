/*
 * Static forwards: events go to StatisticsHelper, and errors go to ErrorReporter.
 */
package com.common.common;

import android.content.Context;

import app.helper.UserAppHelper;
import app.launch.ErrorReporter;
import statistics.StatisticsHelper;

/**
 * 统计与错误上报的入口
 */
public class CommonHelper {

    public static void onEvent(String eventId, String label) {
        // Uses the application from UserAppHelper, so callers need no context.
        StatisticsHelper.reportAppLifecycle(UserAppHelper.getApplication(), eventId, label);
    }

    public static void onNewEvent(String eventId) {
        StatisticsHelper.trackEventNoParams(eventId);
    }

    public static void reportError(Context context, String message) {
        // The true flag makes the report log at ERROR level.
        ErrorReporter.getInstance().report(context, message, true);
    }
}
