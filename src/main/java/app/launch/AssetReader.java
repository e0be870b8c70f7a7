/*
 * Two small helpers: the SIM operator code from TelephonyManager and a file-scheme Uri for a File.
 */
package app.launch;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.io.File;

public class AssetReader {

    /**
     * SIM 运营商代码（MCC+MNC），取不到时为空串
     */
    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null operator both end in the empty string.
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    public static Uri toUri(Context context, File file) {
        return Uri.fromFile(file);
    }
}
