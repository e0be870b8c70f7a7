/*
 * Registry mapping each interface class to one implementation in a concurrent map; registering the
 * same class again replaces the earlier implementation.
 */
package app.router;

import com.common.route.sensitiveword.SensitiveWordProvider;
import com.common.route.share.ShareProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.share.sensitive.SensitiveWordChecker;
import app.share.sensitive.ShareProviderImpl;

/**
 * 服务提供者的登记与查找：游戏（库的调用方）登记它的实现，initialize() 登记本库自带的实现
 */
public class ProviderLocator {
    private static final ProviderLocator manager = new ProviderLocator();
    private final Map<Class<?>, Object> providers = new ConcurrentHashMap<>();

    public static ProviderLocator getManager() {
        return manager;
    }

    public static void initialize() {
        // Calling initialize after a caller has registered its own implementations overwrites
        // them, so call order matters.
        manager.register(ShareProvider.class, new ShareProviderImpl());
        manager.register(SensitiveWordProvider.class, new SensitiveWordChecker());
    }

    public <T> void register(Class<T> type, T provider) {
        // A null provider throws, because ConcurrentHashMap rejects null values.
        providers.put(type, provider);
    }

    public <T> T getProvider(Class<T> type) {
        // Returns null for an unregistered type, and cast checks the stored object against the
        // requested type.
        return type.cast(providers.get(type));
    }
}
