/*
 * Acts as a static switch in front of TagLogger: logInfo and logDebug forward a message only while
 * the private enabled flag is true. The static initializer fills the public string fields and
 * marker through StringDecoder.decode and then sets enabled to false, so in the shown code both
 * methods produce no output.
 */
package debug;

import app.launch.TagLogger;

import codec.StringDecoder;

public class DebugLogger {
    public static String label;

    public static String prefix;

    public static String suffix;

    public static String header;

    public static String footer;

    public static String caption;

    public static String title;

    public static String subtitle;

    public static String hint;

    public static String note;

    private static String marker;

    /**
     * Only the static initializer assigns it; while it is false every call is dropped before
     * reaching TagLogger.
     */
    private static boolean enabled;
    public static void logInfo(String message) {
        if (enabled) {
            TagLogger.info(message);
        }
    }

    public static void logDebug(String message) {
        if (enabled) {
            TagLogger.log(message);
        }
    }

    static {
        // Each field gets the result of StringDecoder.decode on a pair of byte arrays; these run
        // once, when the class is first initialized.
        DebugLogger.label = StringDecoder.decode(new byte[]{}, new byte[]{});
        DebugLogger.prefix = StringDecoder.decode(new byte[]{}, new byte[]{});
        DebugLogger.suffix = StringDecoder.decode(new byte[]{}, new byte[]{});
        DebugLogger.header = StringDecoder.decode(new byte[]{}, new byte[]{});
        DebugLogger.footer = StringDecoder.decode(new byte[]{}, new byte[]{});
        DebugLogger.caption = StringDecoder.decode(new byte[]{}, new byte[]{});
        DebugLogger.title = StringDecoder.decode(new byte[]{}, new byte[]{});
        DebugLogger.subtitle = StringDecoder.decode(new byte[]{}, new byte[]{});
        DebugLogger.hint = StringDecoder.decode(new byte[]{}, new byte[]{});
        DebugLogger.note = StringDecoder.decode(new byte[]{}, new byte[]{});
        DebugLogger.marker = StringDecoder.decode(new byte[]{}, new byte[]{});
        DebugLogger.enabled = false;
    }
}
