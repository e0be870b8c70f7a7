/*
 * Stand-in for the consent SDK's consent information (Google's consent SDK cannot be had here): the update
 * succeeds or fails as UserMessagingPlatform is set, answering on the main looper.
 */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        if (!UserMessagingPlatform.answers) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (UserMessagingPlatform.updateError == null) {
                success.onConsentInfoUpdateSuccess();
            } else {
                failure.onConsentInfoUpdateFailure(UserMessagingPlatform.updateError);
            }
        });
    }

    public boolean isConsentFormAvailable() {
        return UserMessagingPlatform.formAvailable;
    }
}
