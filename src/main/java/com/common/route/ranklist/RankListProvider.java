/*
 * Leaderboard queries and score submission; every method returns void, so results come back only
 * through the IRanklistCallback passed in.
 */
package com.common.route.ranklist;

public interface RankListProvider {
    /**
     * Only this query takes pageNo and pageSize; the per-user query has no paging.
     */
    void queryRankList(String id, String type, String gradeId, int pageNo, int pageSize, int cycle, String date,
                       String channel, IRanklistCallback callback);

    void queryUserRankList(String id, String type, String gradeId, int cycle, String date, String channel,
                           IRanklistCallback callback);

    void queryRank(String userId, String rankId, IRanklistCallback callback);

    void addRankData(String userId, String rankId, String score, String type, String date, String game, int cycle,
                     IRanklistCallback callback);
}
