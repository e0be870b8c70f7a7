/*
 * Lazily created singleton that forwards Meta initialisation and purchase events to a
 * MetaProvider. The provider is looked up once, when the instance is built. If none was registered
 * at that moment, every later call is a no-op.
 */
package app.tracking;

import com.common.route.ads.meta.MetaProvider;

/**
 * Meta事件上报
 **/
public class MetaManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MetaManager instance = null;
    private static MetaProvider metaProvider;

    private MetaManager() {
        metaProvider = app.router.ProviderLocator.getManager().getProvider(MetaProvider.class);
    }

    public static MetaManager getInstance() {
        if (instance == null) {
            synchronized (MetaManager.class) {
                if (instance == null) {
                    instance = new MetaManager();
                }
            }
        }
        return instance;
    }

    public void initMeta() {
        if (metaProvider != null)
            metaProvider.meteInit();
    }

    public void logMetaEvent(double purchase) {
        if (metaProvider != null)
            metaProvider.logEvent(purchase);
    }
}
