/*
 * Resolves a string resource name to its integer resource id, using LocaleUtils and the
 * application instance from UserAppHelper.
 */
package app.launch;

import app.helper.UserAppHelper;

import com.common.common.utils.LocaleUtils;

/**
 * 字符串资源解析封装。
 *
 */
public class LocaleStringUtil {

    /**
     * 根据资源名称获取对应的 ID。
     *
     * @param resourceName 资源名称
     */
    @Deprecated
    public static int getLocalizedString(String resourceName) {
        return LocaleUtils.getInstance().getStringId(UserAppHelper.getApplication(),resourceName);
    }
}
