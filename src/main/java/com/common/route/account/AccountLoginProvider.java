/*
 * Contract for account login, made of an init hook that receives the Application and login calls
 * in several forms: with UI, by type, and without UI from a token and user id. It also covers role
 * data upload, user-info and state queries, logout, account switching, data clearing and an
 * onActivityResult pass-through. Every member is abstract, so all behaviour, including when and
 * where results are delivered, belongs to the implementation.
 */
package com.common.route.account;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * 账号登录服务，由游戏实现并登记到 ProviderLocator
 */
public interface AccountLoginProvider {
    void init(Application application);

    void initInGameFirstSceneLoadEnd(Context context);

    void serverLoginApp();

    void serverLoginAppOtherType(int type);

    void serverNoUiLoginApp(String token, String userId, String loginAppOther);

    void loginComStatic(int code, String loginInfo);

    void serverTouristBindThridLogin();

    void serverLoginGetUnionCode(String gameCode, String produceName);

    void serverLoginGetData(String gameCode);

    void serverLoginGetData1_5(String data);

    void serverLoginUploadData(String roleInfo, String upgradeLevel);

    void serverLoginUploadData1_5(String roleInfo, String upgradeLevel);

    String serverLoginSupportItemInfo();

    String serverLoginGetUserInfo(boolean isLogin);

    int serverLoginState();

    void serverLoginShowUserCenter();

    void serverClearUserData();

    void serverLoginExit();

    void serverLoginClearInfoStatic();

    void serverChangeLoginAccount();

    void doAccountLoginOff();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
