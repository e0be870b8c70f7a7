/*
 * WebViewClient that handles a dying WebView render process instead of letting the app process go
 * down with it. The handler is final, so subclasses keep this behaviour. On Android 8.0 and later
 * it detaches the dead WebView from its parent and destroys it. In every case it reports the event
 * as handled.
 */
package app.webview;

import app.launch.TagLogger;

import android.os.Build;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SafeWebViewClient extends WebViewClient {

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // WebView 进程终止时的回调
        TagLogger.log("FixedWebViewClient", "onRenderProcessGone: super");
        super.onRenderProcessGone(view, detail);
        // Crash and system kill are logged apart, but both lead to the same teardown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//针对8.0+
            TagLogger.log("FixedWebViewClient", "onRenderProcessGone: Build.VERSION.SDK_INT >= Build.VERSION_CODES.O");
            if (detail.didCrash()) {
                TagLogger.log("FixedWebViewClient", "onRenderProcessGone: detail.didCrash(): true");
                // 渲染进程崩溃
            } else {
                TagLogger.log("FixedWebViewClient", "onRenderProcessGone: detail.didCrash(): false");
                // 渲染进程已经被系统杀死
            }
            // 两种情况下该 WebView 都已不可用，移除并销毁
            if(view!=null&&view.getParent()!=null&&view.getParent() instanceof ViewGroup){
                // The view is destroyed only when its parent is a ViewGroup. A view with no parent
                // is left as it is.
                ViewGroup parent = (ViewGroup)view.getParent();
                parent.removeView(view);
                view.destroy();
            }
        }

        TagLogger.log("FixedWebViewClient", "onRenderProcessGone: detail.didCrash(): return :true");
        // Returning true tells WebView the app has dealt with the loss, which keeps the platform
        // from killing the app process.
        return true;
    }
}
