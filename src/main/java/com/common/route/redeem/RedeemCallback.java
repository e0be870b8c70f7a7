package com.common.route.redeem;

/**
 * 兑换结果回调，由游戏实现，交给它登记的 RedeemProvider
 */
public interface RedeemCallback {
}
