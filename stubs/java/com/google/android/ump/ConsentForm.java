/*
 * Stand-in for the consent SDK's form (Google's consent SDK cannot be had here).
 */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
