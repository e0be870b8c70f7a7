/*
 * Static wrappers that look up the RankListProvider through ProviderLocator on every call and pass
 * each rank-list query or score submission on with its arguments unchanged. When no provider is
 * registered, the call is dropped and the callback is never invoked, so callers should not wait on
 * it.
 */
package app.ranklist;

import com.common.route.ranklist.IRanklistCallback;
import com.common.route.ranklist.RankListProvider;

import app.router.ProviderLocator;

public class RankListHelper {
    /**
     * Paged query; pageno and pagesize pass straight through without any range check.
     */
    public static void queryRankList(String id, String type, String gradeId, int pageno, int pagesize,
                                     int cycle, String date, String channel, IRanklistCallback callback) {
        RankListProvider p = ProviderLocator.getManager().getProvider(RankListProvider.class);
        if(p != null) {
            p.queryRankList(id, type, gradeId, pageno, pagesize,cycle, date, channel, callback);
        }
    }

    /**
     * Same lookup and forwarding as queryRankList, but without paging arguments.
     */
    public static void queryUserRankList(String id, String type, String gradeId,
                                         int cycle, String date, String channel, IRanklistCallback callback) {
        RankListProvider p = ProviderLocator.getManager().getProvider(RankListProvider.class);
        if(p != null) {
            p.queryUserRankList(id, type, gradeId, cycle, date,channel, callback);
        }
    }

    public static void queryRank(String userId, String rankId, IRanklistCallback callback) {
        RankListProvider p = ProviderLocator.getManager().getProvider(RankListProvider.class);
        if(p != null) {
            p.queryRank(userId, rankId, callback);
        }
    }

    /**
     * The score is passed to the provider as a String.
     */
    public static void addRankData(String userId, String rankId, String score,
                                   String type, String date,
                                   String game, int cycle, IRanklistCallback callback) {
        RankListProvider p = ProviderLocator.getManager().getProvider(RankListProvider.class);
        if(p != null) {
            p.addRankData(userId,rankId,score,type,date,game,cycle,callback);
        }
    }

}
