/*
 * Serves ShareProvider by forwarding each share to a ShareDispatcher that is created on first use
 * and then reused; the overload with a type drops it.
 */
package app.share.sensitive;

import com.common.route.share.ShareProvider;
import com.common.share.ShareDispatcher;

public class ShareProviderImpl implements ShareProvider {

    private ShareDispatcher checker;

    @Override
    public void init() {

    }

    @Override
    public void shareApp(int shareUrl, String title, String content, String url
            , String[] mImageUrl, int type) {
        // The type argument is ignored, so both overloads behave the same way.
        shareApp(shareUrl, title, content, url, mImageUrl);
    }

    @Override
    public void shareApp(int shareUrl, String title, String content, String url
            , String[] mImageUrl) {

        if (checker == null) {
            checker = new ShareDispatcher();
        }
        checker.shareApp(shareUrl, title, content, url, mImageUrl);
    }
}
