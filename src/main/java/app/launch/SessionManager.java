/*
 * Empties the app cache directory by recursive deletion, leaving the directory itself in place.
 */
package app.launch;

import android.content.Context;

import java.io.File;

/**
 * 会话数据：退出时清理应用缓存目录
 */
public class SessionManager {

    public static void clear(Context context) {
        deleteChildren(context.getCacheDir());
    }

    private static void deleteChildren(File dir) {
        // listFiles returns null for plain files and unreadable directories, which ends the
        // recursion.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteChildren(file);
            // Children are deleted first because File.delete fails on a non-empty directory.
            file.delete();
        }
    }
}
