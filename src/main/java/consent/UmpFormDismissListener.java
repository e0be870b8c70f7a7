/*
 * Reacts to the UMP consent form closing after a successful info update, reading the helper,
 * ConsentInformation, Context and delegate from the UmpSuccessListener that created it.
 */
package consent;

import androidx.annotation.Nullable;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import tracking.ConsentTracker;

public class UmpFormDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final UmpSuccessListener listener;

    public UmpFormDismissListener(UmpSuccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConsentFormDismissed(@Nullable FormError formError) {
        UmpHelper.logMessageOf(listener.helper,"onConsentFormDismissed ");
        // Step 1 marks the launch-time form; handleConsentResult tracks it and fires the result
        // listener only while no purpose consents were recorded before.
        UmpHelper.saveConsent(listener.helper, listener.information.isConsentFormAvailable(), listener.context, 1);
        ConsentTracker.setUserConsent(listener.helper.getUserConsent(listener.context));
        if (!UmpHelper.isFormAvailable(listener.helper)) {
            listener.delegate.onComplete(0,0,"onConsentFormDismissed");
        }
    }
}
