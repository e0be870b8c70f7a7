/*
 * Upgrade hooks: two dialogs and a check whether an update entrance should show.
 */
package com.common.route.upgrade;

import android.content.Context;

public interface ForeignUpgradeProvider {
    void showConfigDialog(Context context);

    boolean checkShowUpdateEntrance();

    void showClickDialog();
}
