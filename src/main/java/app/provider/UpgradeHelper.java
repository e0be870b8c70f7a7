/*
 * Sends upgrade and update UI requests to one of two providers: UpgradeProvider for the upgrade
 * dialog and welcome config, and ForeignUpgradeProvider for the config dialog, click dialog and
 * update entrance check. Each call logs through TagLogger, then looks the provider up again, so
 * registration can happen at any time before the call. A missing provider means no action, apart
 * from the fallbacks in showUpgradeDialog and shouldShowUpdateEntrance.
 */
package app.provider;

import android.content.Context;

import com.common.route.upgrade.ForeignUpgradeProvider;
import com.common.route.upgrade.IUpgradeCallBack;
import com.common.route.upgrade.UpgradeProvider;

import app.launch.TagLogger;
import app.router.ProviderLocator;

public class UpgradeHelper {
	private static String TAG = "UpgradeHelper";
	
	public static void showUpgradeDialog(IUpgradeCallBack callBack) {
		TagLogger.log(TAG, "call showUpgradeDialog method");
		UpgradeProvider provider = ProviderLocator.getManager().getProvider(UpgradeProvider.class);

		// Without a provider, the callback still gets showDialogCallback(0), so callers waiting on
		// it are not left hanging. A null callBack is skipped.
		if (provider == null) {
			if (callBack != null) {
				callBack.showDialogCallback(0);
			}

			return;
		}

		provider.showUpgradeDialog(callBack);
	}
	
	public static void showConfigDialog(Context activity) {
		TagLogger.log(TAG, "call showConfigDialog method");
        ForeignUpgradeProvider provider = ProviderLocator.getManager().getProvider(ForeignUpgradeProvider.class);

        if (provider != null) {
        	provider.showConfigDialog(activity);
        }
    }
	
	/**
	 * Returns false when ForeignUpgradeProvider is absent, so the update entrance stays hidden by
	 * default.
	 */
	public static boolean shouldShowUpdateEntrance() {
		TagLogger.log(TAG, "call checkShowUpdateEntrance method");
		ForeignUpgradeProvider provider = ProviderLocator.getManager().getProvider(ForeignUpgradeProvider.class);

        if (provider != null) {
            return provider.checkShowUpdateEntrance();
        } else {
        	return false;
        }
    }
	
	public static void loadWelcomeConfig() {
		TagLogger.log(TAG, "call onWelcomeLoadConfig method");
		UpgradeProvider provider = ProviderLocator.getManager().getProvider(UpgradeProvider.class);
		
		if (provider != null) {
			provider.onWelcomeLoadConfig();
		}
	}
	
	public static void showClickDialog() {
		TagLogger.log(TAG, "call showClickDialog method");
		// Uses ForeignUpgradeProvider, not UpgradeProvider, and does nothing when it is absent.
		ForeignUpgradeProvider provider = ProviderLocator.getManager().getProvider(ForeignUpgradeProvider.class);
		
		if (provider != null) {
			provider.showClickDialog();
		}
	}
}
