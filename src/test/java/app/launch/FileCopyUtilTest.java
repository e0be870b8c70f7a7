/*
 * Tests FileCopyUtil's plain file copy and its saves into public picture storage, whose route
 * depends on the SDK level. Each operation reports an int to the CopyCallback, which the test
 * collects in call order: 2 after a completed copy, 1 on failure, 0 when storage permission is
 * denied. Below Android 10 the save first requests permission and continues only in
 * onRequestPermissionsResult, so the request has to come before the result.
 */
package app.launch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class FileCopyUtilTest {
    private final List<Integer> results = new ArrayList<>();
    /**
     * Appends every reported code to results, so the assertions check the whole sequence.
     */
    private final FileCopyUtil.CopyCallback callback = results::add;
    private Application app;
    private File photo;

    @Before
    public void setUp() throws Exception {
        app = Sdk.start();
        photo = new File(app.getFilesDir(), "photo.png");
        // A known small file lets copies be compared by content.
        Files.write(photo.toPath(), "png-bytes".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void copiesAFileAndRefusesMissingOrNonFileSources() throws Exception {
        // The "copies" folder does not exist beforehand, yet the copy succeeds, so copyFile
        // creates missing parent folders.
        File dest = new File(app.getFilesDir(), "copies/photo.png");
        FileCopyUtil.getInstance().copyFile(app, photo, dest, true, callback);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(dest.toPath()));
        FileCopyUtil.getInstance().copyFile(app, new File(app.getFilesDir(), "none.png"), dest, true, callback);
        // A missing source and a folder used as the source each report 1.
        FileCopyUtil.getInstance().copyFile(app, app.getFilesDir(), dest, true, callback);
        assertEquals(List.of(2, 1, 1), results);
    }

    @Test
    public void savesIntoThePicturesOfMediaStore() {
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // The shadow resolver hands out this stream for the item URI with id 1, which is the URI
        // the first insert gets, so the written bytes land in written.
        shadowOf(app.getContentResolver()).registerOutputStreamSupplier(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                .appendPath("1").build(), () -> written);
        FileCopyUtil.getInstance().copy2SystemDCIM(app, photo.getPath(), callback);
        assertEquals(List.of(2), results);
        ContentValues values = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(Environment.DIRECTORY_PICTURES, values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        // The display name is a slash, the base name, digits and the extension, inside the
        // Pictures relative path.
        assertTrue(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches("/photo\\d+\\.png"));
        assertEquals("png-bytes", written.toString());

        File noDot = new File(app.getFilesDir(), "photo");
        assertTrue(photo.renameTo(noDot));
        // A path whose name has no dot fails with 1.
        FileCopyUtil.getInstance().copy2SystemDCIM(app, noDot.getPath(), callback);
        assertEquals("a name without a dot fails and says so", List.of(2, 1), results);
    }

    @Test
    public void belowAndroid10ItAsksForStorageFirst() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to P to take the pre-Android-10 route; it is static, so finally
        // restores it for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            FileCopyUtil util = FileCopyUtil.getInstance();
            util.copy2SystemDCIM(activity, photo.getPath(), callback);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(2333, request.requestCode);
            // WRITE_EXTERNAL_STORAGE is the second requested permission; one denied entry is
            // enough for the callback to get 0.
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[1]);
            util.onRequestPermissionsResult(2333, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
            assertEquals(List.of(0), results);

            util.copy2SystemDCIM(activity, photo.getPath(), callback);
            // A result for a different request code is ignored and adds nothing.
            util.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            assertEquals("another request's result", List.of(0), results);
            // Granting both with the util's own request code completes the pending save into
            // DCIM/Camera under the original name and reports 2.
            util.onRequestPermissionsResult(2333, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/photo.png");
            assertEquals(List.of(0, 2), results);
            assertEquals("png-bytes", new String(Files.readAllBytes(camera.toPath()), StandardCharsets.UTF_8));

            // With the permission already granted, the save goes through at once without a
            // request.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            util.copy2SystemDCIM(activity, photo.getPath(), callback);
            assertEquals(List.of(0, 2, 2), results);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
