/*
 * Reads public static constants by reflection from classes loaded by name, and returns the
 * caller's default when the class or field cannot be loaded, read or cast. The string, int and
 * boolean getters share the class cached in cachedClass, loaded from defaultClassName on their
 * first call. getPayStringConstant has its own cache, loaded from PAY_CONSTANT_CLASS. A cached
 * class stays for the life of the process, so changing either name field after the first load has
 * no effect.
 */
package app;

import app.launch.ErrorReporter;
import app.launch.TagLogger;

public class PayConstantReader {
    public static Class<?> cachedClass;
    public static Class<?> payConstantClass;
    public static String PAY_CONSTANT_CLASS = "com.pay.PayConstant";
    public static String defaultClassName = "";

    public static String getStringConstant(String fieldName, String defaultValue) {
        try {
            if (cachedClass == null) {
                cachedClass = Class.forName(defaultClassName);
            }
            // For a static field the object passed to get is ignored; a field that is not static
            // or not a String throws, and the catch below turns that into the default.
            return (String) cachedClass.getField(fieldName).get(cachedClass);
        } catch (Exception e) {
            TagLogger.warn("" + fieldName + "");
            return defaultValue;
        }
    }

    public static String getPayStringConstant(String fieldName, String label, String defaultValue) {
        try {
            if (payConstantClass == null) {
                payConstantClass = Class.forName(PAY_CONSTANT_CLASS);
            }
            return (String) payConstantClass.getField(fieldName).get(payConstantClass);
        } catch (Exception e) {
            // The message warns that PayConstant has no field of this name and that the package
            // must not be published; it goes to ErrorReporter as well as to the log.
            String warning = "警告，PayConstant不存在" + fieldName + "变量，此包不能发布！！！";
            ErrorReporter.getInstance().logError(warning);
            TagLogger.warn(warning);
            return defaultValue;
        }
    }

    public static int getIntConstant(String fieldName, int defaultValue) {
        try {
            if (cachedClass == null) {
                cachedClass = Class.forName(defaultClassName);
            }
            // The cast unboxes the value, so a null or non-Integer field throws and falls back to
            // the default.
            return (Integer) cachedClass.getField(fieldName).get(cachedClass);
        } catch (Exception e) {
            TagLogger.debug(PayConstantReader.class.getName(), "" + fieldName + "");
            return defaultValue;
        }
    }

    public static boolean getBooleanConstant(String fieldName, boolean defaultValue) {
        try {
            if (cachedClass == null) {
                cachedClass = Class.forName(defaultClassName);
            }
            return (Boolean) cachedClass.getField(fieldName).get(cachedClass);
        } catch (Exception e) {
            TagLogger.warn("" + fieldName + "");
            return defaultValue;
        }
    }
}
