/*
 * Provides file helpers for the SDK, plus a version number persisted in "tbl_core_version_file"
 * under a caller-given directory. ensureVersionBuffer opens that file once, keeps it open as a
 * RandomAccessFile, and maps its first 1024 bytes read-write through the same channel; saveVersion
 * and readVersion call it first and share those static handles. Writes take a non-blocking file
 * lock and give up if another holder has it. Reads wait up to two seconds for a lock and cache any
 * nonzero result in cachedVersion. The remaining methods copy streams, build paths, create,
 * delete, protect and read files, and parse numbers.
 */
package com.oplus.tbl.webview.sdk;

import android.util.Log;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;


import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.spi.AbstractInterruptibleChannel;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class FileUtils2 {
    /**
     * Zero means no version has been read yet, so readVersion goes back to the file on every call
     * while the stored value is 0.
     */
    public static volatile int cachedVersion;
    /**
     * Channel of versionFile, used both for locking and for the memory mapping; set by
     * ensureVersionBuffer.
     */
    public static FileChannel lockChannel;
    /**
     * Holds whichever lock was last taken by saveVersion or readVersion, so each can release it
     * after its read or write.
     */
    public static FileLock contentLock;
    public static MappedByteBuffer versionBuffer;
    /**
     * Set to 505 when jsonToLongMap fails.
     */
    public static volatile int errorCode;
    public static String cachedPath;

    /**
     * Opened once by ensureVersionBuffer and kept open for the life of the process, so later calls
     * reuse the same handle.
     */
    public static RandomAccessFile versionFile;

    /**
     * Copies every key of the JSON object into a map of longs; on failure the map built so far is
     * still returned.
     */
    public static HashMap<String, Long> jsonToLongMap(JSONObject jsonObject) {
        HashMap<String, Long> hashMap = new HashMap<>();
        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optLong falls back to 0 for values it cannot turn into a number, so such keys
                // are stored as 0 rather than skipped.
                hashMap.put(key, jsonObject.optLong(key, 0L));
            }
        } catch (Exception e) {
            Log.e("TBLSdk.FileUtils", "JSON to HashMap failed: " + e);
            errorCode = 505;
        }
        return hashMap;
    }

    /**
     * Writes the version as a 4-byte big-endian int; if the buffer cannot be set up the call is
     * silently skipped.
     */
    public static void saveVersion(String fileDir, int version) {
        if (!ensureVersionBuffer(fileDir)) {
            return;
        }
        try {
            lockContent:
            {
                try {
                    // tryLock does not wait: it returns null when another process holds an
                    // overlapping lock, and the save is then dropped with a warning.
                    FileLock lock = lockChannel.tryLock();
                    contentLock = lock;
                    if (lock == null) {
                        break lockContent;
                    }
                } catch (IOException e) {
                    Log.w("TBLSdk.FileUtils", "getContentLock failed: " + e);
                    break lockContent;
                }
                // Truncating first discards the old contents before the new int is written.
                versionFile.setLength(0L);
                versionFile.writeInt(version);
                // The lock is released only after a successful write; exceptions from truncating
                // or writing go to the outer catch.
                contentLock.release();
                return;
            }
            Log.w("TBLSdk.FileUtils", "Failed to get lock when save version");
        } catch (Exception e) {
            Log.e("TBLSdk.FileUtils", "saveVersionToBuffer exception: " + e);
        }
    }

    /**
     * Releases the lock only while its channel is still open, then closes the stream whether or
     * not the release worked.
     */
    public static void releaseLock(FileLock fileLock, FileOutputStream fileOutputStream) {
        try {
            AbstractInterruptibleChannel channel = fileLock.channel();
            if (channel != null && channel.isOpen()) {
                fileLock.release();
            }
        } catch (Exception exception) {
            Log.e("TBLSdk.FileUtils", "releaseFileLock failed", exception);
        }

        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns true only when the whole stream has been copied; on an IOException a partly written
     * target file is deleted and false is returned.
     */
    public static boolean copyStreamToFile(InputStream inputStream, File destFile) {
        OutputStream outputStream = null;
        try {
            ensureFileExists(destFile);
            inputStream.available();
            outputStream = new FileOutputStream(destFile);
            byte[] buffer = new byte[4096];
            int bytesRead;
            while (true) {
                // Reads in 4096-byte chunks until read returns -1 at end of stream.
                bytesRead = inputStream.read(buffer);
                if (bytesRead < 0) {
                    break;
                }
                outputStream.write(buffer, 0, bytesRead);
            }
            return true;
        } catch (IOException e) {
            if (destFile.isFile()) {
                destFile.delete();
            }
            Log.w("TBLSdk.FileUtils", "Copy stream to file error: " + e);
        } finally {
            // Both streams are flushed and closed here on success and failure alike; catching
            // NullPointerException covers the case where the output stream was never opened.
            try {
                outputStream.flush();
            } catch (IOException | NullPointerException e) {
            }
            try {
                outputStream.close();
            } catch (IOException | NullPointerException ignored) {
            }
            try {
                inputStream.close();
            } catch (IOException | NullPointerException ignored) {
            }
        }
        return false;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Returns a new array one longer with the string appended, e.g. ["a","b"] plus "c" gives
     * ["a","b","c"]; the input array is left unchanged.
     */
    public static String[] appendString(String str, String[] strArr) {
        String[] strArr2 = new String[strArr.length + 1];
        System.arraycopy(strArr, 0, strArr2, 0, strArr.length);
        strArr2[strArr.length] = str;
        return strArr2;
    }

    /**
     * Builds "<path>/<first entry of LibraryFiles.dexJars>" and returns it only if that file
     * exists, otherwise null.
     */
    public static String findLibraryPath(String path) {
        String[] paths = new String[1];
        String libraryFileName = LibraryFiles.dexJars[0];
        paths[0] = new StringBuilder(path).append(File.separator).append(libraryFileName).toString();

        String filePath = paths[0];
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        // With a single entry, the join returns that one path without any separator.
        return TextUtils.join(File.pathSeparator, paths);
    }

    /**
     * Joins with the platform separator, e.g. "dir" and "x" give "dir/x"; a null or empty start
     * returns end unchanged.
     */
    public static String resolvePath(String start, String end) {
        if (isEmpty(start)) {
            return end;
        }
        return new StringBuilder(start).append(File.separator).append(end).toString();
    }

    /**
     * Returns true if the file already exists or was just created, creating missing parent
     * directories on the way.
     */
    public static boolean ensureFileExists(File file) {
        if (!file.exists()) {
            try {
                File parentDir = file.getParentFile();
                // Fails when the file has no parent, the parent cannot be created, or
                // createNewFile reports it did not create the file.
                if (parentDir == null
                        || (!parentDir.exists() && !parentDir.mkdirs())
                        || !file.createNewFile()) {
                    return false;
                }
            } catch (IOException e) {
                Log.w("TBLSdk.FileUtils", "Failed to create new file: " + file);
                return false;
            }
        }

        return true;
    }

    /**
     * Builds a native library file name, e.g. "webview" gives "libwebview.so".
     */
    public static String getLibFileName(String str) {
        return "lib" + str + ".so";
    }

    /**
     * Changes only the direct entries of the directory, not the contents of its subdirectories;
     * results of the permission calls are not checked.
     */
    public static void setFilesReadOnly(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.setReadable(true);
            file.setWritable(false);
            file.setExecutable(false);
        }
    }

    public static boolean deleteFileTreePath(String path) {
        File file = new File(path);
        return deleteFileTree(file);
    }

    /**
     * Deletes children first because a directory can only be deleted once it is empty; a missing
     * path counts as success.
     */
    public static boolean deleteFileTree(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Failures on children are only logged by the recursive call; the returned
                    // value reflects whether the top entry itself was deleted.
                    deleteFileTree(child);
                }
            }
        }

        boolean result = file.delete();
        if (!result) {
            Log.w("TBLSdk.FileUtils", "Failed to delete: " + file);
        }
        return result;
    }

    /**
     * Deletes a single entry without recursing, so a non-empty directory makes this return false.
     */
    public static boolean deleteFile(String str) {
        File file = new File(str);
        if (!file.exists()) {
            return true;
        }
        boolean result = file.delete();
        if (!result) {
            Log.w("TBLSdk.FileUtils", "Failed to delete: " + str);
        }
        return result;
    }

    /**
     * Opening the file and mapping the buffer are each done only while the matching static is
     * still null, so repeated calls reuse them.
     */
    public static boolean ensureVersionBuffer(String str) {
        try {
            if (versionFile == null) {
                File file = new File(str, "tbl_core_version_file");
                if (!ensureFileExists(file)) {
                    return false;
                }
                versionFile = new RandomAccessFile(file, "rw");
            }

            if (versionBuffer == null) {
                lockChannel = versionFile.getChannel();
                // Maps 1024 bytes from offset 0 in read-write mode, which also extends a shorter
                // file to that size; load then pulls the pages into memory.
                versionBuffer = lockChannel.map(
                        FileChannel.MapMode.READ_WRITE, 0L, 1024L
                );
                versionBuffer.load();
            }
            return true;
        } catch (Exception e) {
            Log.e("TBLSdk.FileUtils", "ensureBufferLock exception: " + e);
            return false;
        }
    }

    /**
     * Returns the cached version if nonzero; otherwise 0 when the file is missing or cannot be
     * mapped, else the int read under a lock.
     */
    public static int readVersion(String directory) {
        if (cachedVersion != 0) {
            return cachedVersion;
        }

        File versionFile = new File(directory, "tbl_core_version_file");
        if (!versionFile.exists() || !ensureVersionBuffer(directory)) {
            return 0;
        }

        try {
            final long LOCK_WAIT_TIME = 2000;
            long startTime = SystemClock.elapsedRealtime();
            boolean lockAcquired = false;

            // Keeps retrying until two seconds have passed since the first attempt, because a
            // failed lock call with an IOException is only logged.
            while (SystemClock.elapsedRealtime() - startTime < LOCK_WAIT_TIME) {
                try {
                    FileLock lock = lockChannel.lock();
                    contentLock = lock;
                    if (lock != null) {
                        // getInt(0) reads at offset 0 regardless of the buffer position.
                        cachedVersion = versionBuffer.getInt(0);
                        contentLock.release();
                        lockAcquired = true;
                        break;
                    }
                } catch (IOException e) {
                    Log.w("TBLSdk.FileUtils",
                            "waitForContentLock failed: " + e);
                }
            }

            // On timeout the previously cached value, which is 0 here, is returned.
            if (!lockAcquired) {
                Log.w("TBLSdk.FileUtils", "Wait for lock timeout!!!");
                Log.w("TBLSdk.FileUtils",
                        "Failed to get lock when read version");
                return cachedVersion;
            }
        } catch (Exception e) {
            Log.e("TBLSdk.FileUtils", "getVersionFromBuffer exception: " + e);
        }
        return cachedVersion;
    }

    /**
     * Returns -1 for text that is not an int, including null, e.g. "42" gives 42 and "abc" gives
     * -1.
     */
    public static int parseVersion(String str) {
        int version = -1;
        try {
            int i = Integer.parseInt(str);
            version = i;
        } catch (NumberFormatException e) {
            Log.w("TBLSdk.FileUtils", "parseInt exception: " + e);
        }
        return version;
    }

    /**
     * Returns the text with every line ending in "\n", so "\r\n" endings become "\n" and a last
     * line without a newline gains one; returns null if the file cannot be opened or read.
     */
    public static String readFileText(String filename) {
        BufferedReader reader = null;
        String content = null;

        try {
            StringBuilder sb = new StringBuilder();
            // Uses the platform default charset to decode the bytes.
            reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(filename))
            );

            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            content = sb.toString();
        } catch (Exception ignored) {

        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ignored) {
            }
        }
        return content;
    }
}
