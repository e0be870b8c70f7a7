/*
 * Runs the sensitive word provider against a local word server started as a separate Java process,
 * with its host passed through a system property. check calls the provider, then polls and idles
 * the main looper until the callback answers or 20 s pass, while NetworkMonitor records start,
 * success and fail entries for the checker's thread. The tests cover server verdicts, the
 * empty-text and unsupported-type short cuts, an unreachable host, and the fallback answer when
 * the online switch turns checking off.
 */
package app.share.sensitive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.route.sensitiveword.SensitiveWordProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.router.ProviderLocator;
import statistics.NetworkMonitor;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class SensitiveWordCheckerTest {
    /**
     * System property holding the checker's base URL; cleared after the class so later tests see
     * none.
     */
    private static final String HOST_SETTING = "volley.host.sensitiveword";
    private static Process server;
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        // Binding port 0 picks a free port, closed again at once so the server process can bind
        // it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File words = File.createTempFile("words", ".txt");
        // One word per line, written as UTF-8 so the Chinese entry arrives intact.
        Files.write(words.toPath(), "badword\n脏话\n".getBytes(StandardCharsets.UTF_8));
        // The java launcher runs the server source directly, with the port and word file as
        // arguments.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/sensitive-word-server/SensitiveWordServer.java", String.valueOf(port), words.getPath())
                .redirectErrorStream(true).start();
        // Reading the first output line blocks until the server reports it is listening, so no
        // test starts before it.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        assertEquals("listening on " + port, line);
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
        System.clearProperty(HOST_SETTING);
    }

    @Before
    public void setUp() {
        Sdk.start();
        System.setProperty(HOST_SETTING, "http://127.0.0.1:" + port);
        // Enabling the monitor and whitelisting the checker's thread name makes its network calls
        // recorded.
        NetworkMonitor.getInstance().enabled = true;
        NetworkMonitor.getInstance().whitelist.add("SensitiverWordThread");
    }

    private static String check(int type, String data) throws InterruptedException {
        final String[] result = {null};
        ProviderLocator.getManager().getProvider(SensitiveWordProvider.class)
                .checkThirdSensitiveInfo(type, data, "chat", value -> result[0] = value);
        // Polls every 20 ms, idling the main looper each time so posted callbacks run; gives null
        // if nothing answers within 20 seconds.
        for (long end = System.currentTimeMillis() + 20000; result[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    private static boolean levelFlag(String answer) throws Exception {
        JSONObject json = new JSONObject(answer);
        // A verdict has code "200" and a data object whose levelFlag is true when the text is
        // flagged.
        assertEquals("200", json.getString("code"));
        return json.getJSONObject("data").getBoolean("levelFlag");
    }

    @Test
    public void theServerJudgesTheText() throws Exception {
        // Upper-case BADWORD is still flagged, and type 2 sends a URL whose text holds the word.
        assertTrue(levelFlag(check(1, "you are a BADWORD")));
        assertEquals(false, levelFlag(check(1, "good game = well played")));
        assertTrue(levelFlag(check(1, "别说脏话")));
        assertTrue(levelFlag(check(2, "https://img.example.org/badword.png")));
        String url = "http://127.0.0.1:" + port + "/sensitive/v1/text/check";
        // The checker posts to /sensitive/v1/text/check on the configured host; the calls list is
        // shown if the check fails.
        assertTrue(NetworkMonitor.calls.toString(), NetworkMonitor.calls.contains("start SensitiverWordThread " + url));
        assertTrue(NetworkMonitor.calls.contains("success SensitiverWordThread 200"));
    }

    @Test
    public void theCheckersOwnBranches() throws Exception {
        // Empty text and type 3 both answer {} without any network call, as the empty calls list
        // shows.
        assertEquals("{}", check(1, ""));
        assertEquals("{}", check(3, "text"));
        assertEquals(0, NetworkMonitor.calls.size());

        // The closed socket's port has no listener, so the request fails and the checker still
        // answers {}.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(HOST_SETTING, "http://127.0.0.1:" + closed.getLocalPort());
        }
        assertEquals("{}", check(1, "hello"));
        // The fail entry follows the start entry at index 1 and carries -1.
        assertTrue(NetworkMonitor.calls.toString(), NetworkMonitor.calls.get(1).startsWith("fail SensitiverWordThread -1"));

        // With the switch at 0 the checker skips the server and answers not flagged with an empty
        // requestId, even for a listed word.
        Sdk.onlineConfig("enable_sensitive_word", "0");
        JSONObject fallback = new JSONObject(check(1, "badword"));
        assertEquals(false, fallback.getJSONObject("data").getBoolean("levelFlag"));
        assertEquals("", fallback.getJSONObject("data").getString("requestId"));
    }
}
