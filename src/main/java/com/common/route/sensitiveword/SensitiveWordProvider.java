/*
 * Checks text for a type and scene, delivering a string verdict through ResultCallback.
 */
package com.common.route.sensitiveword;

import app.launch.ResultCallback;

public interface SensitiveWordProvider {
    void init();

    void checkThirdSensitiveInfo(int type, String data, String sceneCode, ResultCallback<String> callback);
}
