/*
 * Reports a game-info string, plus revenue with its currency separately for two ad sources.
 */
package com.common.route.ads.track;

public interface OpTrackProvider {
    void reportGameInfo(String param);

    void reportMaxPurchase(double revenue, String currency);

    void reportAdmobPurchase(double revenue, String currency);
}
