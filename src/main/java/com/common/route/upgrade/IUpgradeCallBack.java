/*
 * Callback handed to showUpgradeDialog, receiving the dialog's int result.
 */
package com.common.route.upgrade;

public interface IUpgradeCallBack {
    void showDialogCallback(int result);
}
