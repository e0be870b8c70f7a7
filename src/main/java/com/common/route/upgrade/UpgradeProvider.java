/*
 * Shows an upgrade dialog reporting through IUpgradeCallBack, and loads config on welcome.
 */
package com.common.route.upgrade;

public interface UpgradeProvider {
    void showUpgradeDialog(IUpgradeCallBack callBack);

    void onWelcomeLoadConfig();
}
