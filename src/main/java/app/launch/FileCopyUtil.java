/*
 * Copies a local file into the device's shared photo storage and reports the outcome through
 * CopyCallback codes: 2 for success, 1 for failure and 0 for a denied storage permission.
 * copy2SystemDCIM chooses the route by API level. Below Android 10 it copies the file with
 * copyFile into DCIM/Camera, requesting storage permissions first when they are missing. From
 * Android 10 on it inserts a MediaStore image row through saveImageToGallery and streams the bytes
 * with writeStreamToUri. A pending permission request lives in permissionHelper, so the host
 * Activity has to forward its permission results to onRequestPermissionsResult.
 */
package app.launch;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import permission.PermissionCallback;
import permission.PermissionHelper;
import permission.PermissionUtils;

/**
 * 文件复制工具类
 */
public class FileCopyUtil {
    private static String TAG = "CopyFileUtil";

    /**
     * The volatile field together with the double-checked lock in getInstance lets other threads
     * see a fully built instance; the lock is taken only while the field is still null.
     */
    private volatile static FileCopyUtil instance;

    private FileCopyUtil() {}

    public static FileCopyUtil getInstance() {
        if (instance == null) {
            synchronized (FileCopyUtil.class) {
                if (instance == null) {
                    instance = new FileCopyUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Copies the stream into the content URI in 1 KB chunks, flushing after each write. A null URI
     * (for example when the MediaStore insert returned none) or a null stream reports 1 without
     * writing anything. Any exception while opening or writing reports 1, and the output stream is
     * closed again in finally.
     */
    private static void writeStreamToUri(Context context, Uri uri, InputStream inputStream,
                                         CopyCallback callback) {
        if (uri == null || inputStream == null) {
            callback.onCopyResult(1);
            return;
        }
        OutputStream outputStream = null;
        try {
            outputStream = context.getContentResolver().openOutputStream(uri);
            byte buffer[] = new byte[1024];
            int len;
            do {
                len = inputStream.read(buffer);
                if (len != -1) {
                    outputStream.write(buffer, 0, len);
                    outputStream.flush();
                }
            } while(len != -1);
            callback.onCopyResult(2);
            inputStream.close();
            outputStream.close();
        } catch(Exception e) {
            callback.onCopyResult(1);
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void saveImageToGallery(Context content, InputStream inputStream, String fileName, CopyCallback callback) {
        if(inputStream == null) {
            callback.onCopyResult(1);
            return;
        }
        ContentValues values = new ContentValues();
        // The suffix is the current millisecond time followed by a random number in 0..99, so
        // repeated saves of one name get distinct display names; for "/a.jpg", time 1234 and
        // random 7, the name becomes "/a12347.jpg".
        String timeSuffix = "" + System.currentTimeMillis();
        timeSuffix += new Random().nextInt(100);
        // The suffix is inserted before the first dot, so "x.tar.gz" becomes "x<suffix>.tar.gz"; a
        // name without a dot makes substring throw, which copy2SystemDCIM catches and reports as
        // 1.
        int firstIndex = fileName.indexOf(".");
        fileName = fileName.substring(0,firstIndex) + timeSuffix + fileName.substring(firstIndex);
        TagLogger.log(TAG, "fileName:" + fileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        // From API 29 the row is placed under Pictures through RELATIVE_PATH; older versions need
        // the absolute file path in the DATA column instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        } else {
            values.put(MediaStore.Images.Media.DATA, Environment.getExternalStorageDirectory() + File.separator +  Environment.DIRECTORY_PICTURES + File.separator + fileName);
        }
        Uri uri = content.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        writeStreamToUri(content, uri, inputStream, callback);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * 复制单个文件
     * @param fromFile 准备复制的文件
     * @param destFile 复制后的文件名
     */
    public void copyFile(Context context, File fromFile, File destFile, Boolean ifOverri, CopyCallback callback) {
        // 要复制的文件目录
        if (!fromFile.exists()) {
            TagLogger.log(TAG, "copyfile---!fromFile.exists");
            callback.onCopyResult(1);
            return;
        }

        // Together with the existence check above, this requires the source to be a readable
        // regular file; each failed check logs its reason and reports 1 before the destination is
        // touched.
        if (!fromFile.isFile()) {
            TagLogger.log(TAG, "copyfile---!fromFile.isFile");
            callback.onCopyResult(1);
            return;
        }
        if (!fromFile.canRead()) {
            TagLogger.log(TAG, "copyfile---!fromFile.canRead");
            callback.onCopyResult(1);
            return;
        }
        // Missing parent folders are created first, so a copy into a fresh DCIM/Camera path can
        // still open its output stream.
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        // An existing destination is deleted only when ifOverri is true; the FileOutputStream
        // below then creates or truncates the file in either case.
        if (destFile.exists()) {
            if (ifOverri == true)
                destFile.delete();
        }
        FileInputStream fosFrom = null;
        FileOutputStream fosTo = null;
        try {
            fosFrom = new FileInputStream(fromFile);
            fosTo = new FileOutputStream(destFile);
            byte bt[] = new byte[1024];
            int c;
            // Reads 1 KB at a time; the loop ends when read returns -1 at end of file.
            while ((c = fosFrom.read(bt)) > 0) {
                fosTo.write(bt, 0, c); //将内容写到新文件当中
            }
            TagLogger.log(TAG, "copy file success");
            callback.onCopyResult(2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            callback.onCopyResult(1);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onCopyResult(1);
        }
        finally {
            if (fosFrom != null) {
                try {
                    fosFrom.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fosTo != null) {
                try {
                    fosTo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The media scan is requested after every attempt that passed the source checks, success
        // or failure, so a new file shows up in gallery apps.
        MediaScannerConnection.scanFile(context, new String[]{destFile.getAbsolutePath()}, null, null);
    }

    /**
     * Keeps the helper from the latest permission request so onRequestPermissionsResult can hand
     * the Activity's result back to it; it stays null until the first request.
     */
    private PermissionHelper permissionHelper;

    public PermissionHelper getPermissionHelper() {
        return permissionHelper;
    }

    public void copy2SystemDCIM(final Context context, String copyFile, CopyCallback callback) {
        TagLogger.log(TAG, "copy2SystemDCIM---copyFile:" + copyFile);
        // fileName keeps its leading slash: "/sdcard/x/a.jpg" gives "/a.jpg", which is why
        // "/Camera" is concatenated without a separator.
        final String fileName = copyFile.substring(copyFile.lastIndexOf("/"), copyFile.length());
        if (Build.VERSION.SDK_INT <Build.VERSION_CODES.Q) {
            TagLogger.log(TAG, "");
            if (PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                TagLogger.log(TAG, "copy2SystemDCIM---hasPermission");
                copyFile(context, new File(copyFile), new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera" + fileName), false, callback);
            } else {
                // Without write permission the copy is deferred. The context must be an Activity
                // for the request to be made; onGranted repeats the same copy, and onDenied
                // reports 0.
                permissionHelper = new PermissionHelper((Activity) context, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        TagLogger.log(getTag(), "requestPermissionsSuccess");
                        copyFile(context, new File(copyFile), new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera" + fileName), false, callback);
                    }

                    @Override
                    public void onDenied() {
                        TagLogger.log(getTag(), "requestPermissionsFail");
                        callback.onCopyResult(0);
                    }

                    @Override
                    public String[] getPermissions() {
                        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    }

                    @Override
                    public int getRequestCode() {
                        // Request code handed to the helper so the result of this request can be
                        // matched to it.
                        return 2333;
                    }
                });
                permissionHelper.requestPermissions();
            }
        } else {
            TagLogger.log(TAG, "");
            // The stream opened here is closed in finally whether saveImageToGallery succeeds or
            // not; a missing source file throws FileNotFoundException, which reports 1.
            InputStream inputStream = null;
            try {
                inputStream  = new FileInputStream(copyFile);
                saveImageToGallery(context,inputStream, fileName, callback);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onCopyResult(1);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Must be called from the host Activity's permission callback, or a deferred copy never runs;
     * a result that arrives before any request is ignored because the helper is still null.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        TagLogger.log(TAG, "requestPermissionsResult---requestCode:" + requestCode + ",permissions:" + permissions + ",grantResults:" + grantResults);
        if(getPermissionHelper() != null) {
            getPermissionHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Receives 2 on success, 1 on failure and 0 when the storage permission is denied.
     */
    public interface CopyCallback {
        void onCopyResult(int result);
    }
}
