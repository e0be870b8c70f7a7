/*
 * Stand-in for Google's consent SDK entry point (the SDK cannot be had here). A run sets how it answers:
 * whether it answers at all, the update's error (none: success), whether a form is available, the purpose
 * consents the user's choice writes (IABTCF_PurposeConsents in the default preferences, as the SDK does) and
 * the privacy options form's error. A form is shown and dismissed at once, on the main looper.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public class UserMessagingPlatform {
    public static boolean answers = true;
    public static FormError updateError;
    public static boolean formAvailable = true;
    public static String purposeConsents = "11111111111";
    public static FormError privacyOptionsError;
    private static final ConsentInformation information = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return information;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        dismiss(activity, formAvailable, null, listener);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        dismiss(activity, privacyOptionsError == null, privacyOptionsError, listener);
    }

    private static void dismiss(Activity activity, boolean shown, FormError error, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shown) {
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putString("IABTCF_PurposeConsents", purposeConsents).commit();
            }
            listener.onConsentFormDismissed(error);
        });
    }
}
