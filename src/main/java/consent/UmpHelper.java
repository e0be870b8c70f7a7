/*
 * Keeps the app-wide consent state for Google's User Messaging Platform in a lazily created
 * singleton. loadConsentForm arms a 3000 ms main-thread timeout, then requests a consent-info
 * update whose success and failure listeners cancel that timeout, save consent through
 * handleConsentResult and complete the NewGDPRDelegate. handleConsentResult reads the IAB TCF
 * purpose-consent string from default SharedPreferences, caches it with derived flags and persists
 * them, so getUserConsent and hasUserConsent can answer before any request finishes.
 * showPrivacyOptions lets the user revisit choices, reported as step 2.
 */
package consent;

import app.helper.PayConstantReader;
import app.launch.TagLogger;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.HashMap;

import config.ConfigManager;
import statistics.StatisticsHelper;

public class UmpHelper {
    private static UmpHelper instance;

    /**
     * Set true by the timeout runnable; the listeners test it so the delegate is not completed a
     * second time.
     */
    private boolean formAvailable;

    /**
     * Last IABTCF_PurposeConsents value seen; while it is empty or null there is no earlier
     * result, which gates the step-1 callback.
     */
    private String purposeConsents;


    /**
     * Stays null until a non-null consent is passed in; getUserConsent then falls back to the
     * persisted value.
     */
    private Boolean userConsent = null;

    /**
     * Derived from the purpose string's first character; null until handleConsentResult first runs
     * with a Context.
     */
    private Boolean userConsentFlag = null;

    private UmpResultListener resultListener;

    /**
     * Read once per instance; when true, requestConsent completes at once and the first
     * showPrivacyOptions call loads the full form instead, clearing firstRun.
     */
    private final boolean skipConsent = PayConstantReader.readBooleanConstant("", false);
    private boolean firstRun = true;

    private UmpHelper() {

    }


    /**
     * Duration is in milliseconds, as computed by the listeners, and is tagged success or fail.
     */
    private void reportDuration(double duration, boolean success){
        HashMap<String, Object> properties = new HashMap<>(4);
        properties.put("result", success ? "success" : "fail");
        properties.put("_duration", duration);
        logMessage("properties: " + properties);
        StatisticsHelper.trackEventWithAttribute("gdpr_ump_request_duration", properties, 1);
    }

    private void logMessage(String message) {
        TagLogger.log("UmpHelper", message);
    }

    public static boolean setFormAvailable(UmpHelper helper, boolean formAvailable) {
        helper.formAvailable = formAvailable;
        return formAvailable;
    }

    public static void reportDurationOf(UmpHelper helper, double duration, boolean success) {
        helper.reportDuration(duration, success);
    }

    public static void saveConsent(UmpHelper helper, Boolean consent, Context context, int step) {
        helper.handleConsentResult(consent, context, step);
    }

    /**
     * Step 0 is the info-update result, 1 the first form dismissal and 2 the privacy-options
     * dismissal; without a Context nothing is read, stored or tracked.
     */
    private void handleConsentResult(Boolean consent, Context context, int step) {
        String purposeConsents = "";
        if(context != null){
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            try {
                // A read failure, such as the key holding a non-string value, leaves the empty
                // string.
                purposeConsents = sharedPreferences.getString("IABTCF_PurposeConsents", "");
            }catch (Exception ignored){}
            // this.purposeConsents still holds the previous value here, so step 1 is tracked only
            // when nothing was recorded before, and onResult fires only if consent is true.
            if(step == 1 && TextUtils.isEmpty(this.purposeConsents)){
                trackConsentResult(step, purposeConsents);
                if(resultListener != null){//第一次获取 同意结果回调
                    if(consent){
                        resultListener.onResult();
                    }
                }
            }else if(step == 2){
                trackConsentResult(step, purposeConsents);
            }
            //记录当前结果
            this.purposeConsents = purposeConsents;
            // A string whose first purpose is denied, such as "0111", yields false; "1111" yields
            // true.
            userConsentFlag = !purposeConsents.startsWith("0");
            // A null consent, as passed by the privacy-options path, keeps the earlier value.
            if(consent != null){
                userConsent = consent;
            }
            logMessage(userConsent + " mUserConsent: " + this.userConsentFlag);
            if(userConsent != null){
                SharedPreferencesUtil.getInstance().setBooleanWithTag("", "", userConsent);
            }
            if (userConsentFlag != null) {
                SharedPreferencesUtil.getInstance().setBooleanWithTag("", "ump_user_consent", userConsentFlag);

            }
        }
    }

    private void reportStep(int step){
        HashMap<String, Object> properties = new HashMap<>(2);
        properties.put("", step);
        logMessage("properties: " + properties);
        StatisticsHelper.trackEventWithAttribute("", properties, 1);
    }


    /**
     * Step 1 is labelled launcher and any other step game; the raw purpose string is sent as the
     * result.
     */
    private void trackConsentResult(int step, String result){
        HashMap<String, Object> properties = new HashMap<>(4);
        if(step == 1){
            properties.put("name", "launcher");
        }else{
            properties.put("name", "game");
        }
        properties.put("result", result);
        logMessage("properties: " + properties);
        StatisticsHelper.trackEventWithAttribute("", properties, 1);
    }


    /**
     * Creates the single instance on first call; the method-level lock makes the check-and-create
     * atomic across threads.
     */
    public static synchronized UmpHelper getInstance() {
        if (null == instance) {
            synchronized (UmpHelper.class) {
                if (null == instance) {
                    instance = new UmpHelper();
                }
            }
        }
        return instance;
    }

    public static String getPurposeConsents(UmpHelper helper) {
        return helper.purposeConsents;
    }

    public static boolean isFormAvailable(UmpHelper helper) {
        return helper.formAvailable;
    }

    public static void reportStepOf(UmpHelper helper, int step) {
        helper.reportStep(step);
    }

    public static void logMessageOf(UmpHelper helper, String message) {
        helper.logMessage(message);
    }

    /**
     * Does nothing unless context is an Activity; completion passes requestId with 0 on success,
     * or the form's error code and message.
     */
    public void showPrivacyOptions(final Context context, final int requestId, final String realm, final NewGDPRDelegate delegate){
        if(context instanceof Activity){
            if(skipConsent && firstRun){
                firstRun = false;
                loadConsentForm(context, delegate);
            }else{
                UserMessagingPlatform.showPrivacyOptionsForm((Activity) context, new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(@Nullable FormError formError) {
                        if (formError == null) {
                            reportStep(2);
                            // A null consent keeps userConsent, so only the purpose string and its
                            // flag are refreshed and tracked as step 2.
                            handleConsentResult(null, context, 2);
                            delegate.onComplete(requestId, 0, "onConsentFormDismissed");
                        } else {
                            logMessage("onConsentFormDismissed, formError getErrorCode: " + formError.getErrorCode() +", getMessage: " +  formError.getMessage());
                            delegate.onComplete(requestId, formError.getErrorCode(), formError.getMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * Prefers the in-memory value, then the persisted one defaulting to false; without a Context
     * the answer is false.
     */
    public boolean getUserConsent(Context context) {
        if(context != null){
            if(userConsent == null){
                return SharedPreferencesUtil.getInstance().getBooleanWithTag("", "", false);
            }else{
                return userConsent;
            }
        }else{
            return false;
        }
    }

    public void setResultListener(UmpResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Same fallback order as getUserConsent but defaulting to true, so an unknown state counts as
     * consented.
     */
    public boolean hasUserConsent(Context context) {
        if(context != null) {
            if (userConsentFlag == null) {
                return SharedPreferencesUtil.getInstance().getBooleanWithTag("", "ump_user_consent", true);
            } else {
                return userConsentFlag;
            }
        }else{
            return true;
        }
    }

    public void requestConsent(Context context, NewGDPRDelegate delegate) {
        if(skipConsent) {
            delegate.onComplete(0,0, "acme proj, skip.");
        } else {
            loadConsentForm(context, delegate);
        }
    }

    public void loadConsentForm(final Context context, final NewGDPRDelegate delegate) {
        // Requests are marked as not under the age of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        final ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);
        final Handler handler = new Handler(Looper.getMainLooper());
        // Unless ConfigManager disables it, the delegate gets "Timeout" after 3000 ms if neither
        // listener has cleared this handler by then.
        if(!ConfigManager.getInstance().isTimeoutDisabled()){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logMessage("requestTimeOut ");
                    formAvailable = true;
                    delegate.onComplete(0,0,"Timeout");
                }
            }, 3000);
        }
        // requestConsentInfoUpdate needs an Activity; both listeners share the handler and
        // startTime so either can cancel the timeout and time the request.
        if (context instanceof Activity) {
            long startTime = System.currentTimeMillis();
            consentInformation.requestConsentInfoUpdate(
                    (Activity) context,
                    params,
                    new UmpSuccessListener(this, handler, startTime, consentInformation, context, delegate),
                    new UmpFailureListener(this, handler, startTime, consentInformation, context, delegate)
            );
        } else {
            // The timeout is dropped before completing so the delegate is not called twice.
            handler.removeCallbacksAndMessages(null);
            delegate.onComplete(0,0,"Activity 为空");
        }
    }


}
