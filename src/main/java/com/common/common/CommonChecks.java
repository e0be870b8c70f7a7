/*
 * Reads the ads A/B test flag from the payment constants, defaulting to false.
 */
package com.common.common;

import app.helper.PayConstantReader;

public class CommonChecks {

    /**
     * 是否参与广告AB实验（PayConstant 中的 adsABTest）
     */
    public static boolean isAdsABTest() {
        return PayConstantReader.readBooleanConstant("adsABTest", false);
    }
}
