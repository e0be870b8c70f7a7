/*
 * Logs system and current-process memory figures under the MemoryUtil tag and reports whether
 * Android considers the device low on memory. isLowMemory reads ActivityManager.MemoryInfo and
 * logs the total, available and threshold sizes. It then hands off to logProcessMemory for the
 * per-process PSS and dirty-page breakdowns. The formatting helpers scale raw byte or kilobyte
 * counts into a two-decimal number for those log lines.
 */
package app.launch;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.math.BigDecimal;

public class MemoryUtil {

    /**
     * 是否处于低内存运行
     */
    public static boolean isLowMemory(Context context) {
        // The result is only the system's lowMemory flag; none of the logging around it affects
        // what is returned.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        logMemory("" + formatBytes((double) memoryInfo.totalMem));
        logMemory("" + formatBytes((double) memoryInfo.availMem));
        logMemory("系统剩余内存低于 " + formatBytes((double) memoryInfo.threshold) + " 时视为低内存运行");
        logMemory("系统是否处于低内存运行：" + memoryInfo.lowMemory);

        /* 将这里的能通过getProcessMemoryInfo获取到的内存信息打印出来 */
        logProcessMemory(activityManager);
        return memoryInfo.lowMemory;
    }

    /* 打印当前进程的内存信息 */
    private static void logProcessMemory(ActivityManager activityManager) {
        // Only this process's pid is queried, so at most one entry is expected; an empty array
        // skips all PSS logging.
        Debug.MemoryInfo[] myMemInfo = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        if (myMemInfo.length > 0) {
            // Debug.MemoryInfo sizes are in kilobytes, which is why these values go through
            // formatKilobytes rather than formatBytes.
            logMemory("-PSS memoryInfo,totalPss: " + formatKilobytes(myMemInfo[0].getTotalPss()));
            int dalvikPss = myMemInfo[0].dalvikPss;
            int dalvikPrivateDirty = myMemInfo[0].dalvikPrivateDirty;
            int dalvikSharedDirty = myMemInfo[0].dalvikSharedDirty;
            logMemory(" dalvikPss: " + formatKilobytes(dalvikPss));
            logMemory(" privateDirty: " + formatKilobytes(dalvikPrivateDirty));
            logMemory(" sharedDirty: " + formatKilobytes(dalvikSharedDirty));
            logMemory("\n");

            int nativePss = myMemInfo[0].nativePss;
            int nativePrivateDirty = myMemInfo[0].nativePrivateDirty;
            int nativeSharedDirty = myMemInfo[0].nativeSharedDirty;
            logMemory(" nativePss: " + formatKilobytes(nativePss));
            logMemory(" privateDirty: " + formatKilobytes(nativePrivateDirty));
            logMemory(" sharedDirty: " + formatKilobytes(nativeSharedDirty));

            int otherPss = myMemInfo[0].otherPss;
            int otherPrivateDirty = myMemInfo[0].otherPrivateDirty;
            int otherSharedDirty = myMemInfo[0].otherSharedDirty;
            logMemory(" otherPss: " + formatKilobytes(otherPss));
            logMemory(" privateDirty: " + formatKilobytes(otherPrivateDirty));
            logMemory(" sharedDirty: " + formatKilobytes(otherSharedDirty));
        }

    }

    /* 格式化以 KB 为单位的内存数值 */
    public static String formatKilobytes(double kilobyteCount) {
        // Converts to bytes before scaling. For example, 51200 KB becomes 52428800 bytes, which
        // formatBytes renders as 50.00.
        return formatBytes(kilobyteCount * 1024.0);
    }

    /**
     * 格式化字节
     */
    public static String formatBytes(double byteCount) {
        // Divides by 1024 repeatedly to pick the largest unit that keeps the value at least 1,
        // then rounds half-up to two decimals. Only the sub-kilobyte case appends a unit: 500
        // gives 500.0Byte, while 2048 gives 2.00.
        double v;
        v = byteCount / 1024.0;
        if (v < 1) {
            return byteCount + "Byte";
        }

        v = v / 1024.0;
        if (v < 1) {
            // Building the BigDecimal from Double.toString keeps the short decimal form of the
            // double, so rounding works on 1.505 and gives 1.51, rather than on its binary
            // expansion.
            BigDecimal bigDecimal = new BigDecimal(Double.toString(byteCount / 1024.0));
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.toPlainString() + "";
        }

        v = v / 1024.0;
        if (v < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(byteCount / (1024.0 * 1024.0)));
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.toPlainString() + "";
        }

        v = v / 1024.0;
        if (v < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(byteCount / (1024.0 * 1024.0 * 1024.0)));
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.toPlainString() + "";
        }

        // Terabyte-scale and larger values build the BigDecimal from the exact binary expansion of
        // the double instead of its string form.
        BigDecimal result4 = new BigDecimal(byteCount / (1024.0 * 1024.0 * 1024.0 * 1024.0));
        result4 = result4.setScale(2, BigDecimal.ROUND_HALF_UP);
        return result4.toPlainString() + "";
    }

    private static void logMemory(String msg) {
        TagLogger.log("MemoryUtil", msg);
    }
}
