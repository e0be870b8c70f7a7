/*
 * Checks UnZipHelper.runUnzip, which answers through UnZipCallback; the unzip helper turns that
 * into a CompletableFuture and waits up to 10 s. A file archive or an @assets/ archive unpacks
 * into a folder under the target named after the archive without its extension. An empty source, a
 * target that is a file, a source with no extension, an entry escaping the folder with ../ and a
 * missing asset each end in onFailure carrying the source.
 */
package app.unzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class UnZipHelperTest {
    /**
     * Folder under the app's files dir that each test unpacks into; archives are written beside it
     * in its parent.
     */
    private File target;

    @Before
    public void setUp() {
        Application app = Sdk.start();
        target = new File(app.getFilesDir(), "unpacked");
        target.mkdirs();
    }

    /** Runs the unzip and answers "ok <path>" or "failed <source>". */
    private static String unzip(String source, String targetPath) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        // Both callbacks complete the same future, so the first to fire decides the answer; if
        // neither fires, get throws TimeoutException after 10 s.
        UnZipHelper.getInstance().runUnzip(source, targetPath, "levels", new UnZipCallback() {
            @Override
            public void onSuccess(String type, String unzipPath) {
                result.complete("ok " + unzipPath);
            }

            @Override
            public void onFailure(String type, String path) {
                result.complete("failed " + path);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    private File zip(String name, String... entries) throws Exception {
        // Archives go in the target's parent so they never sit inside the folder being unpacked
        // into.
        File file = new File(target.getParentFile(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                // Each entry's content is its own name, so a read confirms which entry landed
                // where.
                out.write(entry.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void unpacksAZipFileOrAnAssetIntoANamedFolder() throws Exception {
        File archive = zip("pack.zip", "a.txt", "dir/b.txt");
        // Canonical form is needed because the reported path is compared as a string.
        File out = new File(target, "pack").getCanonicalFile();
        assertEquals("ok " + out.getPath(), unzip(archive.getPath(), target.getPath()));
        assertEquals("dir/b.txt", read(new File(out, "dir/b.txt")));

        File levels = new File(target, "levels").getCanonicalFile();
        // The @assets/ prefix reads the archive from the app's assets; levels.zip is expected to
        // hold maps/level2.txt reading two.
        assertEquals("ok " + levels.getPath(), unzip("@assets/levels.zip", target.getPath()));
        assertEquals("two", read(new File(levels, "maps/level2.txt")));
    }

    @Test
    public void badSourcesTargetsNamesAndEntriesFail() throws Exception {
        File archive = zip("pack.zip", "a.txt");
        // An empty source fails and reports the empty string as its path.
        assertEquals("failed ", unzip("", target.getPath()));
        // A target that is an existing file rather than a folder fails.
        assertEquals("failed " + archive.getPath(), unzip(archive.getPath(), archive.getPath()));
        File noExtension = zip("archive", "a.txt");
        assertEquals("failed " + noExtension.getPath(), unzip(noExtension.getPath(), target.getPath()));
        // The entry ../evil.txt would resolve outside the unpack folder, so the archive is refused
        // and nothing is written in either place checked below.
        File slip = zip("slip.zip", "../evil.txt");
        assertEquals("failed " + slip.getPath(), unzip(slip.getPath(), target.getPath()));
        assertTrue(!new File(target, "evil.txt").exists() && !new File(target.getParentFile(), "evil.txt").exists());
        assertEquals("failed @assets/none.zip", unzip("@assets/none.zip", target.getPath()));
    }
}
