/*
 * Runs on TaskRunner the bookkeeping for a failed consent request: it reports the duration as a
 * failure, saves consent as step 0, then pushes the resulting consent to ConsentTracker.
 */
package consent;

import tasks.Task;

import tracking.ConsentTracker;

public class UmpFailureTask extends Task {
    public final UmpFailureListener listener;

    public final double duration;

    public UmpFailureTask(UmpFailureListener listener, String name, double duration) {
        super(name);
        this.listener = listener;
        this.duration = duration;
    }

    @Override
    public void execute() {
        UmpHelper.reportDurationOf(listener.helper, duration, false);
        UmpHelper.saveConsent(listener.helper, listener.information.isConsentFormAvailable(), listener.context, 0);
        ConsentTracker.setUserConsent(listener.helper.getUserConsent(listener.context));
    }
}
