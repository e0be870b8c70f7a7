/*
 * Robolectric tests that seed Android state through settings and shadows, then check that
 * UserAppHelper and DeviceIdUtil read each value back. The first test covers identifiers,
 * telephony data, build fields and memory. The second shows empty results without the phone
 * permission. The third covers app meta-data, version, file checksums and URIs, and the activity
 * stack.
 */
package app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import app.launch.DeviceIdUtil;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void deviceValuesComeFromAndroid() {
        Application app = Sdk.start();
        // One Android id is expected from three getters, including getDeviceIdentifier with true.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Settings.Global.putString(app.getContentResolver(), Settings.Global.DEVICE_NAME, "Ada's phone");
        // Granted before the telephony reads; without it, as the second test shows, IMEI and IMSI
        // come back empty.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setImei("356938035643809");
        shadowOf(tm).setSubscriberId("310260000000000");
        shadowOf(tm).setSimOperator("310260");
        // ShadowBuild replaces the static Build fields, and Robolectric resets them between tests.
        ShadowBuild.setSerial("SER123");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Rocket");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 123456789L;
        // The shadow's MemoryInfo feeds getAvailableMemory, so availMem comes back unchanged.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        assertEquals("a1b2c3", UserAppHelper.getAndroidId());
        assertEquals("a1b2c3", DeviceIdUtil.getDeviceId(app));
        assertEquals("a1b2c3", UserAppHelper.getDeviceIdentifier(true));
        assertEquals("356938035643809", UserAppHelper.getImei(app));
        assertEquals("310260000000000", UserAppHelper.getImsi(app));
        assertEquals("310260", UserAppHelper.getSimOperator(app));
        assertEquals(Build.VERSION.RELEASE, UserAppHelper.getSystemVersion(app));
        assertEquals("Ada's phone", UserAppHelper.getDeviceName(app));
        assertEquals("SER123", UserAppHelper.getDeviceSerial());
        // Manufacturer and model are joined by a single space.
        assertEquals("Acme Rocket", UserAppHelper.getDeviceInfo());
        // Only the shape is checked: six upper-case hex pairs separated by colons.
        assertTrue(UserAppHelper.getMacAddress().matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        assertFalse(UserAppHelper.isRooted());
        assertEquals(123456789L, UserAppHelper.getAvailableMemory());
        // The serial is 36 characters long and a second call returns the same value, so it is
        // stable across calls.
        String serial = UserAppHelper.getSerialNumber();
        assertEquals(36, serial.length());
        assertEquals(serial, UserAppHelper.getSerialNumber());
    }

    @Test
    public void permissionsMissingGiveEmptyValues() {
        Application app = Sdk.start();
        // Without READ_PHONE_STATE each read gives the empty string, not null or an exception.
        assertEquals("", UserAppHelper.getImei(app));
        assertEquals("", UserAppHelper.getImsi(app));
    }

    @Test
    public void appValuesFilesAndActivities() throws Exception {
        Application app = Sdk.start();
        // Meta-data added after start is still returned.
        Sdk.putMetaData("UMENG_APPKEY", "app-key-1");
        // Editing the internal PackageInfo changes what PackageManager reports, which the version
        // getter reflects.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "2.5.0";
        assertEquals("app-key-1", UserAppHelper.getAppKey());
        Sdk.putMetaData("UMENG_MESSAGE_SECRET", "app-secret-1");
        assertEquals("app-secret-1", UserAppHelper.getAppSecret());
        assertEquals("2.5.0", UserAppHelper.getAppVersion());

        File file = new File(app.getFilesDir(), "data.bin");
        byte[] bytes = "checksum me".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        CRC32 crc = new CRC32();
        crc.update(bytes);
        // The expected value is the file's CRC32 cast to int, so a CRC above Integer.MAX_VALUE
        // comes back negative.
        assertEquals((int) crc.getValue(), UserAppHelper.getFileChecksum(app, file));
        // A missing file gives -1.
        assertEquals(-1, UserAppHelper.getFileChecksum(app, new File(app.getFilesDir(), "none")));
        // The result is a plain file-scheme URI of the absolute path.
        assertEquals("file://" + file.getAbsolutePath(), UserAppHelper.getFileUri(app, file).toString());
        assertNotNull(UserAppHelper.getExecutor());

        // Of two resumed activities, the later one is top and the earlier is the only background
        // one.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), UserAppHelper.getTopActivity());
        assertEquals(Collections.singletonList(first.get()), UserAppHelper.getBackgroundActivities());
        assertTrue(UserAppHelper.isTopActivityVisible());
        // Pausing alone makes the top activity count as not visible.
        second.pause();
        assertFalse(UserAppHelper.isTopActivityVisible());
        // Stopping and destroying the top one pops it: the first is top again and the background
        // list empties.
        second.stop().destroy();
        assertSame(first.get(), UserAppHelper.getTopActivity());
        assertTrue(UserAppHelper.getBackgroundActivities().isEmpty());
    }
}
