/*
 * Lazy singleton answering device-state questions through system services: free memory, whether
 * this process is in the foreground, battery sufficiency, and a file's CRC32. Each call queries
 * the service afresh and keeps no state between calls.
 */
package app.launch;

import android.app.ActivityManager;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Process;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.zip.CRC32;

public class ServiceChecker {
    private static volatile ServiceChecker instance;

    public static ServiceChecker getInstance() {
        if (instance == null) {
            synchronized (ServiceChecker.class) {
                if (instance == null) {
                    instance = new ServiceChecker();
                }
            }
        }
        return instance;
    }

    /**
     * 系统可用内存（字节）
     */
    public long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * 应用进程是否在前台
     */
    public boolean isForeground(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        // The process list can be null; then, or when this pid is not in it, the answer is false.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    // Only IMPORTANCE_FOREGROUND counts, so a visible or foreground-service
                    // importance returns false.
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * 正在充电，或电量高于系统的低电量提醒线（15%）
     */
    public boolean hasEnoughEnergy(Context context) {
        BatteryManager battery = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // For example, 15% while not charging returns false, and 16% returns true.
        return battery.isCharging() || battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) > 15;
    }

    /**
     * 文件的 CRC32 校验值，读取失败时为 -1
     */
    public int getFileChecksum(Context context, File file) {
        CRC32 crc = new CRC32();
        try (InputStream in = new FileInputStream(file)) {
            // Reading in 8 KB chunks keeps memory use flat for large files.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                crc.update(buffer, 0, len);
            }
            // The cast keeps the low 32 bits, so checksums of 2^31 and above come out negative.
            return (int) crc.getValue();
        } catch (Exception e) {
            // A missing or unreadable file, or any read error, returns -1.
            return -1;
        }
    }
}
