/*
 * Reads the useAppCommonInfoPage boolean constant through PayConstantReader, with false as the
 * fallback.
 */
package app.launch;

import app.helper.PayConstantReader;

/**
 * 通用首页接入开关解析
 *
 */
public class AppCommonInfoFlag {

    /**
     * 是否使用公共信息页（useAppCommonInfoPage）
     */
    public static boolean isUseAppCommonInfoPage() {
        return PayConstantReader.readBooleanConstant("useAppCommonInfoPage", false);
    }
}
