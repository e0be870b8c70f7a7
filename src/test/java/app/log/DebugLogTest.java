/*
 * Checks the two debug loggers against their static switches, flipped by reflection. DebugLog
 * appends one numbered line per call with a level letter to debug.log in the app's files dir;
 * DebugLogger writes to logcat under the TagLogger tag. Each switch must be set before the logging
 * call it governs.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import app.launch.TagLogger;
import debug.DebugLogger;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {

    @Test
    public void debugLogsAreWrittenOnlyWhileTheOnlineSwitchIsOn() throws Exception {
        Application app = Sdk.start();
        File log = new File(app.getFilesDir(), "debug.log");
        // With the switch off the file must not even be created.
        ReflectionHelpers.setStaticField(DebugLog.class, "debugEnabled", false);
        DebugLog.logDebug("hidden");
        assertFalse(log.exists());

        ReflectionHelpers.setStaticField(DebugLog.class, "debugEnabled", true);
        DebugLog.logDebug("pay started");
        DebugLog.logInfo("pay done");
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        // Each line is a number, then the level letter D or I, then the message.
        assertTrue(lines.get(0).matches("\\d+ D pay started"));
        assertTrue(lines.get(1).matches("\\d+ I pay done"));
    }

    @Test
    public void debugLoggerLogsOnlyWhileEnabled() {
        Sdk.start();
        // TagLogger is on, so the first call logging nothing shows that DebugLogger's own switch
        // is what gates it.
        TagLogger.enabled = true;
        ShadowLog.clear();
        DebugLogger.logInfo("off");
        assertTrue(ShadowLog.getLogs().isEmpty());
        ReflectionHelpers.setStaticField(DebugLogger.class, "enabled", true);
        try {
            DebugLogger.logInfo("info line");
            DebugLogger.logDebug("debug line");
            assertEquals(2, ShadowLog.getLogsForTag("COM-TagLogger").size());
        } finally {
            // Resetting in finally keeps the static switch from leaking into later tests in the
            // same JVM.
            ReflectionHelpers.setStaticField(DebugLogger.class, "enabled", false);
        }
    }
}
