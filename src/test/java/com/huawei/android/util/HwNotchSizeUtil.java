package com.huawei.android.util;

/** The maker's notch class as a device of that maker has it; a test switches the notch on. */
public class HwNotchSizeUtil {
    public static boolean notch;

    public static boolean hasNotchInScreen() {
        return notch;
    }

    public static int[] getNotchSize() {
        return new int[]{1080, 80};
    }
}
