/*
 * Checks, under Robolectric, how PushIntentParser labels what opened the app and how it keeps the
 * last path segment of a view URI as user info. resolvesEachOpenSource feeds push extras and view
 * URIs in turn and reads both map entries through assertSource. parsesTheLastPathSegment relies on
 * the parser's static user-info state carrying over between calls, so its steps must run in the
 * shown order.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushIntentParserTest {

    private static Intent withExtra(String key, String value) {
        return new Intent().putExtra(key, value);
    }

    /**
     * Only for cases that expect a map; a null result would throw on get, so the no-source cases
     * use assertNull instead.
     */
    private static void assertSource(Intent intent, String source, String uri) {
        Map<String, String> map = PushIntentParser.resolveOpenSource(intent);
        assertEquals(source, map.get("open_source"));
        assertEquals(uri, map.get("open_uri"));
    }

    @Test
    public void resolvesEachOpenSource() {
        assertSource(withExtra("google.message_id", "1"), "push", "firebase_push");
        assertSource(withExtra("CM_TYPE", "UM_PUSH_REMOTE"), "push", "umeng_push");
        assertSource(withExtra("CM_TYPE", "LOCAL_PUSH"), "push", "local_push");
        assertSource(new Intent(Intent.ACTION_VIEW, Uri.parse("widget_open://home")), "widget_open", "widget_open://home");
        assertSource(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/a")), "deep_link", "https://example.org/a");
        // A view URI whose scheme is neither the widget scheme nor https falls into the catch-all
        // label and keeps the full URI.
        assertSource(new Intent(Intent.ACTION_VIEW, Uri.parse("mygame://level/3")), "other_protocal", "mygame://level/3");

        // The pending flag is static and applies to only the next resolve: the first bare intent
        // reports a push, and the bare intent after it gives null.
        PushIntentParser.pendingOneSignalPush = true;
        assertSource(new Intent(), "push", "onesignal_push");
        assertNull(PushIntentParser.resolveOpenSource(new Intent()));
        assertNull(PushIntentParser.resolveOpenSource(withExtra("CM_TYPE", "OTHER")));
        assertNull(PushIntentParser.resolveOpenSource(null));
    }

    @Test
    public void parsesTheLastPathSegment() {
        PushIntentParser.parseIntentData(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/open/user42")));
        assertEquals("user42", PushIntentParser.getOpenAppUserInfo());

        // A URI with no path has no last segment, so the value from the earlier call stays.
        PushIntentParser.parseIntentData(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org")));
        assertEquals("user42", PushIntentParser.getOpenAppUserInfo());

        // After clearing, a null intent leaves the empty string rather than null.
        PushIntentParser.clearOpenAppUserInfo();
        PushIntentParser.parseIntentData(null);
        assertEquals("", PushIntentParser.getOpenAppUserInfo());
    }
}
