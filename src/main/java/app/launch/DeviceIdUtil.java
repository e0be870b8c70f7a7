package app.launch;

import android.content.Context;

import app.provider.DeviceInfo;

/**
 * 设备 ID 封装。
 *
 */
public class DeviceIdUtil {

    /**
     * 获取设备ID。
     */
    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId();
    }
}
