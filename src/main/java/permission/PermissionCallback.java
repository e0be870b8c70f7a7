/*
 * Supplies the permissions and request code, and receives the granted or denied outcome.
 */
package permission;

public interface PermissionCallback {
    void onGranted();

    void onDenied();

    String[] getPermissions();

    int getRequestCode();
}
