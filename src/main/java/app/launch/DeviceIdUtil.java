/*
 * A thin static wrapper that returns the device id supplied by DevicesUtils.getDeviceId.
 */
package app.launch;

import android.content.Context;

import com.common.common.utils.DevicesUtils;

/**
 * 设备 ID 封装。
 *
 */
public class DeviceIdUtil {

    /**
     * 获取设备ID。
     */
    public static String getDeviceId(Context context) {
        return DevicesUtils.getDeviceId();
    }
}
