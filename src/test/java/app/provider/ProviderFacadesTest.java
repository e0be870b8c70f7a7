/*
 * Shows how the static facades route calls to providers found through ProviderLocator. With no
 * provider registered, the login facade answers callbacks and getters itself; once a Recorder
 * built for a provider interface is registered, each facade call is expected to reach it as one
 * entry in calls, in order, with its arguments in brackets. Forced login reads a constant from the
 * class set on PayConstantReader, and the share provider turns its arguments into a send intent
 * carried inside the started activity's intent.
 */
package app.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.common.route.account.AccountLoginProvider;
import com.common.route.ads.meta.MetaProvider;
import com.common.route.ads.track.OpTrackProvider;
import com.common.route.ranklist.RankListProvider;
import com.common.route.redeem.RedeemProvider;
import com.common.route.share.ShareProvider;
import com.common.route.upgrade.ForeignUpgradeProvider;
import com.common.route.upgrade.UpgradeProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.callback.LoginCallback;
import app.helper.PayConstantReader;
import app.ranklist.RankListHelper;
import app.redeem.RedeemFacade;
import app.router.ProviderLocator;
import app.share.sensitive.ShareProviderImpl;
import app.tracking.MetaManager;
import app.tracking.OpTrackManager;
import testsupport.Recorder;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class ProviderFacadesTest {
    /**
     * Provider calls logged by each Recorder, as the method name plus bracketed arguments.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Codes passed to the login callback, kept as strings.
     */
    private final List<String> answers = new ArrayList<>();
    private final LoginCallback callback = (code, message) -> answers.add(code + "");
    private Application app;

    /**
     * Constants class with forceLogin set to 1; pointing PayConstantReader at it turns forced
     * login on.
     */
    public static class ForceLogin {
        public static int forceLogin = 1;
    }

    @Before
    public void setUp() {
        app = Sdk.start();
    }

    @Test
    public void loginWithoutAProviderAnswersTheCallbacks() {
        // A stored login token gives logoutAccount something to clear in that preferences file.
        app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putString("login_token", "t").commit();
        LoginFacade.loginApp(callback);
        LoginFacade.loginAppNoUi("token", "user", "other", callback);
        LoginFacade.loginAppOtherType(3, callback);
        LoginFacade.touristBindThirdLogin(callback);
        // A null callback is tolerated and adds no answer, so six calls give five answers.
        LoginFacade.touristBindThirdLogin(null);
        LoginFacade.loginWithCallback(1, "info", callback);
        // Without a provider the four plain login calls answer code 2 and loginWithCallback
        // answers 0.
        assertEquals(Arrays.asList("2", "2", "2", "2", "0"), answers);
        // The getters fall back to empty strings and state 0 when no provider exists.
        assertEquals("", LoginFacade.getSupportItemInfo() + LoginFacade.getUserInfo(true));
        assertEquals(0, LoginFacade.getLoginState());
        LoginFacade.logoutAccount();
        // logoutAccount empties the whole preferences file written above even with no provider.
        assertTrue(app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void eachLoginCallReachesTheGamesProvider() {
        // From here each facade call must appear once, in order, in calls; the getters at the end
        // are recorded too.
        ProviderLocator.getManager().register(AccountLoginProvider.class, Recorder.of(AccountLoginProvider.class, calls));
        LoginFacade.initAccount(app);
        LoginFacade.initInGameScene(app);
        LoginFacade.loginApp(callback);
        LoginFacade.loginAppOtherType(2, callback);
        LoginFacade.loginAppNoUi("tok", "u1", "x", callback);
        LoginFacade.loginWithCallback(5, "info", callback);
        LoginFacade.touristBindThirdLogin(callback);
        LoginFacade.getUnionCode("game", "product");
        LoginFacade.getLoginData("game");
        LoginFacade.getLoginData15("data");
        LoginFacade.uploadLoginData("role", "9");
        LoginFacade.uploadLoginData15("role", "10");
        LoginFacade.showUserCenter();
        LoginFacade.clearUserData();
        LoginFacade.exitLogin();
        LoginFacade.clearLoginInfo();
        LoginFacade.changeAccount();
        LoginFacade.logoutAccount();
        // The null intent is passed through and recorded as null.
        LoginFacade.dispatchActivityResult(7, -1, null);
        assertEquals("serverLoginSupportItemInfo", LoginFacade.getSupportItemInfo());
        assertEquals("serverLoginGetUserInfo", LoginFacade.getUserInfo(false));
        assertEquals(1, LoginFacade.getLoginState());
        // Facade and provider method names differ, for example logoutAccount reaches
        // doAccountLoginOff, so this list is the map between them.
        assertEquals(Arrays.asList("init [" + app + "]", "initInGameFirstSceneLoadEnd [" + app + "]", "serverLoginApp",
                "serverLoginAppOtherType [2]", "serverNoUiLoginApp [tok, u1, x]", "loginComStatic [5, info]",
                "serverTouristBindThridLogin", "serverLoginGetUnionCode [game, product]", "serverLoginGetData [game]",
                "serverLoginGetData1_5 [data]", "serverLoginUploadData [role, 9]", "serverLoginUploadData1_5 [role, 10]",
                "serverLoginShowUserCenter", "serverClearUserData", "serverLoginExit", "serverLoginClearInfoStatic",
                "serverChangeLoginAccount", "doAccountLoginOff", "onActivityResult [7, -1, null]",
                "serverLoginSupportItemInfo", "serverLoginGetUserInfo [false]", "serverLoginState"), calls);
        // With a provider registered the facade leaves callbacks to it, so none are answered here.
        assertTrue(answers.isEmpty());
    }

    @Test
    public void loginIsForcedByTheForceLoginValue() {
        ProviderLocator.getManager().register(AccountLoginProvider.class, Recorder.of(AccountLoginProvider.class, calls));
        // Before forceLogin is set to 1 the facade answers 0 and never calls the provider.
        LoginFacade.loginWithForceConfig(callback);
        assertEquals(Arrays.asList("0"), answers);
        assertTrue(calls.isEmpty());

        // Once forceLogin reads 1 the same call goes to the provider's login instead of the
        // callback.
        PayConstantReader.constantsClass = ForceLogin.class;
        LoginFacade.loginWithForceConfig(callback);
        assertEquals(Arrays.asList("serverLoginApp"), calls);
    }

    @Test
    public void theOtherFacadesReachTheirProviders() {
        final int[] dialog = {-1};
        // With no upgrade provider the dialog callback gets 0 and the entrance check is false.
        UpgradeHelper.showUpgradeDialog(result -> dialog[0] = result);
        assertEquals(0, dialog[0]);
        assertFalse(UpgradeHelper.shouldShowUpdateEntrance());

        ProviderLocator locator = ProviderLocator.getManager();
        locator.register(UpgradeProvider.class, Recorder.of(UpgradeProvider.class, calls));
        locator.register(ForeignUpgradeProvider.class, Recorder.of(ForeignUpgradeProvider.class, calls));
        locator.register(RankListProvider.class, Recorder.of(RankListProvider.class, calls));
        locator.register(RedeemProvider.class, Recorder.of(RedeemProvider.class, calls));
        locator.register(MetaProvider.class, Recorder.of(MetaProvider.class, calls));
        locator.register(OpTrackProvider.class, Recorder.of(OpTrackProvider.class, calls));
        // The managers keep their instance; clearing it makes them look up the recorders
        // registered just above.
        ReflectionHelpers.setStaticField(MetaManager.class, "instance", null);
        ReflectionHelpers.setStaticField(OpTrackManager.class, "instance", null);

        UpgradeHelper.showUpgradeDialog(null);
        UpgradeHelper.loadWelcomeConfig();
        UpgradeHelper.showConfigDialog(app);
        UpgradeHelper.showClickDialog();
        assertTrue(UpgradeHelper.shouldShowUpdateEntrance());
        // Null callbacks are passed throughout; the recorders only log them, so they show as null
        // in the list.
        RankListHelper.queryRankList("r1", "week", "g", 1, 20, 7, "2024", "vivo", null);
        RankListHelper.queryUserRankList("r1", "week", "g", 7, "2024", "vivo", null);
        RankListHelper.queryRank("u1", "r1", null);
        RankListHelper.addRankData("u1", "r1", "99", "week", "2024", "game", 7, null);
        RedeemFacade.redeemWithOffCode("open", "a@b.c", null);
        RedeemFacade.redeemWithVerifyCode("a@b.c", null);
        RedeemFacade.redeemWithGetCode("1234", null);
        RedeemFacade.fetchAllRedeemInfo(null);
        MetaManager.getInstance().initMeta();
        MetaManager.getInstance().logMetaEvent(4.99);
        OpTrackManager.getInstance().trackGameInfo("lvl");
        OpTrackManager.getInstance().trackMaxPurchase(1.5, "USD");
        OpTrackManager.getInstance().trackAdmobPurchase(2.5, "EUR");
        assertEquals(Arrays.asList("showUpgradeDialog [null]", "onWelcomeLoadConfig", "showConfigDialog [" + app + "]",
                "showClickDialog", "checkShowUpdateEntrance",
                "queryRankList [r1, week, g, 1, 20, 7, 2024, vivo, null]", "queryUserRankList [r1, week, g, 7, 2024, vivo, null]",
                "queryRank [u1, r1, null]", "addRankData [u1, r1, 99, week, 2024, game, 7, null]",
                "redeemOffCode [open, a@b.c, null]", "redeemVerifyCode [a@b.c, null]", "redeemGetCode [1234, null]",
                "redeemGetAllInfo [null]", "meteInit", "logEvent [4.99]", "reportGameInfo [lvl]",
                "reportMaxPurchase [1.5, USD]", "reportAdmobPurchase [2.5, EUR]"), calls);
    }

    @Test
    public void shareGoesOutThroughASendIntent() {
        // The share provider is found without registration, as the built-in implementation.
        ShareProvider share = ProviderLocator.getManager().getProvider(ShareProvider.class);
        assertTrue(share instanceof ShareProviderImpl);
        // Two image URIs make it a multi-send, and the text and link are joined with a newline
        // into the text extra.
        share.shareApp(1, "My game", "Play with me", "https://example.org/g", new String[]{"content://img/1", "content://img/2"}, 0);
        // The real send intent travels as the EXTRA_INTENT of the activity that was started.
        Intent sent = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("My game", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Play with me\nhttps://example.org/g", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Arrays.asList(Uri.parse("content://img/1"), Uri.parse("content://img/2")),
                sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // With no link and no images, a single send carries only the text.
        share.shareApp(1, "My game", "Just text", null, null);
        sent = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Just text", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
