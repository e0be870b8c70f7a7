/*
 * Pairs one Activity with one PermissionCallback: requestPermissions asks only when something is
 * missing, and the result the activity forwards to onRequestPermissionsResult becomes one
 * onGranted or onDenied.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * 向 Activity 申请回调中的权限，按申请结果回调授予或拒绝
 */
public class PermissionHelper {
    private final Activity activity;
    private final PermissionCallback callback;

    public PermissionHelper(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void requestPermissions() {
        for (String permission : callback.getPermissions()) {
            if (!PermissionUtils.hasPermission(activity, permission)) {
                // One missing permission re-requests the whole list, including ones already held;
                // the answer comes back through onRequestPermissionsResult.
                activity.requestPermissions(callback.getPermissions(), callback.getRequestCode());
                return;
            }
        }
        callback.onGranted();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode != callback.getRequestCode()) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied();
                return;
            }
        }
        // An empty results array, as on an interrupted request, counts as denied.
        if (grantResults.length > 0) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
