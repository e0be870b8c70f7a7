/*
 * Gates debug and info logging behind one switch that is read from online config when the class is
 * first loaded. Both logging methods pass the message to the BackgroundTimeStore singleton only
 * when that switch is on.
 */
package app.log;

import com.common.common.PerformanceTracker;

import codec.StringDecoder;
import app.launch.BackgroundTimeStore;
import app.launch.ValueConverter;

public class DebugLog {
    public static String encodedString1 = StringDecoder.build(new byte[]{}, new byte[]{});
    public static String encodedString2 = StringDecoder.build(new byte[]{}, new byte[]{});
    public static String encodedString3 = StringDecoder.build(new byte[]{}, new byte[]{});
    public static String encodedString4 = StringDecoder.build(new byte[]{}, new byte[]{});
    public static String encodedString5 = StringDecoder.build(new byte[]{}, new byte[]{});
    public static String encodedString6 = StringDecoder.build(new byte[]{}, new byte[]{});
    public static String encodedString7 = StringDecoder.build(new byte[]{}, new byte[]{});
    public static String encodedString8 = StringDecoder.build(new byte[]{}, new byte[]{});
    public static String encodedString9 = StringDecoder.build(new byte[]{}, new byte[]{});
    public static String encodedString10 = StringDecoder.build(new byte[]{}, new byte[]{});

    private static String configKey = StringDecoder.build(new byte[]{}, new byte[]{});
    /**
     * Evaluated once, during static initialisation, so a later change to the online parameter has
     * no effect until the process restarts. The parameter is turned into an int with 0 as the
     * default, and any nonzero value turns logging on.
     */
    private static boolean debugEnabled = ValueConverter.intOrDefault(PerformanceTracker.getOnlineConfigParams(configKey),0) != 0;
    /**
     * Writes at debug level; when the switch is off the message is dropped without being stored.
     */
    public static void logDebug(String message) {
        if (debugEnabled) {
            BackgroundTimeStore.getInstance().writeDebug(message);
        }
    }
    /**
     * Same gate as logDebug, but the message goes to the store's info-level writer.
     */
    public static void logInfo(String message) {
        if (debugEnabled) {
            BackgroundTimeStore.getInstance().writeInfo(message);
        }
    }
}
