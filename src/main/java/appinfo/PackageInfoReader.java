/*
 * Fetches this package's ApplicationInfo with its manifest meta-data included.
 */
package appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageInfoReader {

    /**
     * 读取应用信息（含 meta-data）
     */
    public static ApplicationInfo read(Context context) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException if the lookup fails; metaData stays null when the manifest
        // declares none.
        return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    }
}
