/*
 * Reports an emulator-like device when any of three checks on Build fields passes. These are a
 * manufacturer match together with a vendor posture-sensor system feature, a manufacturer match
 * together with one of several listed device codes, and the stock arm64 emulator's brand and model
 * pair. Every string comparison ignores case.
 */
package app.launch;

import android.content.Context;
import android.os.Build;

public class EmulatorDetector {

  /**
   * 检查厂商及huawei posture传感器特性
   */
  private static boolean hasHuaweiPostureSensor(Context context) {
    return "".equalsIgnoreCase(Build.MANUFACTURER)
            && context.getPackageManager().hasSystemFeature(
        
        
        "com.huawei.hardware.sensor.posture");
  }

  /**
   * 检查厂商及设备名
   */
  public static boolean isSuspiciousDevice() {
    if ("".equalsIgnoreCase(Build.MANUFACTURER)) {
      String deviceName = Build.DEVICE;
      return ("".equalsIgnoreCase(deviceName)
          || "".equalsIgnoreCase(deviceName)
          || "unknownRLI".equalsIgnoreCase(deviceName)
          || "unknownANL".equalsIgnoreCase(deviceName)
          || "unknownRHA".equalsIgnoreCase(deviceName)
          || "unknownTXL".equalsIgnoreCase(deviceName)
          || "".equalsIgnoreCase(deviceName));
    }

    return false;
  }

  /**
   * 判断AOSP模拟器
   */
  private static boolean isAospEmulator() {
    return "Android".equalsIgnoreCase(Build.BRAND) && "AOSP on ARM arm64 Emulator".equalsIgnoreCase(Build.MODEL);
  }


  /**
   * The checks short-circuit in this order, so the PackageManager feature query runs first on
   * every call.
   */
  public static boolean isEmulator(Context context) {
    return hasHuaweiPostureSensor(context)
        || isSuspiciousDevice()
        || isAospEmulator();
  }
}
