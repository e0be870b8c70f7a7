/*
 * Routes redeem requests to whatever RedeemProvider the provider locator holds. Each method looks
 * up the provider again on every call and forwards its arguments unchanged. When no provider is
 * registered, the request is silently dropped and the callback is never invoked.
 */
package app.redeem;

import com.common.route.redeem.RedeemCallback;
import com.common.route.redeem.RedeemProvider;

public class RedeemFacade {

    public static void redeemWithOffCode(String openid, String email, RedeemCallback callback) {
        // The lookup is not cached, so a provider registered later is picked up by the next call.
        RedeemProvider mService = app.router.ProviderLocator.getManager().getProvider(RedeemProvider.class);
        if (mService != null)
            mService.redeemOffCode(openid, email, callback);
    }

    public static void redeemWithVerifyCode(String email, RedeemCallback callback) {
        RedeemProvider mService = app.router.ProviderLocator.getManager().getProvider(RedeemProvider.class);
        if (mService != null)
            mService.redeemVerifyCode(email, callback);
    }

    /**
     * Takes only the verify code; the email used in redeemWithVerifyCode is not passed along here.
     */
    public static void redeemWithGetCode(String verifyCode, RedeemCallback callback) {
        RedeemProvider mService = app.router.ProviderLocator.getManager().getProvider(RedeemProvider.class);
        if (mService != null)
            mService.redeemGetCode(verifyCode, callback);
    }

    public static void fetchAllRedeemInfo(RedeemCallback callback) {
        RedeemProvider mService = app.router.ProviderLocator.getManager().getProvider(RedeemProvider.class);
        if (mService != null)
            mService.redeemGetAllInfo(callback);
    }
}
