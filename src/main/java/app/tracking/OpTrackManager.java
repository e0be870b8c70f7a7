/*
 * Lazily created singleton that forwards game info and ad purchase revenue to an OpTrackProvider.
 * The provider is looked up only once, in the constructor, and stored in a static field. Every
 * method checks it for null, so tracking silently does nothing if no provider was registered when
 * the instance was first created.
 */
package app.tracking;

import com.common.route.ads.track.OpTrackProvider;

public class OpTrackManager {
    /**
     * volatile makes the double-checked locking in getInstance safe to read without holding the
     * lock.
     */
    private static volatile OpTrackManager instance = null;
    private static OpTrackProvider opTrackProvider;

    private OpTrackManager() {
        opTrackProvider = app.router.ProviderLocator.getManager().getProvider(OpTrackProvider.class);
    }

    public static OpTrackManager getInstance() {
        if (instance == null) {
            synchronized (OpTrackManager.class) {
                if (instance == null) {
                    instance = new OpTrackManager();
                }
            }
        }
        return instance;
    }

    public void trackGameInfo(String param) {
        if (opTrackProvider != null)
            opTrackProvider.reportGameInfo(param);
    }

    /**
     * Revenue and currency are passed through unchanged, with no rounding or validation.
     */
    public void trackMaxPurchase(double revenue, String currency) {
        if (opTrackProvider != null)
            opTrackProvider.reportMaxPurchase(revenue, currency);
    }

    public void trackAdmobPurchase(double revenue, String currency) {
        if (opTrackProvider != null)
            opTrackProvider.reportAdmobPurchase(revenue, currency);
    }


}
