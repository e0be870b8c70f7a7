/*
 * Reads constants by reflection from classes loaded by name, falling back to a caller-supplied
 * default whenever the lookup fails. Three readers share one lazily loaded class, taken from
 * defaultClassName. The warning reader has its own cached class, taken from payConstantClassName.
 * A class is cached on the first successful load; if loading throws, the field stays null and the
 * next call tries again.
 */
package app.helper;

import java.util.Locale;

import app.launch.ErrorReporter;

/**
 * 系统中定义的类: PayConstant.java
 */
public class PayConstantReader
{

    /**
     * Cache for the class named by defaultClassName; it is set on first use and never cleared.
     */
    public static Class<?> constantsClass;
    /**
     * Separate cache used only by readStringConstantWithWarning, for the class named by
     * payConstantClassName.
     */
    public static Class<?> constantsClassAlt;

    /**
     * Public and non-final, so callers may change the name, but only before the first successful
     * load, since later reads use the cached class.
     */
    public static String payConstantClassName;
    public static String defaultClassName;

    static
    {
        payConstantClassName = "com.pay.PayConstant";
        defaultClassName = "";
    }

    /**
     * 读取string类型的常量
     */
    public static String readStringConstant(String fieldName, String defaultValue)
    {
        // getField finds only public fields. The instance argument to get is ignored for static
        // fields. A missing field, a failed class load or a value of another type all raise an
        // exception that is caught below.
        try
        {
            if (PayConstantReader.constantsClass == null) {
                PayConstantReader.constantsClass = Class.forName(defaultClassName);
            }
            // A field holding null is returned as null, not replaced by the default.
            return (String) PayConstantReader.constantsClass.getField(fieldName).get(PayConstantReader.constantsClass);
        }
        catch (Exception e)
        {
            // Failures are only logged at debug level, so a missing constant silently yields
            // defaultValue.
            UserAppHelper.logInfo(PayConstantReader.class.getName(), String.format(Locale.ENGLISH, "", fieldName));
        }

        return defaultValue;
    }

    /**
     * 读取string类型的常量,但如果字段不存在，立即提醒，不准上线
     */
    public static String readStringConstantWithWarning(String fieldName, String aliasName, String defaultValue)
    {
        try
        {
            // Unsynchronized lazy load; concurrent first calls may each call Class.forName before
            // one assignment wins.
            if (PayConstantReader.constantsClassAlt == null) {
                PayConstantReader.constantsClassAlt = Class.forName(payConstantClassName);
            }
            return (String) PayConstantReader.constantsClassAlt.getField(fieldName).get(PayConstantReader.constantsClassAlt);
        }
        catch (Exception e)
        {
            // A fixed locale keeps the formatted messages independent of the device language.
            Locale locale = Locale.ENGLISH;
            // Unlike the other readers, a failure here is escalated through ErrorReporter. The
            // message says the build must not be released without this field.
            ErrorReporter.getInstance().logError(String.format(locale, "警告，PayConstant不存在%s变量，此包不能发布！！！", fieldName));
            UserAppHelper.logInfo(PayConstantReader.class.getName(), String.format(locale, "", defaultValue));
        }

        return defaultValue;
    }

    /**
     * 读取Int类型的常量
     */
    public static int readIntConstant(String fieldName, int defaultValue)
    {
        try
        {
            if (PayConstantReader.constantsClass == null) {
                PayConstantReader.constantsClass = Class.forName(defaultClassName);
            }
            // A null Integer field fails on unboxing with a NullPointerException, which is caught,
            // so the caller gets defaultValue instead.
            return (Integer) PayConstantReader.constantsClass.getField(fieldName).get(PayConstantReader.constantsClass);
        }
        catch (Exception e)
        {
            UserAppHelper.logInfo(PayConstantReader.class.getName(), String.format(Locale.ENGLISH, "", fieldName));
        }

        return defaultValue;
    }

    /**
     * 读取boolean类型的常量
     */
    public static boolean readBooleanConstant(String fieldName, boolean defaultValue)
    {
        try
        {
            if (PayConstantReader.constantsClass == null) {
                PayConstantReader.constantsClass = Class.forName(defaultClassName);
            }
            // As with readIntConstant, a null or non-Boolean field value ends in the catch block
            // and returns the default.
            return (Boolean) PayConstantReader.constantsClass.getField(fieldName).get(PayConstantReader.constantsClass);
        }
        catch (Exception e)
        {
            UserAppHelper.logInfo(PayConstantReader.class.getName(), String.format(Locale.ENGLISH, "", fieldName));
        }

        return defaultValue;
    }
}
