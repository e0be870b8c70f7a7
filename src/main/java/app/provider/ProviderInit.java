/*
 * Looks up the share and sensitive-word providers in ProviderLocator and initializes each one that
 * is registered.
 */
package app.provider;

import android.app.Application;

import com.common.route.sensitiveword.SensitiveWordProvider;
import com.common.route.share.ShareProvider;

import app.router.ProviderLocator;

/**
 * 初始化本库自带的服务提供者
 */
public class ProviderInit {

    public static void init(Application application) {
        // Providers must already be registered, for example through ProviderLocator.initialize, or
        // they are skipped without notice.
        ShareProvider share = ProviderLocator.getManager().getProvider(ShareProvider.class);
        if (share != null) {
            share.init();
        }
        SensitiveWordProvider sensitiveWord = ProviderLocator.getManager().getProvider(SensitiveWordProvider.class);
        if (sensitiveWord != null) {
            sensitiveWord.init();
        }
    }
}
