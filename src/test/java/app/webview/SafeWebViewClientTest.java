/*
 * Checks that SafeWebViewClient handles a lost WebView renderer by removing the view from its
 * parent and reporting the event handled, both when the renderer crashed and when it was killed.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SafeWebViewClientTest {

    /**
     * Minimal detail whose didCrash gives the chosen flag; the checks never read the priority, so
     * it is 0.
     */
    private static RenderProcessGoneDetail detail(final boolean crashed) {
        return new RenderProcessGoneDetail() {
            @Override
            public boolean didCrash() {
                return crashed;
            }

            @Override
            public int rendererPriorityAtExit() {
                return 0;
            }
        };
    }

    @Test
    public void removesACrashedOrKilledView() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        SafeWebViewClient client = new SafeWebViewClient();
        // True stands for a crash and false for a kill by the system; each pass adds a new view,
        // so a child count of 0 shows it was removed.
        for (boolean crashed : new boolean[]{true, false}) {
            WebView view = new WebView(RuntimeEnvironment.getApplication());
            parent.addView(view);
            // Returning true tells WebView the app has dealt with the lost renderer itself.
            assertTrue(client.onRenderProcessGone(view, detail(crashed)));
            assertEquals(0, parent.getChildCount());
        }
    }
}
