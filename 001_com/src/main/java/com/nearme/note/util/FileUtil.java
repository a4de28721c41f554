/*
 * Static file helpers for the notes app. They copy and delete files and folder trees, read and
 * write UTF-8 text through paths or file descriptors, build timestamped names for camera, share
 * and zip output, check free storage, save bitmaps, and zip or unzip backup data through a
 * descriptor. Most helpers catch their own exceptions, log them through notesLogger, and report
 * failure as false, null or a plain return; deleteDirectoryWithException, cleanDirectory and
 * forceDelete instead throw, and they recurse through one another. Bitmap saving with retry runs
 * saveCompressBmpToFileWithRetry, which checks free space and then calls
 * saveCompressBmpToFileInternal up to three times, and that method falls back to
 * copyFileAsFallback when a rename fails. The only mutable static state is sImageFileNamer, which
 * createCameraJpegName creates on first use and updates on every call.
 */
package com.nearme.note.util;

import static com.oplus.note.logger.NoteLoggers.notesLogger;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.oplus.note.baseres.R;
import com.oplus.note.logger.NoteLoggers;

import dalvik.system.ZipPathValidator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtil {
    /**
     * Separator placed between the parts of generated names by createCameraJpegName,
     * createSharePicName and createShareZipName.
     */
    public static final String FILE_NAME_UNDER_LINE = "_";
    /**
     * Name prefix that zip backup and restore match in order to leave out the matching files or
     * folders.
     */
    private static final String HEYTAP_TBL_WEBVIEW_PREFIX = "com.heytap.tbl.webview";
    /**
     * Same 500-byte margin that the isStorageNotEnough overloads with a size argument subtract as
     * a literal.
     */
    private static final int KEEP_SPACE_SIZE = 500;
    /**
     * 1073741824 bytes is 2^30, one GiB; isFileStorageEnough compares free space against it.
     */
    private static final long MIN_STOREGE_SPACE_LESS = 1073741824;
    /**
     * 10485760 bytes is 10 MiB; the no-argument and path-only isStorageNotEnough compare free
     * space against it.
     */
    private static final long MIN_SYSTEM_VALID_SPACE = 10485760;
    public static final String PROJECT_FOLDER_NAME = ".Notes";
    public static final String SHARE_ZIP_PATH = "Notes";
    private static final String TAG = "FileUtil";
    /**
     * Created lazily by createCameraJpegName and kept for the life of the process, so the
     * same-second counter carries over between calls.
     */
    private static FileUtil.ImageFileNamer sImageFileNamer;

    @VisibleForTesting
    public static final class ImageFileNamer {
        public final SimpleDateFormat dateFormat;
        /**
         * Millisecond time of the first name produced in the current second; only a new second
         * replaces it.
         */
        public long lastTimeMillis;
        /**
         * Number of extra names already issued within the second of lastTimeMillis; it is reset to
         * 0 when a new second starts.
         */
        public int sequence;

        public ImageFileNamer(String format) {
            // The pattern comes from a string resource and is formatted with the default locale.
            this.dateFormat = new SimpleDateFormat(format);
        }
    }

    /**
     * Reads four bytes from index onward as a big-endian int; the & 255 masks stop sign extension
     * of negative bytes. Example: {0x00, 0x00, 0x01, 0x02} gives 258. The array must hold index +
     * 3, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static int bytesToInt(byte[] bArr, int index) {
        return (bArr[index] & 255) << 24 | (bArr[index + 1] & 255) << 16 | (bArr[index + 2] & 255) << 8 | (bArr[index + 3] & 255);
    }

    /**
     * Empties a directory but keeps the directory itself; it throws IllegalArgumentException when
     * the directory is missing or is not a directory.
     */
    private static void cleanDirectory(File dir) throws IOException {
        if (!dir.exists()) {
            throw new IllegalArgumentException(dir + " does not exist");
        } else if (dir.isDirectory()) {
            IOException ex = null;
            File[] files = dir.listFiles();
            // listFiles returns null when the directory cannot be read, which is reported as an
            // IOException rather than treated as empty.
            if (files == null) {
                throw new IOException("Failed to list contents of " + dir);
            }
            // The loop goes on past a failed child so that as much as possible is deleted; only
            // the last IOException is kept and rethrown once every child has been tried.
            for (File file : files) {
                try {
                    forceDelete(file);
                } catch (IOException ioe) {
                    ex = ioe;
                }
            }
            if (ex != null) {
                throw ex;
            }
        } else {
            throw new IllegalArgumentException(dir + " is not a directory");
        }
    }
    
    /**
     * 清理临时文件
     */
    private static void cleanupTempFile(File tempFile) {
        // Null-safe, and a failed delete is only logged, so it can be called from catch blocks
        // without raising a new exception.
        if (tempFile != null && tempFile.exists()) {
            if (!tempFile.delete()) {
                notesLogger.log(Log.WARN, TAG, "Failed to cleanup temp file: " + tempFile.getAbsolutePath());
            }
        }
    }
    
    /**
     * 备用方案：直接复制文件（当 renameTo 失败时使用）
     */
    private static boolean copyFileAsFallback(File sourceFile, File destFile) {
        // The copy fallback used when renameTo fails: it returns true only when the destination
        // ends up with exactly the source's byte count.
        if (sourceFile == null || !sourceFile.exists() || destFile == null) {
            notesLogger.error(TAG, "copyFileAsFallback: invalid parameters");
            return false;
        }
        
        // The size is taken before copying and is the figure the destination is checked against
        // once the streams are closed.
        long sourceSize = sourceFile.length();
        // A zero-length source counts as failure, so an empty file is never reported as a
        // successful copy.
        if (sourceSize <= 0) {
            notesLogger.error(TAG, "copyFileAsFallback: source file is empty");
            return false;
        }
        
        FileInputStream fis = null;
        FileOutputStream fos = null;
        
        try {
            // 确保目标文件的父目录存在
            File destParent = destFile.getParentFile();
            if (destParent != null && !destParent.exists()) {
                if (!destParent.mkdirs()) {
                    notesLogger.error(TAG, "copyFileAsFallback parentFile mkdirs failed: " + destParent.getAbsolutePath());
                    return false;
                }
            }
            
            // 如果目标文件已存在，先删除
            if (destFile.exists() && !destFile.delete()) {
                notesLogger.log(Log.WARN, TAG, "copyFileAsFallback: failed to delete existing dest file, continue anyway");
            }
            
            // A FileOutputStream truncates or creates the destination, so the earlier delete is
            // not needed for correctness, and its failure is only logged.
            fis = new FileInputStream(sourceFile);
            fos = new FileOutputStream(destFile);
            
            // 使用缓冲区复制文件
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }
            fos.flush();
            
            // 同步到磁盘
            try {
                // sync asks the OS to push the written bytes to storage before the length check; a
                // failed sync is logged and the copy goes on.
                fos.getFD().sync();
            } catch (IOException syncException) {
                notesLogger.log(Log.WARN, TAG, "copyFileAsFallback: sync failed, continue anyway: " + syncException.getMessage());
            }
            
            // The streams are closed and nulled here so that the finally block does not close them
            // again, and so that the length check below sees a closed file.
            fos.close();
            fos = null;
            fis.close();
            fis = null;
            
            // 验证复制结果
            if (destFile.exists() && destFile.length() == sourceSize) {
                notesLogger.log(Log.DEBUG, TAG, "copyFileAsFallback success, file size=" + destFile.length());
                return true;
            } else {
                notesLogger.error(TAG, "copyFileAsFallback failed: file size mismatch. expected=" + sourceSize + ", actual=" + (destFile.exists() ? destFile.length() : 0));
                // A destination whose size does not match is removed, so the caller is not left
                // with a truncated file.
                if (destFile.exists()) {
                    destFile.delete();
                }
                return false;
            }
        } catch (IOException e) {
            notesLogger.errorWithThrowable(TAG, "copyFileAsFallback error = " + e.getMessage(), e);
            // On an I/O error the partly written destination is removed, and the delete result is
            // ignored.
            if (destFile.exists()) {
                destFile.delete();
            }
            return false;
        } finally {
            // Reached only for streams still open when an exception skipped the closes in the try
            // block.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    notesLogger.error(TAG, "copyFileAsFallback fis close error = " + e.getMessage());
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    notesLogger.error(TAG, "copyFileAsFallback fos close error = " + e.getMessage());
                }
            }
        }
    }

    /**
     * Null or empty paths are ignored; otherwise the File overload empties the directory and keeps
     * the directory itself.
     */
    public static void clearDirectory(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            clearDirectory(new File(dir));
        }
    }

    /**
     * Deletes only the direct children of the share picture directory, ignoring each result;
     * File.delete fails on a subfolder that is not empty, so such a folder stays.
     */
    public static void clearShareDir() {
        File file = new File(FileUtilKt.INSTANCE.getSSharePicDir());
        if (file.exists()) {
            File[] list = file.listFiles();
            if (list != null) {
                for (File deleteDirectory : list) {
                    deleteDirectory.delete();
                }
            }
        }
    }

    /**
     * Byte copy through a 1 KB buffer that creates or truncates des; it never creates parent
     * folders, and every failure is only logged, so the caller gets no success signal.
     */
    public static void copyFile(String src, String des) {
        BufferedInputStream bufferedInputStream = null;
        OutputStream bufferedOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(src));
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(des));
            byte[] b = new byte[1024];
            while (true) {
                int read = bufferedInputStream.read(b);
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(b, 0, read);
            }
            bufferedOutputStream.flush();
        } catch (FileNotFoundException e2) {
            notesLogger.error(TAG, "[FileUitl]copyFile e:" + e2);
        } catch (IOException e) {
            notesLogger.error(TAG, "[FileUitl]copyFile e:" + e);
        } finally {
            // The output is closed before the input, and each close failure is logged on its own
            // so that the other stream is still closed.
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException ex) {
                    notesLogger.log(Log.DEBUG, TAG, "[FileUitl]copyFile e:" + ex);
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException ex2) {
                    notesLogger.log(Log.DEBUG, TAG, "[FileUitl]copyFile e:" + ex2);
                }
            }
        }
    }

    /**
     * Copies a content uri into destPath after creating its parent folders; a null uri or an empty
     * path is logged and skipped, and any exception during the copy is logged rather than thrown.
     */
    public static void copyFileFromUri(Context context, Uri uri, String destPath) {
        if (uri == null) {
            notesLogger.log(Log.DEBUG, TAG, "[FileUitl]Read file from uri, but uri is null.");
        } else if (TextUtils.isEmpty(destPath)) {
            notesLogger.log(Log.DEBUG, TAG, "[FileUitl]Read file from uri, but destPath is empty.");
        } else {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                File destFile = new File(destPath);
                File parentDir = destFile.getParentFile();
                if (parentDir != null) {
                    parentDir.mkdirs();
                }
                outputStream = new FileOutputStream(destFile);
                // FileUtils.copy is the platform's stream-to-stream copy.
                FileUtils.copy(inputStream, outputStream);
            } catch (Exception e) {
                notesLogger.error(TAG, String.format("[FileUitl]Copy uri file from %s to %s, error: %s", uri.getPath(), destPath, e.getMessage()));
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException closeException) {
                    notesLogger.error(TAG, String.format("[FileUitl]Copy uri file from %s to %s, close error: %s", uri.getPath(), destPath, closeException.getMessage()));
                }
            }
        }
    }

    /**
     * Copies the image at uri, such as a pasted one, into the app's own cache folder, so that it
     * stays readable after the granting app lets go of it; the copy's file uri, or null when
     * nothing could be copied.
     */
    public static Uri copyImageToSecurityFolder(Uri uri) {
        if (uri == null) {
            return null;
        }
        // The name comes from the current millisecond time and always ends in .png, whatever the
        // content type of the source.
        File dest = new File(getCacheDir(), "paste_" + System.currentTimeMillis() + ".png");
        copyFileFromUri(FileUtilKt.INSTANCE.getAppContext(), uri, dest.getAbsolutePath());
        // File.length gives 0 for a missing file, so a copy that failed or wrote nothing returns
        // null instead of a uri.
        return dest.length() > 0 ? Uri.fromFile(dest) : null;
    }

    /**
     * Recursive copy: a file src becomes dst/<name>, and a directory src has its contents placed
     * into dst, not into dst/<src name>. Example: /a holding x/y.txt copied to /c gives
     * /c/x/y.txt. NewApi is suppressed because Files and File.toPath need API level 26.
     */
    @SuppressLint({"NewApi"})
    public static void copyFiles(File src, File dst) {
        // A null argument or a missing source makes the call a no-op.
        if (src != null && dst != null && src.exists()) {
            int i = 0;
            if (src.isFile()) {
                try {
                    // Files.copy without REPLACE_EXISTING throws when the target already exists,
                    // and that is caught here, so existing files are kept and skipped.
                    Files.copy(src.toPath(), new File(dst, src.getName()).toPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                File[] files = src.listFiles();
                if (files != null && files.length != 0) {
                    int length = files.length;
                    while (i < length) {
                        File f = files[i];
                        // Subfolders get a matching folder under dst before recursion, while files
                        // are copied straight into dst.
                        if (!f.isFile()) {
                            File subDir = new File(dst, f.getName());
                            subDir.mkdirs();
                            copyFiles(f, subDir);
                        } else {
                            copyFiles(f, dst);
                        }
                        i++;
                    }
                }
            }
        }
    }

    /**
     * Copies a thumbnail under the app's files dir, into a folder named after the source's
     * immediate parent. Example: /sdcard/x/thumbs/a.png goes to <filesDir>/thumbs/a.png.
     */
    public static void copyThumbToDataDir(Context context, String originThumbPath, boolean overwrite) {
        notesLogger.log(Log.DEBUG, TAG, "[FileUitl]copyThumbToDataDir srcPath");
        File srcFile = new File(originThumbPath);
        if (srcFile.exists() && srcFile.isFile()) {
            File parentFile = srcFile.getParentFile();
            if (parentFile != null) {
                String dirName = parentFile.getName();
                String targetDirPath = context.getFilesDir().getAbsolutePath();
                // A parent with an empty name, such as the root, puts the copy straight into the
                // files dir.
                if (!TextUtils.isEmpty(dirName)) {
                    targetDirPath = targetDirPath + File.separator + dirName;
                }
                File targetDir = new File(targetDirPath);
                // A failed mkdirs is only logged; copyFile then fails to open the target and logs
                // again.
                if (!targetDir.exists() && !targetDir.mkdirs()) {
                    notesLogger.log(Log.WARN, TAG, "[FileUitl]copyThumbToDataDir file.mkdirs fail !");
                }
                String targetPath = targetDirPath + File.separator + srcFile.getName();
                File targetFile = new File(targetPath);
                boolean exists = targetFile.exists();
                // An existing target is kept unless overwrite is set; when it is set, the target
                // is deleted first and then copied again.
                if (!exists || overwrite) {
                    if (exists && !targetFile.delete()) {
                        notesLogger.log(Log.WARN, TAG, "[FileUitl]copyThumbToDataDir destFileExists fail !");
                    }
                    copyFile(originThumbPath, targetPath);
                }
            }
        }
    }

    /**
     * Builds "<formatted date>.jpg", adding _N when the time falls in the same second as the
     * namer's stored time. Example: 10500 ms gives X.jpg and stores 10500; 10900 ms gives X_1.jpg;
     * 11000 ms starts a new second and gives X.jpg again.
     */
    public static String createCameraJpegName(Context context, long dateTakenMillis) {
        if (sImageFileNamer == null) {
            // The context is used only on the first call, to read the date pattern from resources.
            sImageFileNamer = new ImageFileNamer(context.getString(R.string.image_file_name_format));
        }
        StringBuilder sb = new StringBuilder();
        FileUtil.ImageFileNamer namer = sImageFileNamer;
        Date date = new Date(dateTakenMillis);
        String result = namer.dateFormat.format(date);
        // 同一秒内生成的文件名追加序号
        if (dateTakenMillis / 1000 == namer.lastTimeMillis / 1000) {
            namer.sequence++;
            sb.append(result).append(FILE_NAME_UNDER_LINE).append(namer.sequence);
            result = sb.toString();
        } else {
            namer.lastTimeMillis = dateTakenMillis;
            namer.sequence = 0;
        }
        // A fresh builder is used so that the extension is added once, whichever branch produced
        // result.
        sb = new StringBuilder();
        sb.append(result);
        sb.append(".jpg");
        return sb.toString();
    }

    /**
     * Path is <sdcard>/DCIM/Camera/<name>; each call moves the shared same-second counter forward
     * through createCameraJpegName.
     */
    @NonNull
    public static String createCameraJpegNamePath(Context context, long milli) {
        StringBuilder sb = new StringBuilder();
        sb.append(FileUtilKt.INSTANCE.getSSdcard());
        sb.append(File.separator).append("DCIM").append(File.separator).append("Camera");
        sb.append(File.separator);
        sb.append(createCameraJpegName(context, milli));
        return sb.toString();
    }

    /**
     * Name is a localized label, a space, the system-formatted date of milli and .png.
     */
    public static String createShareName(Context context, long milli) {
        String date = DateUtil.dateFormatBySystemChange(context, milli);
        return context.getResources().getString(R.string.picture_time) + " " + date + ".png";
    }

    /**
     * Path is <sdcard>/Pictures/Notes/<share name>; the folder is not created here.
     */
    @NonNull
    public static String createShareNamePath(Context context, long milli) {
        StringBuilder sb = new StringBuilder();
        sb.append(FileUtilKt.INSTANCE.getSSdcard());
        sb.append(File.separator).append("Pictures").append(File.separator).append("Notes");
        sb.append(File.separator);
        sb.append(createShareName(context, milli));
        return sb.toString();
    }

    /**
     * Path is <public Documents dir>/Notes/<picName>_<current date>.zip, where the date comes from
     * DateUtil at call time.
     */
    public static String createShareNameZipPath(Context context, String picName) {
        StringBuilder sb = new StringBuilder();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        sb.append(dir.getAbsolutePath());
        sb.append(File.separator);
        sb.append("Notes");
        sb.append(File.separator);
        sb.append(createShareZipName(context, picName));
        return sb.toString();
    }

    /**
     * Builds <prefix>_<index>_<current date><extension>, where the extension is everything from
     * the first dot of fileName. Example: "a.b.png" with prefix P and index 2 gives
     * P_2_<date>.b.png, and a name with no dot gets no extension.
     */
    public static String createSharePicName(Context context, String fileName, String picNamePrefix, int index) {
        StringBuilder sb = new StringBuilder();
        String date = DateUtil.systemTimeToFileDateStr(context);
        int dotIndex = fileName.indexOf(".");
        String nameSuffix = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
        sb.append(picNamePrefix);
        sb.append(FILE_NAME_UNDER_LINE);
        sb.append(index);
        sb.append(FILE_NAME_UNDER_LINE);
        sb.append(date);
        sb.append(nameSuffix);
        return sb.toString();
    }

    /**
     * The date suffix is taken from the current time each call, so two calls in different moments
     * give different names for the same folder.
     */
    public static String createShareZipName(Context context, String folderName) {
        String nameSuffix = DateUtil.systemTimeToFileDateStr(context);
        return folderName + FILE_NAME_UNDER_LINE + nameSuffix + ".zip";
    }

    /**
     * A missing path is skipped; the closing log shows whether the directory is still there after
     * the best-effort delete.
     */
    public static void deleteDirectory(String dirPath) {
        notesLogger.log(Log.DEBUG, TAG, "[FileUitl]deleteDirectory:");
        File dir = new File(dirPath);
        if (dir.exists()) {
            deleteDirectory(dir);
        }
        notesLogger.log(Log.DEBUG, TAG, "[FileUitl]deleteDirectory over, file exist:" + dir.exists());
    }

    /**
     * A missing directory is a no-op; otherwise every child is deleted through cleanDirectory and
     * then the directory itself, and the first step that cannot be completed throws IOException.
     */
    @VisibleForTesting
    public static void deleteDirectoryWithException(File directory) throws IOException {
        if (!directory.exists()) {
            return;
        }
        cleanDirectory(directory);
        if (!directory.delete()) {
            throw new IOException("Unable to delete directory " + directory + ".");
        }
    }

    /**
     * Deletes regular files only, so a directory or missing path gives false without touching
     * anything.
     */
    public static boolean deleteFile(String filePath) {
        File f = new File(filePath);
        if (!f.exists() || !f.isFile()) {
            return false;
        }
        return f.delete();
    }

    /**
     * For a directory it runs the best-effort deleteDirectory and returns true whatever is left;
     * for a regular file it returns the delete result; any other case gives false.
     */
    public static boolean deleteFileOrDir(String path) {
        boolean ret = false;
        File f = new File(path);
        if (f.exists() && f.isDirectory()) {
            notesLogger.log(Log.DEBUG, TAG, "[FileUitl]deleteDirectory:");
            deleteDirectory(path);
            ret = true;
        }
        // After a directory was handled, f is no longer a file, so this returns the true set
        // above.
        if (!f.exists() || !f.isFile()) {
            return ret;
        }
        notesLogger.log(Log.DEBUG, TAG, "[FileUitl]deleteFile:");
        return f.delete();
    }

    /**
     * For each path it first deletes the MediaStore image row whose _data column matches, and
     * deletes the file directly only when no row matched; deleteState is returned as it was set.
     */
    public static int deleteNoteFilesAssociateAlbum(Context context, String[] filePaths) {
        int deleteState = 0;
        ContentResolver cr = context.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        for (int i = 0; i < filePaths.length; i++) {
            if (cr.delete(uri, "_data=?", new String[]{filePaths[i]}) <= 0) {
                deleteFile(filePaths[i]);
            }
        }
        return deleteState;
    }

    /**
     * Any exception, such as the NullPointerException from new File(null), is logged and treated
     * as the file not existing.
     */
    private static boolean filExists(String filePath) {
        try {
            return new File(filePath).exists();
        } catch (Exception e) {
            notesLogger.errorWithThrowable(TAG, "filExists failed.", e);
            return false;
        }
    }

    /**
     * Directories go back through deleteDirectoryWithException, so forceDelete and cleanDirectory
     * recurse into each other down the tree.
     */
    private static void forceDelete(File file) throws IOException {
        if (file.isDirectory()) {
            deleteDirectoryWithException(file);
            return;
        }
        // Existence is read before the delete so that a failure can be reported as
        // FileNotFoundException for a missing file and as IOException otherwise.
        boolean filePresent = file.exists();
        if (!file.delete()) {
            if (!filePresent) {
                throw new FileNotFoundException("File does not exist: " + file);
            }
            throw new IOException("Unable to delete file: " + file);
        }
    }

    /**
     * Free bytes at path, as block size times available blocks, both as longs so no int overflow
     * occurs; example: 4096 × 1000 = 4096000. It gives 0 whenever external storage is not mounted,
     * whatever path is passed, and callers catch the IllegalArgumentException that StatFs throws
     * for an unusable path.
     */
    @VisibleForTesting
    public static long getAvailaleSize(String path) {
        long i = 0;
        if (isMounted()) {
            StatFs statfs = new StatFs(path);
            long blocSize = statfs.getBlockSizeLong();
            i = blocSize * statfs.getAvailableBlocksLong();
        }
        return i;
    }

    /**
     * The directory is created when missing; a failed mkdirs is only logged, and the File is
     * returned either way.
     */
    public static File getCacheDir() {
        File dir = new File(FileUtilKt.INSTANCE.getSCacheDir());
        if (!(dir.exists() || dir.mkdirs())) {
            notesLogger.log(Log.WARN, TAG, "[FileUitl] getCacheDir mkdirs faile");
        }
        return dir;
    }

    /**
     * Reads the descriptor to the end and decodes the bytes as UTF-8; any exception is logged and
     * gives null.
     */
    public static String getContentFromFile(FileDescriptor fd) {
        FileInputStream fileInputStream = null;
        String data = null;
        try {
            fileInputStream = new FileInputStream(fd);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int length = fileInputStream.read(buffer, 0, 1024);
                if (length == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, length);
            }
            // data is set only after the whole stream was read, so a failure partway still returns
            // null.
            data = byteArrayOutputStream.toString("utf-8");
            try {
                fileInputStream.close();
            } catch (IOException e) {
                NoteLoggers.untitledLogger.errorWithThrowable(TAG, "[FileUtil]getContentFromFile failed.", e);
            }
        } catch (Exception e2) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "[FileUtil]getContentFromFile failed.", e2);
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e3) {
                    NoteLoggers.untitledLogger.errorWithThrowable(TAG, "[FileUtil]getContentFromFile failed.", e3);
                }
            }
        } catch (Throwable th) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e3) {
                    NoteLoggers.untitledLogger.errorWithThrowable(TAG, "[FileUtil]getContentFromFile failed.", e3);
                }
            }
            throw th;
        }
        return data;
    }

    /**
     * Reads a whole file as UTF-8, with try-with-resources closing the stream; a missing file or
     * any read error gives null.
     */
    public static String getContentFromPath(String filePath) {
        try (InputStream inputStream = new FileInputStream(filePath)) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int length = inputStream.read(buffer, 0, 1024);
                if (length == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, length);
            }
            return byteArrayOutputStream.toString("utf-8");
        } catch (Exception e) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "[FileUtil]getContentFromPath failed.", e);
            return null;
        }
    }

    /**
     * Creates the download folder when missing, ignoring a failed mkdirs, and returns the path
     * string from FileUtilKt whether or not it exists.
     */
    public static String getDownloadDir() {
        File file = new File(FileUtilKt.INSTANCE.getSDownloadDir());
        if (!file.exists()) {
            file.mkdirs();
        }
        return FileUtilKt.INSTANCE.getSDownloadDir();
    }

    /**
     * Estimates width × height × 4 bytes whatever the bitmap's config. Example: 1000 × 1000 gives
     * 4000000. The product is an int and wraps above Integer.MAX_VALUE, about 536 million pixels;
     * a null bitmap gives 0.
     */
    public static int getFileSizeOfBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            return (bitmap.getWidth() * bitmap.getHeight()) * 4;
        }
        return 0;
    }

    /** Removes the note's attachment folder (and empty folders in it) once nothing is left in it. */
    public static void deleteUselessFolder(Context context, com.oplus.note.repo.note.entity.RichNote richNote) {
        // The folder is <filesDir>/<localId>/, the same shape getFolderPathInData builds for other
        // callers.
        deleteEmptyFolders(new File(getFolderPathInData(context, richNote.getLocalId())));
    }

    /**
     * Deletes empty folders bottom-up and returns true only when dir itself was removed. A regular
     * file anywhere below keeps its folder and every ancestor. &= still evaluates each child
     * directory, so empty sibling folders go. Example: A holding an empty B and c.txt loses B but
     * keeps A.
     */
    private static boolean deleteEmptyFolders(File dir) {
        File[] children = dir.listFiles();
        // listFiles is null for a missing path or a non-directory, so those count as not removed
        // and nothing is touched.
        if (children == null) {
            return false;
        }
        boolean empty = true;
        for (File child : children) {
            empty &= child.isDirectory() && deleteEmptyFolders(child);
        }
        // The && means dir.delete is tried only when every child was a folder that was removed.
        return empty && dir.delete();
    }

    /**
     * The result ends with a separator, so callers append a file name straight onto it.
     */
    public static String getFolderPathInData(Context context, String folder) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getFilesDir().getAbsolutePath());
        sb.append(File.separator);
        sb.append(folder);
        sb.append(File.separator);
        return sb.toString();
    }

    /**
     * Returns the part after the last slash. String.split drops trailing empty parts, so "a/b/"
     * gives "b" and "/" splits to nothing and gives "". Example: "a/b/c.png" gives "c.png".
     * Backslashes are not split on.
     */
    public static String getLastPathComponent(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String[] segments = filePath.split("/");
        if (segments.length == 0) {
            return "";
        }
        return segments[segments.length - 1];
    }

    /**
     * This getter and the ones below return paths held by FileUtilKt without checking or creating
     * them.
     */
    public static String getNewTrdNoteFolderDir() {
        return FileUtilKt.INSTANCE.getSNewTrdNoteDir();
    }

    public static String getNotePath() {
        return FileUtilKt.INSTANCE.getSNotePath();
    }

    public static String getOldNotePath() {
        return FileUtilKt.INSTANCE.getSOldNotePath();
    }

    public static String getOldNoteRootPath() {
        return FileUtilKt.INSTANCE.getSOldNoteRootPath();
    }

    public static String getProjectFolderPath() {
        return FileUtilKt.INSTANCE.getSRootPath();
    }

    /**
     * The timestamp is appended straight to the share directory string with no separator added
     * between them.
     */
    public static String getSharePicFullName() {
        return FileUtilKt.INSTANCE.getSSharePicDir() + System.currentTimeMillis() + "_note.png";
    }

    public static String getsNoteDir() {
        return FileUtilKt.INSTANCE.getSNoteDir();
    }

    /**
     * Writes value as four big-endian bytes from offset, the reverse of bytesToInt; each cast
     * keeps the low 8 bits. Example: 258 becomes 00 00 01 02.
     */
    public static void intToBytes(int value, byte[] src, int offset) {
        src[offset] = (byte) (value >> 24);
        src[offset + 1] = (byte) (value >> 16);
        src[offset + 2] = (byte) (value >> 8);
        src[offset + 3] = (byte) value;
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Returns true when free space is below one GiB, so true means space is short. When StatFs
     * throws it returns false; unmounted storage reads as 0 free and gives true.
     */
    public static boolean isFileStorageEnough(String path) {
        boolean isNotEnough = false;
        try {
            if (getAvailaleSize(path) < MIN_STOREGE_SPACE_LESS) {
                isNotEnough = true;
            }
        } catch (IllegalArgumentException e) {
            notesLogger.error(TAG, "isFileStorageEnough e=" + e);
        }
        return isNotEnough;
    }

    /**
     * Compares against the platform's "mounted" state string; read-only and other states give
     * false.
     */
    public static boolean isMounted() {
        return "mounted".equals(Environment.getExternalStorageState());
    }

    /**
     * Starts from true, so both unmounted storage and a StatFs exception are reported as not
     * enough; only 10 MiB or more free gives false.
     */
    public static boolean isStorageNotEnough() {
        boolean isNotEnough = true;
        try {
            if (getAvailaleSize(FileUtilKt.INSTANCE.getSSdcard()) >= MIN_SYSTEM_VALID_SPACE) {
                isNotEnough = false;
            }
        } catch (IllegalArgumentException e) {
            notesLogger.error(TAG, "isStorageNotEnough e=" + e);
        }
        return isNotEnough;
    }

    /**
     * Keeps a 500-byte margin: free space minus 500 must reach nNeed. Example: 1000 free with
     * nNeed 600 leaves 500, which is less than 600, so storage is reported as not enough.
     */
    public static boolean isStorageNotEnough(int nNeed) {
        boolean isNotEnough = true;
        try {
            if (getAvailaleSize(FileUtilKt.INSTANCE.getSSdcard()) - 500 >= ((long) nNeed)) {
                isNotEnough = false;
            }
        } catch (IllegalArgumentException e) {
            notesLogger.error(TAG, "isStorageNotEnough e=" + e);
        }
        return isNotEnough;
    }

    /**
     * Unlike the overloads above, this one starts from false, so a StatFs exception lets the
     * caller go on. Example: 4096500 free with needSize 4000000 leaves 4096000, which is enough.
     */
    public static boolean isStorageNotEnough(String filePath, long needSize) {
        boolean isNotEnough = false;
        try {
            if (getAvailaleSize(filePath) - 500 < needSize) {
                isNotEnough = true;
            }
        } catch (IllegalArgumentException e) {
            notesLogger.error(TAG, "isStorageNotEnough e=" + e);
        }
        return isNotEnough;
    }

    /**
     * Creates the directory when missing. When a regular file already sits at that path, it is
     * renamed to path + its lastModified value and the directory is created in its place. Example:
     * a file /x/notes with lastModified 123 becomes /x/notes123.
     */
    public static void mkdirs(String sdCardDir) {
        if (!TextUtils.isEmpty(sdCardDir)) {
            File sdDir = new File(sdCardDir);
            if (!sdDir.exists()) {
                if (!sdDir.mkdirs()) {
                    notesLogger.log(Log.WARN, TAG, "[FileUtil] mkdirs fail path");
                }
            } else if (sdDir.isFile()) {
                String newPath = sdCardDir + sdDir.lastModified();
                // mkdirs is tried only when the rename worked; a failed rename leaves the file
                // where it is and logs nothing.
                if (sdDir.renameTo(new File(newPath)) && !sdDir.mkdirs()) {
                    notesLogger.log(Log.WARN, TAG, "[FileUtil] mkdirs fail newPath");
                }
            }
        }
    }

    /**
     * Reads a file into a buffer sized from its length at open time; a missing file or any other
     * failure is logged and gives null.
     */
    public static byte[] readAsBytes(String path) {
        FileInputStream fis = null;
        try {
            File f = new File(path);
            fis = new FileInputStream(f);
            byte[] buffer = new byte[((int) f.length())];
            fis.read(buffer);
            return buffer;
        } catch (IOException ioe) {
            notesLogger.error(TAG, "[FileUitl]readAsBytes IOException e:" + ioe.getMessage());
            return null;
        } catch (Exception e) {
            notesLogger.error(TAG, "[FileUitl]readAsBytes e:" + e.getMessage());
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        }
    }

    /**
     * A null argument gives false without touching the file system; otherwise it returns the plain
     * File.renameTo result.
     */
    public static boolean rename(String src, String target) {
        if (src == null || target == null) {
            return false;
        }
        return new File(src).renameTo(new File(target));
    }

    /**
     * Lossless PNG, for which the quality value is ignored; with ARGB_8888 no converted copy of
     * the bitmap is made.
     */
    public static boolean saveBmpToFile(Bitmap b, String filePath) {
        return saveCompressBmpToFile(b, filePath, Bitmap.Config.ARGB_8888, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * Same fixed PNG settings, routed through the retrying save.
     */
    public static boolean saveBmpToFileWithRetry(Bitmap bitmap, String dest) {
        return saveCompressBmpToFileWithRetry(bitmap, dest, Bitmap.Config.ARGB_8888, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * Single-attempt save: it compresses into filePath + "_" and then renames that file onto
     * filePath. A null or recycled bitmap gives false before any file is touched.
     */
    public static boolean saveCompressBmpToFile(Bitmap b, String filePath, Bitmap.Config config, Bitmap.CompressFormat format, int quality) {
        notesLogger.log(Log.DEBUG, TAG, "[FileUtil]saveCompressBmpToFile : path = " + filePath);
        if (b == null || b.isRecycled()) {
            return false;
        }
        String myCaptureFilePath = filePath + "_";
        OutputStream bos = null;
        try {
            // WebP cannot encode images taller than 16383 pixels, so taller bitmaps are written as
            // PNG.
            if (format == Bitmap.CompressFormat.WEBP && b.getHeight() > 16383) {
                format = Bitmap.CompressFormat.PNG;
            }
            File myCaptureFile = new File(myCaptureFilePath);
            // A leftover temp file from an earlier call is deleted and created again, and both
            // steps only log on failure.
            if (myCaptureFile.exists()) {
                if (!myCaptureFile.delete()) {
                    notesLogger.log(Log.DEBUG, TAG, "saveCompressBmpToFile myCaptureFile delete failed");
                }
                if (!myCaptureFile.createNewFile()) {
                    notesLogger.log(Log.WARN, TAG, "saveCompressBmpToFile createNewFile failed");
                }
            } else {
                File destDir = myCaptureFile.getParentFile();
                if (destDir != null && !destDir.exists() && !destDir.mkdirs()) {
                    notesLogger.log(Log.DEBUG, TAG, "saveCompressBmpToFile parentFile mkdirs failed");
                }
            }
            bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            if (!b.isRecycled()) {
                // Any config other than ARGB_8888 is compressed from a converted copy; the
                // original bitmap is left as it is.
                if (config != Bitmap.Config.ARGB_8888) {
                    b.copy(config, false).compress(format, quality, bos);
                } else {
                    b.compress(format, quality, bos);
                }
            }
            bos.flush();
            File destFile = new File(filePath);
            // The old destination is removed first so the rename has no existing file in its way.
            if (destFile.exists() && !destFile.delete()) {
                notesLogger.log(Log.DEBUG, TAG, "saveCompressBmpToFile destFile delete failed");
            }
            if (!myCaptureFile.renameTo(destFile)) {
                notesLogger.log(Log.DEBUG, TAG, "saveCompressBmpToFile myCaptureFile renameTo failed");
            }
            return true;
        } catch (Exception error) {
            notesLogger.error(TAG, "saveCompressBmpToFile error = " + error.getMessage());
            return false;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    notesLogger.error(TAG, "saveCompressBmpToFile bos close error = " + e.getMessage());
                }
            }
        }
    }

    /**
     * 内部方法：保存压缩图片到文件（单次尝试，不进行重试）
     * @param retryCount 当前重试次数（用于临时文件名）
     * @return 成功时返回 true；失败时抛出异常
     */
    private static boolean saveCompressBmpToFileInternal(Bitmap b, String filePath, Bitmap.Config config, Bitmap.CompressFormat format, int quality, int retryCount) throws IOException {
        // 临时文件名包含时间戳和重试计数
        String myCaptureFilePath = filePath + "_" + System.currentTimeMillis() + "_" + retryCount;
        // Each attempt uses its own temp name, for example /d/a.png_<millis>_1, so a file left by
        // an earlier attempt cannot clash with this one.
        OutputStream bos = null;
        FileOutputStream fos = null;
        File myCaptureFile = null;
        try {
            if (format == Bitmap.CompressFormat.WEBP && b.getHeight() > 16383) {
                format = Bitmap.CompressFormat.PNG;
            }
            // 首先检查目标文件和父目录
            File targetFile = new File(filePath);
            // The parent folder is made before the temp file because the temp file sits beside the
            // target.
            File destDir = targetFile.getParentFile();
            
            myCaptureFile = new File(myCaptureFilePath);
            
            // 确保父目录存在
            if (destDir != null && !destDir.exists()) {
                // Unlike saveCompressBmpToFile, a failed mkdirs here throws, which the retry loop
                // counts as a failed attempt.
                if (!destDir.mkdirs()) {
                    throw new IOException("Failed to create parent directory: " + destDir.getAbsolutePath());
                }
            }
            
            // 删除已存在的临时文件
            if (myCaptureFile.exists() && !myCaptureFile.delete()) {
                notesLogger.log(Log.WARN, TAG, "saveCompressBmpToFileInternal myCaptureFile delete failed, continue anyway");
            }
            
            // 创建新文件
            if (!myCaptureFile.createNewFile()) {
                throw new IOException("Failed to create temp file: " + myCaptureFilePath);
            }
            
            // 检查 Bitmap 状态
            if (b.isRecycled()) {
                // The check comes after the temp file exists; the exception is caught below, the
                // temp file is removed, and the retry loop tries again.
                throw new IllegalStateException("Bitmap was recycled during operation");
            }
            
            fos = new FileOutputStream(myCaptureFile);
            bos = new BufferedOutputStream(fos);
            
            boolean compressResult = false;
            // A converted copy is recycled in the finally block whether or not compress succeeded,
            // so the extra pixel memory is released at once.
            if (config != Bitmap.Config.ARGB_8888) {
                Bitmap copiedBitmap = null;
                try {
                    copiedBitmap = b.copy(config, false);
                    if (copiedBitmap == null) {
                        // An OutOfMemoryError is thrown on purpose, because the retry loop gives
                        // up at once on that type instead of retrying.
                        throw new OutOfMemoryError("Bitmap copy returned null (possibly out of memory)");
                    }
                    compressResult = copiedBitmap.compress(format, quality, bos);
                } finally {
                    // 释放临时 Bitmap
                    if (copiedBitmap != null && !copiedBitmap.isRecycled()) {
                        copiedBitmap.recycle();
                    }
                }
            } else {
                compressResult = b.compress(format, quality, bos);
            }
            
            // A false result from compress becomes an IOException, so the failure reaches the
            // retry loop rather than leaving a bad temp file in place.
            if (!compressResult) {
                throw new IOException("Bitmap compress failed");
            }
            
            bos.flush();
            
            // 确保文件已写入磁盘
            try {
                // sync asks the OS to push the bytes to storage before the size check and the
                // rename; a failure is only logged.
                fos.getFD().sync();
            } catch (IOException syncException) {
                notesLogger.log(Log.WARN, TAG, "saveCompressBmpToFileInternal: sync failed, continue anyway: " + syncException.getMessage());
            }
            
            // 关闭文件流
            try {
                // Closing the buffered stream also closes fos under it; both are nulled below so
                // the finally block does not close them a second time.
                bos.close();
            } catch (IOException closeException) {
                throw new IOException("Failed to close output stream: " + closeException.getMessage(), closeException);
            }
            bos = null;
            fos = null;
            
            // 检查临时文件
            if (!myCaptureFile.exists() || myCaptureFile.length() == 0) {
                // An empty or missing temp file means nothing usable was written, so the attempt
                // fails before the target is touched.
                throw new IOException("Temp file not created or empty: " + myCaptureFilePath);
            }
            
            // 删除已存在的目标文件（带重试机制）
            int deleteRetryCount = 0;
            // Up to three deletes with 50 ms pauses. Example: a failed first and second delete
            // each sleep; after the third failure the count reaches 3, a warning is logged and the
            // loop ends, and the rename is tried anyway.
            final int maxDeleteRetries = 3;
            while (targetFile.exists() && deleteRetryCount < maxDeleteRetries) {
                if (targetFile.delete()) {
                    break;
                }
                deleteRetryCount++;
                if (deleteRetryCount < maxDeleteRetries) {
                    // 等待后再次尝试删除
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // The interrupt flag is restored before throwing. The retry loop catches
                        // the IOException, and its next Thread.sleep sees the flag and makes the
                        // whole save return false.
                        Thread.currentThread().interrupt();
                        throw new IOException("Interrupted while deleting dest file", e);
                    }
                } else {
                    notesLogger.log(Log.WARN, TAG, "saveCompressBmpToFileInternal destFile delete failed after " + deleteRetryCount + " attempts, try rename anyway");
                }
            }
            
            // 重命名临时文件为目标文件
            boolean renameSuccess = myCaptureFile.renameTo(targetFile);
            // When renameTo fails, the data is copied byte by byte, with the size checked against
            // the temp file inside copyFileAsFallback.
            if (!renameSuccess) {
                // 尝试使用备用方案：复制文件
                notesLogger.log(Log.WARN, TAG, "saveCompressBmpToFileInternal renameTo failed, try copy file as fallback");
                renameSuccess = copyFileAsFallback(myCaptureFile, targetFile);
            }
            
            // 验证文件是否成功保存
            if (!renameSuccess || !targetFile.exists() || targetFile.length() == 0) {
                // The target must exist and be non-empty whichever path, rename or copy, produced
                // it.
                throw new IOException("File not saved successfully. renameSuccess=" + renameSuccess + 
                    ", exists=" + targetFile.exists() + ", length=" + (targetFile.exists() ? targetFile.length() : 0));
            }
            
            // 确保临时文件被清理
            if (myCaptureFile.exists()) {
                // After a successful rename the temp file is already gone; this removes it after
                // the copy fallback.
                myCaptureFile.delete();
            }
            
            notesLogger.log(Log.DEBUG, TAG, "saveCompressBmpToFileInternal: success, file size=" + targetFile.length());
            return true;
            
        } catch (OutOfMemoryError oomError) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch for the
            // temp file to be removed before it is rethrown.
            cleanupTempFile(myCaptureFile);
            throw oomError;
        } catch (Exception error) {
            cleanupTempFile(myCaptureFile);
            throw error;
        } finally {
            // Closes the streams only when an exception arrived before the explicit close above;
            // close errors here are logged so they do not hide the first exception.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException closeException) {
                    notesLogger.error(TAG, "saveCompressBmpToFileInternal bos close error in finally = " + closeException.getMessage());
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException closeException) {
                    notesLogger.error(TAG, "saveCompressBmpToFileInternal fos close error in finally = " + closeException.getMessage());
                }
            }
        }
    }

    /**
     * 带重试机制的保存压缩图片方法
     * @param b 要保存的 Bitmap
     * @param filePath 文件路径
     * @param config Bitmap 配置
     * @param format 压缩格式
     * @param quality 压缩质量
     * @return true 表示成功，false 表示失败
     */
    public static boolean saveCompressBmpToFileWithRetry(Bitmap b, String filePath, Bitmap.Config config, Bitmap.CompressFormat format, int quality) {
        notesLogger.log(Log.DEBUG, TAG, "[FileUtil]saveCompressBmpToFileWithRetry : path = " + filePath);
        
        // 检查参数有效性
        if (b == null || b.isRecycled()) {
            notesLogger.error(TAG, "saveCompressBmpToFileWithRetry: bitmap is null or recycled");
            return false;
        }
        
        if (TextUtils.isEmpty(filePath)) {
            notesLogger.error(TAG, "saveCompressBmpToFileWithRetry: path is empty");
            return false;
        }
        
        // 计算所需存储空间（保守估计）
        int bitmapWidth = b.getWidth();
        int bitmapHeight = b.getHeight();
        // The long cast comes before the multiplication so that large bitmaps do not overflow int.
        // Example: 1000 × 1000 × 4 gives 4000000 bytes, checked against the target folder's free
        // space.
        long estimatedRequiredSize = (long) bitmapWidth * bitmapHeight * BITMAP_PIXELS_BYTE;
        
        // 检查目标目录的存储空间
        File destFile = new File(filePath);
        File destDir = destFile.getParentFile();
        if (destDir != null) {
            String dirPath = destDir.getAbsolutePath();
            // That overload subtracts the 500-byte margin and gives false when StatFs throws, so
            // an unreadable folder does not stop the save.
            if (isStorageNotEnough(dirPath, estimatedRequiredSize)) {
                notesLogger.error(TAG, "saveCompressBmpToFileWithRetry: storage not enough, path=" + dirPath);
                return false;
            }
        }
        
        Exception lastException = null;
        // Loop index i, from 0 to 2, is passed as retryCount and so appears in each attempt's temp
        // file name.
        for (int i = 0; i < MAX_RETRY_COUNT; i++) {
            try {
                boolean result = saveCompressBmpToFileInternal(b, filePath, config, format, quality, i);
                if (result) {
                    if (i > 0) {
                        notesLogger.log(Log.DEBUG, TAG, "saveCompressBmpToFileWithRetry: success after " + i + " retries");
                    }
                    return true;
                }
            } catch (OutOfMemoryError oomError) {
                // OutOfMemoryError 不重试，直接返回
                notesLogger.error(TAG, "saveCompressBmpToFileWithRetry OutOfMemoryError = " + oomError.getMessage());
                // An out-of-memory failure is not retried, because repeating the same allocation
                // right away would meet the same memory state.
                return false;
            } catch (Exception error) {
                lastException = error;
                notesLogger.log(Log.WARN, TAG, "saveCompressBmpToFileWithRetry attempt " + (i + 1) + " failed: " + error.getMessage());
            }
            
            // 如果不是最后一次尝试，等待后重试
            if (i < MAX_RETRY_COUNT - 1) {
                // The 100 ms pause comes only between attempts, so the added wait is at most 200
                // ms over three attempts.
                try {
                    Thread.sleep(RETRY_DELAY_MS);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored and the save stops without further attempts,
                    // returning false.
                    Thread.currentThread().interrupt();
                    notesLogger.error(TAG, "saveCompressBmpToFileWithRetry: interrupted during retry delay");
                    return false;
                }
            }
        }
        
        // 所有重试都失败
        if (lastException != null) {
            // The last exception is logged with its stack trace; earlier attempts were only logged
            // as warnings.
            notesLogger.errorWithThrowable(TAG, "saveCompressBmpToFileWithRetry: all " + MAX_RETRY_COUNT + " attempts failed", lastException);
        } else {
            notesLogger.error(TAG, "saveCompressBmpToFileWithRetry: all " + MAX_RETRY_COUNT + " attempts failed");
        }
        return false;
    }

    /**
     * Unlike copyFileFromUri, this returns whether the copy finished: a null uri, an empty path, a
     * null stream or any exception gives false.
     */
    public static boolean saveImageUriToFile(Context context, Uri uri, String destPath) {
        if (uri == null) {
            notesLogger.log(Log.DEBUG, TAG, "[FileUtil]Read file from uri, but uri is null.");
            return false;
        } else if (TextUtils.isEmpty(destPath)) {
            notesLogger.log(Log.DEBUG, TAG, "[FileUtil]Read file from uri, but destPath is empty.");
            return false;
        } else {
            File destFile = new File(destPath);
            
            File parentDir = destFile.getParentFile();
            if (parentDir != null) {
                // The mkdirs result is ignored; a missing parent then makes the FileOutputStream
                // throw, which gives false.
                parentDir.mkdirs();
            }
            
            try {
                // openInputStream can return null, so that case is checked apart from the
                // exceptions; both streams are closed by try-with-resources.
                try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                    if (inputStream == null) {
                        notesLogger.log(Log.DEBUG, TAG, "[FileUtil]inputstram is null.");
                        return false;
                    }
                    
                    try (OutputStream outputStream = new FileOutputStream(destFile)) {
                        FileUtils.copy(inputStream, outputStream);
                        return true;
                    }
                }
            } catch (Exception e) {
                notesLogger.error(TAG, String.format("[FileUtil]Copy uri file from %s to %s, error: %s", uri.getPath(), destPath, e.getMessage()));
                return false;
            }
        }
    }

    public static boolean saveToFile(FileDescriptor fd, String content) {
        // The encoding sits outside the try, so a null content throws NullPointerException to the
        // caller instead of returning false.
        byte[] bytes = content.getBytes(Charset.forName("UTF-8"));
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(fd);
            fileOutputStream.write(bytes, 0, bytes.length);
            fileOutputStream.flush();
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                notesLogger.errorWithThrowable(TAG, "[FileUtil]saveToFile failed.", e);
            }
            // Once the bytes are written and flushed, a failed close is only logged and the call
            // still returns true.
            return true;
        } catch (IOException e2) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "[FileUtil]saveToFile failed.", e2);
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e3) {
                    notesLogger.errorWithThrowable(TAG, "[FileUtil]saveToFile failed.", e3);
                }
            }
            return false;
        } catch (Throwable th) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e3) {
                    notesLogger.errorWithThrowable(TAG, "[FileUtil]saveToFile failed.", e3);
                }
            }
            throw th;
        }
    }

    /**
     * Creates or truncates the file, but does not make parent folders; a missing parent raises an
     * IOException that gives false.
     */
    public static boolean saveToLocalFile(File file, String content) {
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        try {
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                fileOutputStream.write(bytes, 0, bytes.length);
                fileOutputStream.flush();
            }
            return true;
        } catch (IOException e) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "[FileUtil]saveToLocalFile failed.", e);
            return false;
        }
    }

    /**
     * Only the candidate's own name is checked; zipSubFolder applies it to every entry, so a
     * matching folder is skipped with its whole subtree.
     */
    @VisibleForTesting
    public static boolean shouldExcludeTblWebViewFromBackup(File candidate) {
        if (candidate == null) {
            return false;
        }
        String name = candidate.getName();
        return !TextUtils.isEmpty(name) && name.startsWith(HEYTAP_TBL_WEBVIEW_PREFIX);
    }

    /**
     * Checks every segment of a zip entry name, so a match at any depth excludes the entry.
     * Backslashes become slashes first; example: "dir\\sub/x" is split into dir, sub and x.
     */
    @VisibleForTesting
    public static boolean shouldExcludeTblWebViewFromRestore(String relativePath) {
        if (TextUtils.isEmpty(relativePath)) {
            return false;
        }
        String normalized = relativePath.replace('\\', '/');
        for (String seg : normalized.split("/")) {
            if (seg.startsWith(HEYTAP_TBL_WEBVIEW_PREFIX)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Extracts every entry under targetDir and returns true when the archive ends; any exception
     * during extraction is logged and gives false, while the stream is closed in every case.
     */
    public static boolean unzipFileToPath(FileDescriptor fileDescriptor, String targetDir) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(fileDescriptor)));
        try {
            byte[] buffer = new byte[2048];
            
            // API 34+ 清除 ZIP 路径校验回调
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // From API 34 the platform's default zip path check throws on entry names
                // containing ".." or starting with "/"; clearing it moves containment to the
                // canonical-path test below.
                ZipPathValidator.clearCallback();
            }
            
            // The canonical form of targetDir/. resolves "..", "." and symbolic links, so each
            // entry is compared with the real target folder.
            String targetRootPath = new File(targetDir, ".").getCanonicalPath();
            while (true) {
                ZipEntry entry = zipInputStream.getNextEntry();
                if (entry == null) {
                    return true;
                }
                if (shouldExcludeTblWebViewFromRestore(entry.getName())) {
                    NoteLoggers.brLogger.log(Log.DEBUG, TAG, "[FileUtil] skip tbl webview on restore: ");
                } else {
                    File entryFile = new File(targetDir, entry.getName());
                    // 跳过解压后会越出目标目录的条目
                    String entryPath = entryFile.getCanonicalPath();
                    // The separator in the prefix keeps a sibling such as /d2 from passing as
                    // inside /d. Example: with target /d, "../x" becomes /x and is skipped.
                    if (!entryPath.equals(targetRootPath) && !entryPath.startsWith(targetRootPath + File.separator)) {
                        notesLogger.log(Log.WARN, TAG, "[FileUtil] skip entry outside target dir");
                        continue;
                    }
                    // Folder entries are created themselves; for file entries the parent folder is
                    // made, because archives may list files before, or without, their folders.
                    File directory = entry.isDirectory() ? entryFile : entryFile.getParentFile();
                    // Failing to make a needed folder throws FileNotFoundException, which the
                    // outer catch turns into false, ending the restore there.
                    if (!(directory.isDirectory() ? true : directory.mkdirs())) {
                        throw new FileNotFoundException("[FileUtil]Failed to ensure directory: " + directory.getAbsolutePath());
                    } else if (!entry.isDirectory()) {
                        FileOutputStream fileOutputStream = new FileOutputStream(entryFile);
                        try {
                            while (true) {
                                // read returns -1 at the end of the current entry, not of the
                                // whole archive.
                                int count = zipInputStream.read(buffer);
                                if (count == -1) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, count);
                            }
                        } finally {
                            fileOutputStream.close();
                        }
                        // getTime gives -1 when the entry has no time, so only known times are
                        // copied to the file.
                        long time = entry.getTime();
                        if (time > 0) {
                            entryFile.setLastModified(time);
                        }
                    }
                }
            }
        } catch (Exception e) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "unzipFileToPath error: " + e.getMessage());
            return false;
        } finally {
            zipInputStream.close();
        }
    }

    /**
     * Zips a file or folder into the descriptor; a missing source returns true. For a folder, flag
     * true names entries from the parent path, so /data/notes/a.txt becomes "/notes/a.txt", while
     * false gives "/a.txt".
     */
    public static boolean zipFilesAtPath(String srcFilePath, FileDescriptor fileDescriptor, Boolean flag) {
        boolean z;
        if (!filExists(srcFilePath)) {
            return true;
        }
        File srcFile = new File(srcFilePath);
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        BufferedInputStream bufferedFileInputStream = null;
        ZipOutputStream zipOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(fileDescriptor);
            zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));
            if (srcFile.isDirectory()) {
                zipSubFolder(zipOutputStream, srcFile, flag.booleanValue() ? srcFile.getParent().length() : srcFile.getAbsolutePath().length());
            } else {
                // A single file becomes one entry named by its last path component, with its
                // modification time kept.
                byte[] data = new byte[2048];
                fileInputStream = new FileInputStream(srcFilePath);
                bufferedFileInputStream = new BufferedInputStream(fileInputStream, 2048);
                ZipEntry entry = new ZipEntry(getLastPathComponent(srcFilePath));
                entry.setTime(srcFile.lastModified());
                zipOutputStream.putNextEntry(entry);
                while (true) {
                    int count = bufferedFileInputStream.read(data, 0, 2048);
                    if (count == -1) {
                        break;
                    }
                    zipOutputStream.write(data, 0, count);
                }
            }
            // Closing the zip stream writes the archive's closing records; close errors are logged
            // and the result stays true.
            z = true;
            try {
                zipOutputStream.close();
                if (bufferedFileInputStream != null) {
                    bufferedFileInputStream.close();
                }
                fileOutputStream.close();
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e) {
                notesLogger.errorWithThrowable(TAG, "[FileUtil]zipFilesAtPath finally failed.", e);
            }
        } catch (Exception e2) {
            // On failure every stream opened so far is closed; a close error is logged and false
            // is returned.
            z = false;
            NoteLoggers.brLogger.errorWithThrowable(TAG, "[FileUtil]zipFilesAtPath failed.", e2);
            try {
                if (zipOutputStream != null) {
                    zipOutputStream.close();
                }
                if (bufferedFileInputStream != null) {
                    bufferedFileInputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e3) {
                notesLogger.errorWithThrowable(TAG, "[FileUtil]zipFilesAtPath finally failed.", e3);
            }
        } catch (Throwable th) {
            try {
                if (zipOutputStream != null) {
                    zipOutputStream.close();
                }
                if (bufferedFileInputStream != null) {
                    bufferedFileInputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e4) {
                notesLogger.errorWithThrowable(TAG, "[FileUtil]zipFilesAtPath finally failed.", e4);
            }
            throw th;
        }
        return z;
    }

    /**
     * Adds every regular file under folder as an entry named by its path minus the first
     * basePathLength characters; folders get no entries of their own, so an empty folder leaves no
     * trace in the archive.
     */
    @VisibleForTesting
    public static void zipSubFolder(ZipOutputStream out, File folder, int basePathLength) throws IOException {
        File[] fileList = folder.listFiles();
        if (fileList != null) {
            BufferedInputStream origin = null;
            for (File file : fileList) {
                if (shouldExcludeTblWebViewFromBackup(file)) {
                    NoteLoggers.brLogger.log(Log.DEBUG, TAG, "[FileUtil] skip tbl webview in backup zip: ");
                } else if (file.isDirectory()) {
                    zipSubFolder(out, file, basePathLength);
                } else {
                    try {
                        byte[] data = new byte[2048];
                        FileInputStream inputStream = new FileInputStream(file.getPath());
                        origin = new BufferedInputStream(inputStream, 2048);
                        // Example: base length 5 and path /data/notes/a.txt give the entry
                        // "/notes/a.txt".
                        ZipEntry zipInputStream = new ZipEntry(file.getPath().substring(basePathLength));
                        // The modification time is stored so that unzipFileToPath can set it again
                        // on restore.
                        zipInputStream.setTime(file.lastModified());
                        out.putNextEntry(zipInputStream);
                        while (true) {
                            int count = origin.read(data, 0, 2048);
                            if (count == -1) {
                                break;
                            }
                            out.write(data, 0, count);
                        }
                    } catch (Exception e) {
                        notesLogger.errorWithThrowable(TAG, "[FileUtil]zipSubFolder failed.", e);
                        // The exception is logged and rethrown, which stops the whole zip;
                        // zipFilesAtPath then returns false.
                        throw e;
                    } finally {
                        if (origin != null) {
                            origin.close();
                        }
                    }
                }
            }
        }
    }

    /**
     * True when free space at filePath is below 10 MiB; a StatFs exception gives false and lets
     * the caller go on.
     */
    public static boolean isStorageNotEnough(String filePath) {
        boolean isNotEnough = false;
        try {
            if (getAvailaleSize(filePath) < MIN_SYSTEM_VALID_SPACE) {
                isNotEnough = true;
            }
        } catch (IllegalArgumentException e) {
            notesLogger.error(TAG, "isStorageNotEnough e=" + e);
        }
        return isNotEnough;
    }
    
    private static final int BITMAP_COMPRESS_QUALITY = 100;
    /**
     * Bytes per pixel in the retry save's space estimate, matching ARGB_8888.
     */
    private static final int BITMAP_PIXELS_BYTE = 4;
    private static final int BYTE_ARRAY_SIZE = 1024;
    /**
     * Attempts made by saveCompressBmpToFileWithRetry, including the first one.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Pause between attempts in saveCompressBmpToFileWithRetry, separate from the 50 ms pauses
     * between target deletes.
     */
    private static final long RETRY_DELAY_MS = 100;
    private static final int SHIFT_STEP_24 = 24;
    private static final int SHIFT_STEP_16 = 16;
    private static final int SHIFT_STEP_8 = 8;

    /**
     * Empties dir depth-first but keeps dir itself; a null argument or a non-directory is a no-op,
     * and a failed delete is ignored.
     */
    public static void clearDirectory(File dir) {
        if (dir == null) {
            return;
        }
        if (!dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.exists()) {
                    // Each child is emptied before its delete, because File.delete cannot remove a
                    // folder that still has contents; for files this call returns at once.
                    clearDirectory(file);
                    try {
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns true when there is nothing to delete; folders go through the throwing delete, and
     * any IOException or StackOverflowError from a very deep tree gives false.
     */
    public static boolean deleteFile(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                try {
                    deleteDirectoryWithException(file);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return file.delete();
        }
        return true;
    }

    /**
     * Best-effort recursive delete: failures are only logged. When listFiles gives null, neither
     * the contents nor the folder are touched; entries that are neither file nor folder are
     * skipped.
     */
    public static void deleteDirectory(File file) {
        File[] files;
        notesLogger.log(Log.DEBUG, TAG, "[FileUtil]deleteDirectory: " + file.getName());
        if ((files = file.listFiles()) != null) {
            for (File currentFile : files) {
                if (currentFile.isDirectory()) {
                    deleteDirectory(currentFile);
                } else if (currentFile.isFile() && !currentFile.delete()) {
                    notesLogger.log(Log.WARN, TAG, "[FileUtil]deleteDirectory: delete file fail !");
                }
            }
            if (!file.delete()) {
                notesLogger.log(Log.WARN, TAG, "[FileUtil]deleteDirectory: delete file fail ! path");
            }
        }
    }
}
