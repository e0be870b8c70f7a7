/*
 * Static hooks for forwarding APS ad loaded, failed, closed and clicked events to an
 * ApsAdListener; every method body is empty, so calling any of them has no effect.
 */
package ads;

import com.amazon.aps.ads.ApsAd;
import com.amazon.aps.ads.listeners.ApsAdListener;

/**
 * APS 广告监听事件回调，当前均为空实现。
 */
public final class AdEventDispatcher {

    public static void dispatchLoaded(ApsAdListener listener, ApsAd ad) {

    }

    public static void dispatchFailed(ApsAdListener listener, ApsAd ad) {

    }

    public static void dispatchClosed(ApsAdListener listener, ApsAd ad) {

    }

    public static void dispatchClicked(ApsAdListener listener, ApsAd ad) {

    }
}
