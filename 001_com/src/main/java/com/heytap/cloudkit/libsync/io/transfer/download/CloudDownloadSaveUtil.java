/*
 * Writes a downloaded byte stream to disk while computing its MD5. save writes a whole file from
 * the start, and writeSlice writes a slice at an offset into an existing file. Both read in
 * 8192-byte chunks and report each chunk to the progress callback. When asked, they compare the
 * hex digest with the expected value. Both close the input stream on every exit, and mark a digest
 * mismatch separately from other failures. Checked exceptions are rethrown undeclared through
 * sneakyThrow.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.utils.MD5Utils2;
import com.heytap.cloudkit.libsync.ext.ReadNetIOException;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CloudDownloadSaveUtil {
    private static final int BUFFER_SIZE = 8192;
    private static final String TAG = "CloudDownloadSaveUtil";

    public interface CloudDownloadSaveProgress {
        /**
         * increment is the byte count of the chunk just written; totalLength is passed through
         * unchanged on every call.
         */
        void onProgress(long increment, long totalLength);
    }

    public static class CloudDownloadSaveResult {
        /**
         * Set only when the computed digest differs from the expected one, so callers can tell
         * corrupt data from other failures.
         */
        protected boolean isMd5NotMatchError = false;
        protected final boolean isSuccess;
        protected final String errorMsg;

        public CloudDownloadSaveResult(boolean isSuccess, String errorMsg) {
            this.isSuccess = isSuccess;
            this.errorMsg = errorMsg;
        }
    }

    /**
     * FileOutputStream creates or truncates the file, so any earlier content is replaced. fileMd5
     * must be non-null when needCheckMd5 is true, and the match is exact, case included. Read and
     * write IOExceptions propagate unchanged; only a missing MD5 algorithm becomes a failure
     * result.
     */
    public static CloudDownloadSaveResult save(File file, boolean needCheckMd5, String fileMd5, InputStream inputStream, long totalLength, CloudDownloadSaveProgress cloudDownloadSaveProgress) throws FileNotFoundException {
        try {
            String errorMsg;
            try {
                try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file))) {
                    byte[] buffer = new byte[8192];
                    MessageDigest messageDigest = MessageDigest.getInstance("md5");
                    while (true) {
                        int read = inputStream.read(buffer, 0, 8192);
                        if (read == -1) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                        messageDigest.update(buffer, 0, read);
                        // The callback must be non-null, since it is invoked after every chunk.
                        cloudDownloadSaveProgress.onProgress(read, totalLength);
                    }
                    String hexString = MD5Utils2.toHexString(messageDigest.digest());
                    CloudIOLogger.i("CloudDownloadSaveUtil", "save getMd5:" + hexString + ", needCheckMd5:" + needCheckMd5);
                    if (needCheckMd5 && !fileMd5.equals(hexString)) {
                        String message = "save getMd5:" + hexString + " not match fileMd5:" + fileMd5;
                        CloudIOLogger.e("CloudDownloadSaveUtil", message);
                        CloudDownloadSaveResult cloudDownloadSaveResult = new CloudDownloadSaveResult(false, message);
                        cloudDownloadSaveResult.isMd5NotMatchError = true;
                        return cloudDownloadSaveResult;
                    }
                    return new CloudDownloadSaveResult(true, "");
                }
            } catch (NoSuchAlgorithmException e) {
                errorMsg = "download small file save fail , " + e.getMessage();
                CloudIOLogger.e("CloudDownloadSaveUtil", errorMsg);
            } finally {
                // Runs after try-with-resources has closed the output stream, so the input is
                // closed even when writing threw.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    CloudIOLogger.e("CloudDownloadSaveUtil", "save close1 " + e.getMessage());
                }
            }
            // Reached only when the MD5 algorithm was unavailable.
            return new CloudDownloadSaveResult(false, errorMsg);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The file must already exist, and it is written at offset without truncation, so slices can
     * land in any order. Mode "rwd" writes content synchronously to the device and is the default,
     * including when no server config is loaded; "rw" is used only when the config turns sync
     * writes off.
     */
    public static CloudDownloadSaveResult writeSlice(File file, long offset, boolean needCheckSliceMd5, String sliceMd5, InputStream inputStream, long totalLength, CloudDownloadSaveProgress cloudDownloadSaveProgress) throws ReadNetIOException, FileNotFoundException {
        try {
            if (!file.exists()) {
                return new CloudDownloadSaveResult(false, "writeSlice file not exist");
            }
            CloudServerConfig cloudServerConfig = CloudAppContext.serverConfig;
            String writeMode;
            if (cloudServerConfig != null && !cloudServerConfig.isDiskWriteSync) {
                writeMode = "rw";
            } else {
                writeMode = "rwd";
            }
            try {
                try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, writeMode)) {
                    // Seeking past the current end is allowed; the gap is filled when the write
                    // extends the file.
                    randomAccessFile.seek(offset);
                    byte[] buffer = new byte[8192];
                    MessageDigest messageDigest = MessageDigest.getInstance("md5");
                    int read;
                    do {
                        try {
                            read = inputStream.read(buffer, 0, 8192);
                        } catch (IOException e) {
                            // Read failures are wrapped as ReadNetIOException so callers can tell
                            // a broken network stream from a disk write error, which propagates
                            // unwrapped.
                            throw new ReadNetIOException(e.getMessage(), e);
                        }
                        if (read != -1) {
                            randomAccessFile.write(buffer, 0, read);
                            messageDigest.update(buffer, 0, read);
                            cloudDownloadSaveProgress.onProgress(read, totalLength);
                        }
                    } while (read != -1);
                    String hexString = MD5Utils2.toHexString(messageDigest.digest());
                    CloudIOLogger.d("CloudDownloadSaveUtil", "writeSlice getMd5:" + hexString + " sliceFileMd5:" + sliceMd5 + " totalLength:" + totalLength + ", needCheckSliceMd5:" + needCheckSliceMd5 + " writeMode:" + writeMode);
                    // sliceMd5 must be non-null when the check is requested; the digest covers
                    // only this slice's bytes.
                    if (needCheckSliceMd5 && !sliceMd5.equals(hexString)) {
                        String message = "writeSlice getMd5:" + hexString + " not match sliceMd5:" + sliceMd5;
                        CloudIOLogger.e("CloudDownloadSaveUtil", message);
                        CloudDownloadSaveResult cloudDownloadSaveResult = new CloudDownloadSaveResult(false, message);
                        cloudDownloadSaveResult.isMd5NotMatchError = true;
                        return cloudDownloadSaveResult;
                    }
                    CloudIOLogger.d("CloudDownloadSaveUtil", "writeSlice randomAccessFile end offset:$offset,  chunkSize:${chunkBuffer.size}, $file");
                    return new CloudDownloadSaveResult(true, "");
                }
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        CloudIOLogger.e("CloudDownloadSaveUtil", "writeSlice close is exception message:" + e.getMessage());
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
