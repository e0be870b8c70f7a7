/*
 * Eager singleton that reads one boolean from PayConstant on every call, without caching.
 */
package config;

import app.helper.PayConstantReader;

/**
 * 启动配置：PayConstant 中的 disableUmpTimeout 关闭同意请求的 3 秒超时
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    public boolean isTimeoutDisabled() {
        // An absent constant means false, so the timeout stays on.
        return PayConstantReader.readBooleanConstant("disableUmpTimeout", false);
    }
}
