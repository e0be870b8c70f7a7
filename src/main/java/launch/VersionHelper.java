/*
 * Lazily created singleton that returns the installed package's versionName.
 */
package launch;

import android.content.Context;

public class VersionHelper {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile VersionHelper instance;

    public static VersionHelper getInstance() {
        if (instance == null) {
            synchronized (VersionHelper.class) {
                if (instance == null) {
                    instance = new VersionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 应用版本名，取不到时为空串
     */
    public String getVersion(Context context) {
        try {
            // Flag 0 requests no extra package details; a null context or unknown package throws
            // and ends as the empty string.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
