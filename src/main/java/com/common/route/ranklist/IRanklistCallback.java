package com.common.route.ranklist;

/**
 * 排行榜结果回调，由游戏实现，交给它登记的 RankListProvider
 */
public interface IRanklistCallback {
}
