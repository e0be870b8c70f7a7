/*
 * Lazily created singleton that runs an unzip as a TaskRunner task and reports the outcome through
 * an UnZipCallback. Sources that start with @assets/ are read from the app's assets; all others
 * are read from the file system.
 */
package app.unzip;

import tasks.Task;
import tasks.TaskRunner;

import android.text.TextUtils;

import com.common.common.zipfile.UnZipException;

public class UnZipHelper {
    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile UnZipHelper mInstance = null;

    private UnZipHelper() {
    }

    public static UnZipHelper getInstance() {
        if (mInstance == null) {
            synchronized (UnZipHelper.class) {
                if (mInstance == null) {
                    mInstance = new UnZipHelper();
                }
            }
        }
        return mInstance;
    }

    public void runUnzip(final String sourcePath,final String targetPath,final String callbackType, final UnZipCallback callback) {
        TaskRunner.submit(new Task("UnZipHelper"){
            @Override
            public void execute() {
                try {
                    if (!TextUtils.isEmpty(sourcePath)) {
                        final String unzipPath;
                        if (sourcePath.startsWith("@assets/")) {
                            unzipPath = ZipUtils.unzipAsset(sourcePath,targetPath);
                        } else {
                            unzipPath = ZipUtils.unzipFile(sourcePath, targetPath);
                        }
                        // The callback runs inside the submitted task, not on the thread that
                        // called runUnzip.
                        callback.onSuccess(callbackType,unzipPath);
                    } else {
                        callback.onFailure(callbackType,sourcePath);
                    }
                } catch (UnZipException e) {
                    e.printStackTrace();
                    // Only UnZipException is caught here; onFailure reports the source path, not
                    // the target.
                    callback.onFailure(callbackType,sourcePath);
                }
            }
        });
    }
}
