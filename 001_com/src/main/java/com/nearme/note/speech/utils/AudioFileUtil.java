/*
 * Static file helpers for speech audio storage: deleting files and directory trees, reading a
 * file's size and modification time, formatting byte counts, and creating or renaming paths. There
 * are two ways to delete. In the private chain, cleanDirectory, forceDelete and
 * deleteDirectoryWithException call each other recursively and throw IOException. The public
 * deleteDirectory overloads recurse on their own and only log failures. The size and time reads
 * return 0 instead of throwing.
 */
package com.nearme.note.speech.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.constraintlayout.core.PathCheck;

import com.nearme.note.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

public class AudioFileUtil {
    private static final long FILE_UNIT_SIZE = 1024;
    public static final String TAG = "AudioFileUtil";

    /**
     * Empties the directory but keeps the directory itself, using forceDelete, which calls back
     * into this chain for subdirectories. A failure on one entry does not stop the loop, and only
     * the last IOException is rethrown.
     */
    private static void cleanDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            throw new IllegalArgumentException(directory + " does not exist");
        } else if (!directory.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        } else {
            File[] files = directory.listFiles();
            if (files == null) {
                throw new IOException("Failed to list contents of " + directory);
            }
            IOException exception = null;
            for (File file : files) {
                try {
                    forceDelete(file);
                } catch (IOException ioe) {
                    exception = ioe;
                }
            }
            if (exception != null) {
                throw exception;
            }
        }
    }

    /**
     * Deletes by path on a best-effort basis and never throws; the last log line shows whether the
     * path still exists.
     */
    public static void deleteDirectory(String audioPath) {
        LogUtil.d(TAG, "[FileUitl]deleteDirectory:" + audioPath);
        File file = new File(audioPath);
        if (file.exists()) {
            deleteDirectory(file);
        }
        LogUtil.d(TAG, "[FileUitl]deleteDirectory over, file exist:" + file.exists());
    }

    /**
     * The directory is emptied first because File.delete fails on a non-empty directory; a
     * directory that does not exist is accepted without error.
     */
    private static void deleteDirectoryWithException(File directory) throws IOException {
        if (directory.exists()) {
            cleanDirectory(directory);
            if (!directory.delete()) {
                throw new IOException("Unable to delete directory " + directory + ".");
            }
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return false;
        }
        return file.delete();
    }

    /**
     * Existence is checked before the delete, so a failed delete is reported as
     * FileNotFoundException when the file was already gone, and as IOException when it was
     * present.
     */
    private static void forceDelete(File file) throws IOException {
        if (file.isDirectory()) {
            deleteDirectoryWithException(file);
            return;
        }
        boolean filePresent = file.exists();
        if (!file.delete()) {
            if (!filePresent) {
                throw new FileNotFoundException("File does not exist: " + file);
            }
            throw new IOException("Unable to delete file: " + file);
        }
    }

    /**
     * Returns 0 for a null or blank path and when lastModified throws; File.lastModified also
     * gives 0 for a missing file.
     */
    public static long getFileModifiedTime(String filePath) {
        long mills = 0;
        if (filePath == null || filePath.trim().isEmpty()) {
            return 0;
        }
        try {
            mills = new File(filePath).lastModified();
        } catch (Exception e) {
        }
        return mills;
    }

    /**
     * Like the time read, this returns 0 on failure, so a result of 0 does not tell an empty file
     * from a missing one.
     */
    public static long getFileSize(String filePath) {
        long size = 0;
        if (filePath != null && filePath.trim().length() > 0) {
            try {
                size = new File(filePath).length();
            } catch (Exception e) {
            }
        }
        return size;
    }

    /**
     * Divides by 1024 until the value is below 1024 or the unit has reached GB. Example: 1536
     * becomes 1.5 after one division and is formatted as 1.50 KB, using the default locale's
     * decimal separator.
     */
    public static String getFileSizeString(double size) {
        String[] units = new String[]{"B", "KB", "MB", "GB"};
        int count = 0;
        while (size >= 1024.0d && count < 3) {
            size /= 1024.0d;
            count++;
        }
        return String.format(Locale.getDefault(), "%.2f %s", new Object[]{Double.valueOf(size), units[count]});
    }

    public static String getFileSizeString(String path) {
        return getFileSizeString((double) getFileSize(path));
    }

    /**
     * The result ends with a separator, so callers can append a file name directly.
     */
    public static String getFolderPathInData(Context context, String folder) {
        return context.getFilesDir().getAbsolutePath() + File.separator + folder + File.separator;
    }

    public static boolean isFileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return PathCheck.exists(filePath);
    }

    /**
     * If a regular file sits at the path, it is renamed by appending its last-modified millis (for
     * example, /a/b becomes /a/b123), and mkdirs runs only after that rename succeeds. An existing
     * directory is left as it is.
     */
    public static void mkdirs(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            if (file.isFile()) {
                String newPath = path + file.lastModified();
                if (file.renameTo(new File(newPath)) && !file.mkdirs()) {
                    LogUtil.w(TAG, "[FileUtil] mkdirs fail newPath = " + newPath);
                }
            }
        } else if (!file.mkdirs()) {
            LogUtil.w(TAG, "[FileUtil] mkdirs fail path = " + path);
        }
    }

    public static boolean rename(String oldPath, String newPath) {
        if (oldPath == null || newPath == null) {
            return false;
        }
        return new File(oldPath).renameTo(new File(newPath));
    }

    /**
     * Unlike deleteFile(String), a null or missing target counts as success here. For directories,
     * an IOException or a StackOverflowError from a deep tree returns false.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            try {
                deleteDirectoryWithException(file);
                return true;
            } catch (IOException e) {
                LogUtil.e(TAG, "deleteFile -> " + e.getMessage());
                return false;
            } catch (StackOverflowError e2) {
                LogUtil.e(TAG, "deleteFile -> " + e2.getMessage());
                return false;
            }
        } else {
            return file.delete();
        }
    }

    /**
     * Deletes recursively and only logs failures. listFiles returns null for a missing path, a
     * regular file or an unreadable directory, and in that case nothing is deleted, dirFile
     * included. Entries that are neither a file nor a directory are skipped, which leaves dirFile
     * non-empty.
     */
    public static void deleteDirectory(File dirFile) {
        LogUtil.d(TAG, "[FileUtil]deleteDirectory: " + dirFile.getName());
        File[] children = dirFile.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteDirectory(child);
            } else if (child.isFile() && !child.delete()) {
                LogUtil.w(TAG, "[FileUtil]deleteDirectory: delete file fail !");
            }
        }
        if (!dirFile.delete()) {
            LogUtil.w(TAG, "[FileUtil]deleteDirectory: delete file fail ! path = " + dirFile.getPath());
        }
    }
}
