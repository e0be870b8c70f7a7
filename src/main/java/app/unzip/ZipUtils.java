/*
 * Extracts a zip archive, from a file path or an app asset, into a folder named after the archive
 * without its extension, inside an existing target directory. Both entry points check the paths,
 * create that folder, and then stream the entries through extractEntries. extractEntries rejects
 * any entry whose canonical path leaves the folder. A failure while reading or writing is rethrown
 * as UnZipException, and on success the folder's canonical path is returned.
 */
package app.unzip;

import android.text.TextUtils;

import com.common.common.zipfile.UnZipException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.helper.UserAppHelper;
import app.launch.TagLogger;

public class ZipUtils {

    public static String unzipFile(String sourceFilePath, String targetFilePath) throws UnZipException {
        validatePaths(sourceFilePath, targetFilePath);
        File file = prepareOutputDir(sourceFilePath, targetFilePath);
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(sourceFilePath))) {
            return extractEntries(zipInputStream, file.getCanonicalPath());
        } catch (Exception e) {
            e.printStackTrace();
            // Catching Exception also wraps the UnZipException thrown by extractEntries, so its
            // message is replaced by this one.
            throw new UnZipException("Failed to read or write file");
        }
    }

    /*
     * Get file name without extension such as .abc
     * */
    public static String stripExtension(String fileFullName) throws UnZipException {
        // A dot at index 0 (".hidden") or at the end ("name.") is rejected, and "a.b.zip" gives
        // "a.b".
        int index = fileFullName.lastIndexOf(".");
        if (index > 0 && index < fileFullName.length() - 1) {
            return fileFullName.substring(0, index);
        } else {
            throw new UnZipException("FileName without extension");
        }
    }

    public static String unzipAsset(String srcPath, String dstPath) throws UnZipException {
        validatePaths(srcPath, dstPath);
        File file = prepareOutputDir(srcPath, dstPath);
        // replace removes every occurrence of the marker, leaving the path relative to the assets
        // root.
        String source = srcPath.replace("@assets/", "");
        try (ZipInputStream zipInputStream = new ZipInputStream(UserAppHelper.getApplication().getResources().getAssets().open(source))) {
            return extractEntries(zipInputStream, file.getCanonicalPath());
        } catch (Exception e) {
            e.printStackTrace();
            throw new UnZipException("Failed to read or write file");
        }
    }

    /**
     * For source /data/pack.zip and target /data/out this returns the folder /data/out/pack,
     * creating it if it is missing.
     */
    public static File prepareOutputDir(String srcPath, String dstPath) throws UnZipException {
        String inputFileName = new File(srcPath).getName();
        inputFileName = ZipUtils.stripExtension(inputFileName);
        dstPath += File.separator + inputFileName;
        File file = new File(dstPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Walks the entries in archive order. Each name is resolved under the folder and made
     * canonical, so a name with "../" that escapes the folder throws before anything is written.
     * The separator added before startsWith stops a sibling such as out/pack2 from matching
     * out/pack.
     */
    public static String extractEntries(ZipInputStream zipInputStream, String expectedCanonicalFilePath) throws UnZipException, IOException {
        ZipEntry currentEntry = zipInputStream.getNextEntry();
        while (currentEntry != null) {
            final BufferedOutputStream outputStream;
            File newFile = new File(expectedCanonicalFilePath + File.separator, currentEntry.getName());
            String canonicalFilePath = newFile.getCanonicalPath();
            if (!canonicalFilePath.startsWith(expectedCanonicalFilePath + File.separator)) {
                TagLogger.log("ZipUtils", "doOtherFileUnPack: file canonicalPath is outside of the target directory");
                throw new UnZipException("Entry is outside of the target directory");
            }
            // Directory entries are created if missing. File entries get their parent folders
            // created first, since an archive may list files before their directories or without
            // them.
            if (currentEntry.isDirectory()) {
                if (!newFile.exists() && !newFile.mkdirs()) {
                    TagLogger.log("ZipUtils", "doUnPack: can't create/delete dir");
                    throw new UnZipException("doUnPack: can't create/delete dir");
                }
            } else {
                File parent = newFile.getParentFile();
                if (parent != null) {
                    if (!parent.exists() && !parent.mkdirs()) {
                        TagLogger.log("ZipUtils", "doUnPack: can't create parent directory");
                        throw new UnZipException("Cannot create parent directory");
                    }
                    if (!parent.isDirectory()) {
                        TagLogger.log("ZipUtils", "doUnPack: parent path is not a directory");
                        throw new UnZipException("Parent path is not a directory");
                    }
                }
                // Existing files are overwritten. read returns -1 at the end of the current entry,
                // not of the archive, so each loop copies one entry in 4 KB chunks.
                try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(newFile))) {
                    outputStream = bufferedOutputStream;
                    byte[] buffer = new byte[4 * 1024];
                    int len;
                    while ((len = zipInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                }
            }
            zipInputStream.closeEntry();
            currentEntry = zipInputStream.getNextEntry();
        }
        return expectedCanonicalFilePath;
    }

    /**
     * The target must already exist as a directory; only the subfolder inside it is created later.
     */
    public static void validatePaths(String sourcePath, String targetPath) throws UnZipException {
        if (TextUtils.isEmpty(sourcePath)) throw new UnZipException("Source path Empty");
        if (TextUtils.isEmpty(targetPath) || !new File(targetPath).isDirectory())
            throw new UnZipException("Output path Empty or not directory");
    }
}
