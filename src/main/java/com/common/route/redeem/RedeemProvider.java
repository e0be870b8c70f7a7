/*
 * Redeem-code calls that all return void and report through a RedeemCallback, one taking nothing
 * but the callback.
 */
package com.common.route.redeem;

public interface RedeemProvider {
    void redeemOffCode(String openId, String email, RedeemCallback callback);

    void redeemVerifyCode(String email, RedeemCallback callback);

    void redeemGetCode(String verifyCode, RedeemCallback callback);

    void redeemGetAllInfo(RedeemCallback callback);
}
