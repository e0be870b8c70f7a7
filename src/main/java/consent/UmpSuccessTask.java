/*
 * Reports a successful request's duration, saves consent as step 0, and reports step 1 when the
 * form is about to be shown for the first time.
 */
package consent;

import tasks.Task;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

public class UmpSuccessTask extends Task {
    public final UmpSuccessListener listener;

    public final double duration;

    public UmpSuccessTask(UmpSuccessListener listener, String name, double duration) {
        super(name);
        this.listener = listener;
        this.duration = duration;
    }

    @Override
    public void execute() {
        UmpHelper.reportDurationOf(listener.helper, duration, true);
        UmpHelper.saveConsent(listener.helper, listener.information.isConsentFormAvailable(), listener.context, 0);
        // An empty stored purpose string with a form available means the user has never answered;
        // the step is reported only while the Activity is not finishing.
        if (TextUtils.isEmpty(UmpHelper.getPurposeConsents(listener.helper)) && listener.information.isConsentFormAvailable()) {
            Context context = listener.context;
            if (context != null && !((Activity) context).isFinishing()) {
                UmpHelper.reportStepOf(listener.helper, 1);
            }
        }
    }
}
