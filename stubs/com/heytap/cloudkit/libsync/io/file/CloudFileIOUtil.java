// Stand-in for the CloudKit SDK's helpers over local transfer files (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.io.file;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libcommon.utils.MD5Utils2;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;

public final class CloudFileIOUtil {
    /** Bytes written to the request body per read while a slice uploads. */
    private static final int UPLOAD_TRANSFER_SIZE = 64 * 1024;

    private CloudFileIOUtil() {
    }

    public static int getUploadTransferSize() {
        return UPLOAD_TRANSFER_SIZE;
    }

    public static boolean isExist(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath() != null && new File(uri.getPath()).exists();
        }
        try (InputStream ignored = context.getContentResolver().openInputStream(uri)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** An upload checks its source URI, a download its target path. */
    public static boolean isExist(Context context, CloudIOFile cloudIOFile) {
        if (cloudIOFile.getType() == CloudIOType.UPLOAD.getType()) {
            return !TextUtils.isEmpty(cloudIOFile.getFileUri()) && isExist(context, Uri.parse(cloudIOFile.getFileUri()));
        }
        return !TextUtils.isEmpty(cloudIOFile.getFilePath()) && new File(cloudIOFile.getFilePath()).exists();
    }

    /** Deletes a download's partial cache file. */
    public static boolean deleteFile(Context context, CloudIOFile cloudIOFile) {
        String cacheUri = cloudIOFile.getCacheUri();
        if (TextUtils.isEmpty(cacheUri)) {
            return false;
        }
        String path = Uri.parse(cacheUri).getPath();
        return path != null && new File(path).delete();
    }

    /** Hex MD5 of the content behind the URI; "" when it cannot be read. */
    public static String getMd5(Context context, Uri uri) throws InterruptedException {
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            if (input == null) {
                return "";
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                if (Thread.interrupted()) {
                    throw new InterruptedException("md5 cancelled");
                }
                digest.update(buffer, 0, read);
            }
            return MD5Utils2.toHexString(digest.digest());
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            return "";
        }
    }
}
