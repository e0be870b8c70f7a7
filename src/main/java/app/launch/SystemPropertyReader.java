/*
 * Calls the platform's non-public SystemProperties.getInt by reflection.
 */
package app.launch;

/**
 * 读取系统属性（android.os.SystemProperties），取不到时为默认值
 */
public class SystemPropertyReader {

    public static int readInt(String key, int defValue) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            // Any reflection failure, including a missing class or method, falls through to
            // defValue.
            return (Integer) properties.getMethod("getInt", String.class, int.class).invoke(null, key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }
}
