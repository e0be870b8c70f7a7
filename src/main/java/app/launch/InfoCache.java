/*
 * A lazily created, process-wide holder that caches the index string from ChannelUtil. The
 * volatile field and the double-checked lock make sure only one instance is ever created.
 */
package app.launch;

import android.text.TextUtils;


public class InfoCache {

    private static volatile InfoCache instance;

    private String value;

    private InfoCache() {

    }

    public static InfoCache getInstance() {
        if (instance == null) {
            synchronized (InfoCache.class) {
                if (instance == null) {
                    instance = new InfoCache();
                }
            }
        }
        return instance;
    }

    public String getValue() {
        // While the cached value is null or empty, each call asks ChannelUtil again, until a
        // non-empty value is stored.
        if (TextUtils.isEmpty(value)) {
            value = ChannelUtil.getInstance().getIndex();
        }
        return value;
    }
}
