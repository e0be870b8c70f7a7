/*
 * Eager singleton that routes login either to LoginFacade or straight back to the callback.
 */
package com.common.common.login;

import app.callback.LoginCallback;
import app.provider.LoginFacade;

/**
 * 按配置登录：需要强制登录时拉起登录，否则直接回调 0 让游戏继续
 */
public class ReportScheduler {
    private static final ReportScheduler instance = new ReportScheduler();

    public static ReportScheduler getInstance() {
        return instance;
    }

    public void loginWithConfig(boolean mustLogin, LoginCallback callback) {
        if (mustLogin) {
            LoginFacade.loginApp(callback);
        } else {
            // Code 0 is delivered at once on the calling thread; a null callback throws.
            callback.onResult(0, "不强制登录");
        }
    }
}
