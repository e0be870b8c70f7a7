/*
 * Keeps one process-wide registry of ad handler objects keyed by ad unit id, with a separate map
 * for each of three handler types: reward video, interstitial video and new interstitial. A caller
 * stores a handler with the matching put method and later fetches it with the matching get method
 * and the same unit id. Storing again under an existing id replaces the earlier handler. All
 * callers share the same maps through the single instance from getInstance.
 */
package ads;

import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;

import java.util.HashMap;
import java.util.Map;

public final class AdHandlerManager {
    private Map<String, MBRewardVideoHandler> rewardVideoHandlers = new HashMap<>();
    private Map<String, MBInterstitialVideoHandler> interstitialVideoHandlers = new HashMap<>();
    private Map<String, MBNewInterstitialHandler> newInterstitialHandlers = new HashMap<>();

    /**
     * The holder class is initialized only when getInstance first runs, so the single instance is
     * built lazily on first use, and JVM class initialization builds it once.
     */
    private static final class SingletonHolder {
        private static final AdHandlerManager INSTANCE = new AdHandlerManager();

        public static AdHandlerManager getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    public static AdHandlerManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public void putRewardVideoHandler(String unitId, MBRewardVideoHandler handler) {
        if (rewardVideoHandlers != null) {
            rewardVideoHandlers.put(unitId, handler);
        }
    }

    /**
     * Returns null both for an id never stored and for an id stored with a null handler, so a null
     * result does not tell the two cases apart.
     */
    public MBInterstitialVideoHandler getInterstitialVideoHandler(String unitId) {
        if (interstitialVideoHandlers != null && interstitialVideoHandlers.containsKey(unitId)) {
            return interstitialVideoHandlers.get(unitId);
        }
        return null;
    }

    public MBNewInterstitialHandler getNewInterstitialHandler(String unitId) {
        if (newInterstitialHandlers != null && newInterstitialHandlers.containsKey(unitId)) {
            return newInterstitialHandlers.get(unitId);
        }
        return null;
    }

    public void putNewInterstitialHandler(String unitId, MBNewInterstitialHandler handler) {
        if (newInterstitialHandlers != null) {
            newInterstitialHandlers.put(unitId, handler);
        }
    }

    public MBRewardVideoHandler getRewardVideoHandler(String unitId) {
        if (rewardVideoHandlers != null && rewardVideoHandlers.containsKey(unitId)) {
            return rewardVideoHandlers.get(unitId);
        }
        return null;
    }

    public void putInterstitialVideoHandler(String unitId, MBInterstitialVideoHandler handler) {
        if (interstitialVideoHandlers != null) {
            interstitialVideoHandlers.put(unitId, handler);
        }
    }

    /**
     * A private constructor leaves the holder as the only place that creates an instance.
     */
    private AdHandlerManager() {
    }
}
