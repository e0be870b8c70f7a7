/*
 * Handles a failed consent-info request started by UmpHelper.loadConsentForm. It cancels the
 * pending timeout on the shared Handler, measures the elapsed milliseconds from the stored start
 * time, and queues a UmpFailureTask on TaskRunner that reports and saves consent through this
 * listener's public fields; it then completes the delegate unless the timeout already did.
 */
package consent;

import tasks.TaskRunner;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.common.route.privacy.NewGDPRDelegate;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public class UmpFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final UmpHelper helper;
    public final Handler handler;
    public final long startTime;
    public final ConsentInformation information;
    public final Context context;
    public final NewGDPRDelegate delegate;

    public UmpFailureListener(UmpHelper helper, Handler handler, long startTime, ConsentInformation information, Context context, NewGDPRDelegate delegate) {
        this.helper = helper;
        this.handler = handler;
        this.startTime = startTime;
        this.information = information;
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
        UmpHelper.logMessageOf(helper,"onConsentInfoUpdateFailure ");
        // Removing every callback drops the 3000 ms timeout runnable, so the delegate is not also
        // told "Timeout" later.
        handler.removeCallbacksAndMessages(null);
        double duration = System.currentTimeMillis() - startTime;
        TaskRunner.submit(new UmpFailureTask(this, "UmpHelper", duration));
        // The timeout runnable sets formAvailable to true after completing the delegate, so when
        // it has already fired this check avoids a second onComplete.
        if (!UmpHelper.isFormAvailable(helper)) {
            delegate.onComplete(0,0,"onConsentInfoUpdateFailure");
        }
    }
}
