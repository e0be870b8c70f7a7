/*
 * Converts arbitrary Object values into strings, numbers and booleans. The OrDefault methods treat
 * null, the empty string and the text null as missing, and catch any parse exception, returning
 * the caller's default. The plain numeric to methods go straight to NumberParser, which maps the
 * same missing values to 0 but lets parse errors reach the caller. Dates become text through
 * DateFormats, whose synchronized method serializes use of one shared SimpleDateFormat.
 */
package app.launch;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 值转换工具类
 * 用于安全地转换 Object 类型的值
 *
 */
public class ValueConverter {

    /**
     * 转换为 String，如果为 null 则返回默认值
     *
     * @param value 要转换的值
     * @param def   默认值
     * @return 转换后的字符串或默认值
     */
    public static String stringOrDefault(Object value, String def) {
        if (value == null) {
            return def;
        }
        // Strings are returned as they are. Dates are formatted as yyyy-MM-dd HH:mm:ss in the
        // default time zone, and any other value uses its own toString.
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Date) {
            return DateFormats.formatDateTime((Date) value);
        }
        return value.toString();
    }

    /**
     * 转换为 String，如果为 null 则返回 null
     *
     * @param value 要转换的值
     * @return 转换后的字符串，如果原始值为 null 则返回 null
     */
    public static String toStringOrNull(Object value) {
        // Same conversion as stringOrDefault, but a null input gives null.
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Date) {
            return DateFormats.formatDateTime((Date) value);
        }
        return value.toString();
    }

    /**
     * 转换为 Long，如果转换失败则返回默认值
     *
     * @param value 要转换的值
     * @param def   默认值
     * @return 转换后的长整型数值或默认值
     */
    public static long longOrDefault(Object value, long def) {
        if (value == null) {
            return def;
        }
        try {
            // A Number or non-empty string goes on to parsing. The string 3.9 makes Long.parseLong
            // throw and yields def, while the Double 3.9 truncates to 3.
            if ("".equals(value)) {
                return def;
            }
            if ("null".equals(value)) {
                return def;
            }
            return NumberParser.parseLong(value);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 转换为 Double
     *
     * @param value 要转换的值
     * @return 转换后的双精度浮点数或 0
     */
    public static double toDouble(Object value) {
        // Unlike doubleOrDefault, an unparseable string such as abc throws NumberFormatException
        // to the caller.
        return NumberParser.parseDouble(value);
    }

    /**
     * 转换为 Double，如果转换失败则返回默认值
     *
     * @param value 要转换的值
     * @param def   默认值
     * @return 转换后的双精度浮点数或默认值
     */
    public static double doubleOrDefault(Object value, double def) {
        if (value == null) {
            return def;
        }
        try {
            if ("".equals(value)) {
                return def;
            }
            if ("null".equals(value)) {
                return def;
            }
            // Any NumberFormatException from a malformed string is caught below and turned into
            // def.
            return NumberParser.parseDouble(value);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 转换为 Float
     *
     * @param value 要转换的值
     * @return 转换后的浮点数或 0
     */
    public static float toFloat(Object value) {
        // Narrowed from double, so values beyond float range become infinity and precision beyond
        // about seven significant digits is lost; parse errors propagate.
        return (float) NumberParser.parseDouble(value);
    }

    /**
     * 转换为 Int，如果转换失败则返回默认值
     *
     * @param value 要转换的值
     * @param def   默认值
     * @return 转换后的整数或默认值
     */
    public static int intOrDefault(Object value, int def) {
        if (value == null) {
            return def;
        }
        try {
            if ("".equals(value)) {
                return def;
            }
            if ("null".equals(value)) {
                return def;
            }
            // Strings outside int range throw and give def. A Long is narrowed by intValue without
            // a range check, so 3000000000L becomes -1294967296.
            return NumberParser.parseInt(value);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 转换为 Long
     *
     * @param value 要转换的值
     * @return 转换后的长整数
     */
    public static long toLong(Object value) {
        // Parse errors propagate to the caller; null, empty and null-text inputs give 0.
        return NumberParser.parseLong(value);
    }

    /**
     * 转换为 Float，如果转换失败则返回默认值
     *
     * @param value 要转换的值
     * @param def   默认值
     * @return 转换后的浮点数或默认值
     */
    public static float floatOrDefault(Object value, float def) {
        if (value == null) {
            return def;
        }
        try {
            if ("".equals(value)) {
                return def;
            }
            if ("null".equals(value)) {
                return def;
            }
            // Parsed as a double and then narrowed to float.
            return (float) NumberParser.parseDouble(value);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 转换为 Boolean，如果转换失败则返回默认值
     *
     * @param value 要转换的值
     * @param def   默认值
     * @return 转换后的布尔值或默认值
     */
    public static boolean booleanOrDefault(Object value, boolean def) {
        try {
            // Null, empty and the text null give def before any parsing is attempted.
            if (value == null || "".equals(value) || "null".equals(value)) {
                return def;
            }
            // Only the text true, in any letter case, gives true. Other values such as 1 or yes
            // give false rather than def.
            return Boolean.parseBoolean(String.valueOf(value));
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 获取当前时间的字符串格式
     *
     * @return 格式为 yyyy-MM-dd HH:mm:ss 的当前时间字符串
     */
    public static String nowString() {
        // Uses the shared formatter, so the time is shown in the JVM default time zone.
        return DateFormats.formatDateTime(new Date());
    }

    /**
     * 转换为 Int
     *
     * @param value 要转换的值
     * @return 转换后的整数或 0
     */
    public static int toInt(Object value) {
        // Parse errors propagate; null, empty and null-text inputs give 0.
        return NumberParser.parseInt(value);
    }

    /**
     * 转换为 Boolean
     *
     * @param value 要转换的值
     * @return 转换后的布尔值或 false
     */
    public static boolean toBoolean(Object value) {
        // Never throws: every failure or missing value falls back to false.
        return booleanOrDefault(value, false);
    }

    /**
     * 数字解析器内部类
     */
    public static class NumberParser {

        /**
         * 解析为 long 类型
         */
        public static long parseLong(Object value) {
            // Missing values give 0. Strings are parsed strictly with no trimming, so " 5" throws
            // NumberFormatException.
            if (value == null) {
                return 0;
            }
            if ("".equals(value)) {
                return 0;
            }
            if ("null".equals(value)) {
                return 0;
            }
            if (value instanceof String) {
                return Long.parseLong((String) value);
            }
            if (value instanceof Number) {
                // Fractional numbers are truncated toward zero, so 2.9 becomes 2.
                return ((Number) value).longValue();
            }
            // Any other type is parsed from its toString text, so a StringBuilder holding 42 gives
            // 42.
            return Long.parseLong(value.toString());
        }

        /**
         * 解析为 int 类型
         */
        public static int parseInt(Object value) {
            if (value == null) {
                return 0;
            }
            if ("".equals(value)) {
                return 0;
            }
            if ("null".equals(value)) {
                return 0;
            }
            if (value instanceof String) {
                return Integer.parseInt((String) value);
            }
            if (value instanceof Number) {
                // intValue narrows without a range check, so large Long values wrap around.
                return ((Number) value).intValue();
            }
            // As in parseLong, other types go through toString; text outside int range throws.
            return Integer.parseInt(value.toString());
        }

        /**
         * 解析为 double 类型
         */
        public static double parseDouble(Object value) {
            if (value == null) {
                return 0;
            }
            if ("".equals(value)) {
                return 0;
            }
            if ("null".equals(value)) {
                return 0;
            }
            if (value instanceof String) {
                // Double.parseDouble trims surrounding whitespace and also accepts forms such as
                // 1e3, NaN and Infinity.
                return Double.parseDouble((String) value);
            }
            if (value instanceof Number) {
                // Any Number subclass is widened or converted through doubleValue.
                return ((Number) value).doubleValue();
            }
            return Double.parseDouble(value.toString());
        }
    }

    /**
     * 日期格式化内部类
     */
    public static class DateFormats {
        // 常用日期格式
        private static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private static final DateFormat slashDateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        private static final DateFormat chineseDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");

        private static final DateFormat blankFormat = new SimpleDateFormat("");
        private static final DateFormat chineseMinuteFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        private static final DateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        private static final DateFormat blankFormatTwo = new SimpleDateFormat("");

        private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        private static final DateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        private static final DateFormat blankFormatThree = new SimpleDateFormat("");
        private static final DateFormat blankFormatFour = new SimpleDateFormat("");

        private static final DateFormat blankFormatFive = new SimpleDateFormat("");
        private static final DateFormat blankFormatSix = new SimpleDateFormat("");
        private static final DateFormat blankFormatSeven = new SimpleDateFormat("");
        private static final DateFormat blankFormatEight = new SimpleDateFormat("");
        private static final DateFormat monthFormat = new SimpleDateFormat("yyyyMM");

        private static final DateFormat[] allFormats = {
                dateTimeFormat,
                slashDateTimeFormat,
                chineseDateTimeFormat,
                blankFormat,
                chineseMinuteFormat,
                minuteFormat,
                blankFormatTwo,
                dateFormat,
                slashDateFormat,
                blankFormatThree,
                blankFormatFour,
                blankFormatFive,
                blankFormatSix,
                blankFormatSeven,
                blankFormatEight,
                monthFormat
        };

        /**
         * 格式化日期为字符串
         *
         * @param date 要格式化的日期
         * @return 格式为 yyyy-MM-dd HH:mm:ss 的字符串，如果日期为 null 则返回 null
         */
        public static synchronized String formatDateTime(Date date) {
            // A null date returns null without touching the shared formatter.
            if (date == null) {
                return null;
            }
            // SimpleDateFormat keeps mutable state, so the class-level lock on this method lets
            // only one thread use dateTimeFormat at a time.
            return dateTimeFormat.format(date);
        }
    }
}
