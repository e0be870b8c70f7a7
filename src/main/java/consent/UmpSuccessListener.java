/*
 * Handles a successful consent-info update: it cancels the pending timeout, measures elapsed time
 * and queues a UmpSuccessTask for reporting and saving, then asks UMP to load and show the consent
 * form if one is required. Its public fields are read by that task and by UmpFormDismissListener,
 * which completes the delegate once the form closes.
 */
package consent;

import tasks.TaskRunner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.common.route.privacy.NewGDPRDelegate;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

public class UmpSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final UmpHelper helper;
    public final Handler handler;
    public final long startTime;
    public final ConsentInformation information;
    public final Context context;
    public final NewGDPRDelegate delegate;

    public UmpSuccessListener(UmpHelper helper, Handler handler, long startTime, ConsentInformation information, Context context, NewGDPRDelegate delegate) {
        this.helper = helper;
        this.handler = handler;
        this.startTime = startTime;
        this.information = information;
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        UmpHelper.logMessageOf(helper,"onConsentInfoUpdateSuccess ");
        handler.removeCallbacksAndMessages(null);
        double duration = System.currentTimeMillis() - startTime;
        TaskRunner.submit(new UmpSuccessTask(this, "UmpHelper", duration));
        // The cast holds because loadConsentForm registers this listener only for an Activity
        // context.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired((Activity) context,
                new UmpFormDismissListener(this));
    }
}
