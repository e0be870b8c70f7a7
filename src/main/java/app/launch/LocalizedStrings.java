/*
 * Looks up a string resource id by name in the application through LocaleUtils.
 */
package app.launch;

import app.helper.UserAppHelper;

import com.common.common.utils.LocaleUtils;

public class LocalizedStrings {

    /** 按名称查找当前语言对应的字符串资源 id。 */
    @Deprecated
    public static int getLocalizedString(String key) {
        return LocaleUtils.getInstance().getStringId(UserAppHelper.getApplication(), key);
    }
}
