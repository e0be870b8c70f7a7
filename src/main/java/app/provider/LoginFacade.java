/*
 * Routes every login and account request to whichever AccountLoginProvider the ProviderLocator
 * supplies, looking it up again on each call. When no provider is registered, each method has its
 * own fallback: it does nothing, returns "" or 0, clears LegacyPrefs, or reports failure through
 * the supplied LoginCallback. loginWithForceConfig is the one method that skips the provider
 * lookup. It hands a force flag, built from online config, to ReportScheduler.
 */
package app.provider;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.common.route.account.AccountLoginProvider;

import app.callback.LoginCallback;
import codec.StringDecoder;
import app.launch.LegacyPrefs;
import app.launch.ValueConverter;
import app.helper.PayConstantReader;
import app.helper.UserAppHelper;
import app.router.ProviderLocator;
import com.common.common.PerformanceTracker;

public class LoginFacade {

    public static void getUnionCode(String gameCode, String produceName) {
        AccountLoginProvider providerLogin = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);

        if (providerLogin != null) {
            providerLogin.serverLoginGetUnionCode(gameCode, produceName);
        }
    }

    public static void getLoginData15(String data) {
        AccountLoginProvider providerLogin = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);

        if (providerLogin != null) {
            providerLogin.serverLoginGetData1_5(data);
        }
    }

    public static void uploadLoginData15(String roleInfo, String upgradeLevel) {
        AccountLoginProvider providerLogin = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);

        if (providerLogin != null) {
            providerLogin.serverLoginUploadData1_5(roleInfo, upgradeLevel);
        }
    }

    /**
     * Login without UI. A missing provider reports code 2 at once. When a provider exists, nothing
     * here calls loginListener, so any result comes by some other path.
     */
    public static void loginAppNoUi(String token, String userID, String loginAppOther, final LoginCallback loginListener) {
        AccountLoginProvider provider = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);

        if (provider != null) {
            provider.serverNoUiLoginApp(token, userID, loginAppOther);
        } else {
            // The message reports that no login implementation is present. loginListener is used
            // without a null check here.
            loginListener.onResult(2, "没有登录实现");
        }
    }

    public static void logoutAccount() {
        AccountLoginProvider provider = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);

        // Without a provider, logout falls back to clearing the local LegacyPrefs data.
        if (provider != null) {
            provider.doAccountLoginOff();
        } else {
            LegacyPrefs.clear();
        }
    }

    public static String getSupportItemInfo() {
        AccountLoginProvider provider = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);

        if (provider != null) {
            return provider.serverLoginSupportItemInfo();
        }

        // Empty string, not null, when no provider exists, so callers can use the result without a
        // null check.
        return "";
    }

    public static String getUserInfo(boolean isLogin) {
        AccountLoginProvider provider = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);

        if (provider != null) {
            return provider.serverLoginGetUserInfo(isLogin);
        }

        return "";
    }

    public static void initAccount(Application app) {
        AccountLoginProvider provider = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);
        if (provider != null) {
            provider.init(app);
        }
    }

    public static int getLoginState() {
        AccountLoginProvider provider = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);

        // 0 is returned as the login state when no provider is registered.
        if (provider != null) {
            return provider.serverLoginState();
        }

        return 0;
    }

    public static void initInGameScene(Context activity) {
        AccountLoginProvider provider = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);

        if (provider != null) {
            provider.initInGameFirstSceneLoadEnd(activity);
        }
    }

    public static void uploadLoginData(String roleInfo, String upgradeLevel) {
        AccountLoginProvider provider = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);

        if (provider != null) {
            provider.serverLoginUploadData(roleInfo, upgradeLevel);
        }
    }

    public static void loginApp(final LoginCallback loginListener) {
        AccountLoginProvider provider = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);

        // The callback is passed only to the fallback path. With a provider, the result has to
        // come from the provider itself.
        if (provider != null) {
            provider.serverLoginApp();
        } else {
            loginListener.onResult(2, "没有登录实现");
        }
    }

    public static void showUserCenter() {
        AccountLoginProvider provider = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);

        if (provider != null) {
            provider.serverLoginShowUserCenter();
        }
    }

    public static void clearUserData() {
        AccountLoginProvider provider = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);

        if (provider != null) {
            provider.serverClearUserData();
        }
    }

    public static void touristBindThirdLogin(LoginCallback loginListener) {
        AccountLoginProvider provider = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);

        // This is the only method here that checks the listener for null, so passing null is
        // tolerated when no provider exists.
        if (provider != null) {
            provider.serverTouristBindThridLogin();
        } else {
            if (loginListener != null)
                loginListener.onResult(2, "没有登录实现");
        }
    }

    public static void loginAppOtherType(int type, final LoginCallback loginListener) {
        AccountLoginProvider provider = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);

        // type is passed to the provider unchanged. A missing provider reports code 2, as in
        // loginApp.
        if (provider != null) {
            provider.serverLoginAppOtherType(type);
        } else {
            loginListener.onResult(2, "没有登录实现");
        }
    }

    public static void exitLogin() {
        AccountLoginProvider provider = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);

        if (provider != null) {
            provider.serverLoginExit();
        }
    }

    public static void clearLoginInfo() {
        AccountLoginProvider provider = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);

        if (provider != null) {
            provider.serverLoginClearInfoStatic();
        }
    }

    public static void changeAccount() {
        AccountLoginProvider provider = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);

        if (provider != null) {
            provider.serverChangeLoginAccount();
        }
    }

    public static void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        AccountLoginProvider provider = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);

        if (provider != null) {
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void getLoginData(String gameCode) {
        AccountLoginProvider provider = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);

        if (provider != null) {
            provider.serverLoginGetData(gameCode);
        }
    }

    // Login is forced when the online "forceLogin" setting equals 1
    public static void loginWithForceConfig(final LoginCallback loginListener) {
        boolean mustLogin = false;
        // The parameter key comes from StringDecoder, and the app context comes from
        // UserAppHelper.
        String jsonStr = PerformanceTracker.getOnlineConfigParams(UserAppHelper.getInstance().getAppContext(), StringDecoder.build(new byte[]{}, new byte[]{}));
        // The forceLogin constant, which is 0 when unset, is the second argument to intOrDefault.
        // For example, an online value of 1 gives mustLogin true, while 0 or 2 gives false.
        long result = ValueConverter.intOrDefault(jsonStr, PayConstantReader.readIntConstant("forceLogin", 0));
        if (result == 1) {
            mustLogin = true;
        }
        // mustLogin and the listener are handed to ReportScheduler, which performs the login. No
        // provider lookup happens here.
        com.common.common.login.ReportScheduler.getInstance().loginWithConfig(mustLogin, loginListener);
    }

    public static void loginWithCallback(int code, String loginInfo, final LoginCallback loginListener) {
        AccountLoginProvider provider = ProviderLocator.getManager().getProvider(AccountLoginProvider.class);

        if (provider != null) {
            provider.loginComStatic(code, loginInfo);
        } else {
            // Unlike the other fallbacks, this one reports code 0 instead of 2, so callers reading
            // codes must treat this path separately.
            loginListener.onResult(0, "没有登录实现");
        }
    }
}
