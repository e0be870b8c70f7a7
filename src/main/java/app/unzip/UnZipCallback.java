/*
 * Receives the outcome of an unzip, tagged with the caller's type string.
 */
package app.unzip;

public interface UnZipCallback {
    void onSuccess(String type,String unzipPath);
    void onFailure(String type,String path);
}
