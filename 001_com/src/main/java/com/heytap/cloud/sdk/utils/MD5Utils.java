/*
 * Computes MD5 digests as lowercase hex strings for a string, a byte array, or the content behind
 * a URI. The URI content is read in 1024-byte chunks through a read-only descriptor. Each path
 * ends in convertToHexString. Failures are logged and give null, except that the byte-array path
 * falls back to a hash code.
 */
package com.heytap.cloud.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.heytap.cloud.sdk.base.CloudLogUtils;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
	private static final String TAG = "MD5Utils";
	private static final int BYTE_BUFFER_LENGTH = 1024;
	private static String convertToHexString(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < b.length; i++) {
			// Each byte becomes two lowercase hex digits. A negative byte is shifted into 0..255
			// (-1 becomes 255, "ff"), and values below 16 get a leading zero (10 becomes "0a"), so
			// a 16-byte digest gives 32 characters.
			int v = b[i];
			if (v < 0) {
				v += 256;
			}
			if (v < 16) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString();
	}

	public static String getMD5(String string, String encoding) {
		if (string == null) {
			return null;
		}
		try {
			if (encoding == null) {
				// A null encoding falls back to UTF-8; an encoding name the platform does not
				// support makes the method return null.
				encoding = "UTF-8";
			}
			return getMD5(string.getBytes(encoding));
		} catch(UnsupportedEncodingException e) {
			CloudLogUtils.e(TAG, "getMD5 e = " + e);
		}
		return null;
	}

	public static String getMD5(byte[] fileBytes) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(fileBytes);
			return convertToHexString(md5.digest());
		} catch(NoSuchAlgorithmException e) {
			CloudLogUtils.e(TAG, "getMD5 e = " + e);
		}
		// Reached only when MD5 is unavailable: the bytes are decoded with the default charset and
		// the decimal String hashCode is returned in place of a hex digest.
		return String.valueOf(new String(fileBytes).hashCode());
	}

	public static String getMD5(Context context, Uri uri) {
		if (context == null) {
			CloudLogUtils.e(TAG, "getMD5 context is null");
			return null;
		}

		if (uri == null ) {
			CloudLogUtils.e(TAG, "getMD5 uri is null");
			return null;
		}

		ParcelFileDescriptor pfd = null;
		FileInputStream fis = null;
		MessageDigest md5 = null;
		try {
			pfd = context.getContentResolver().openFileDescriptor(uri, "r");
			// When the resolver returns no descriptor, md5 stays null and the method returns null.
			if (pfd != null) {
				FileDescriptor fd = pfd.getFileDescriptor();
				fis = new FileInputStream(fd);
				md5 = MessageDigest.getInstance("MD5");
				byte[] buf = new byte[BYTE_BUFFER_LENGTH];
				int len = 0;
				// A read of 0 or -1 ends the loop; a read failure partway clears md5, so null is
				// returned.
				while ((len = fis.read(buf, 0, BYTE_BUFFER_LENGTH)) > 0) {
					md5.update(buf, 0, len);
				}
			}
		} catch (Exception e1) {
			CloudLogUtils.e(TAG, "getMD5 uri = " + uri + ", e = " + e1);
			md5 = null;
		} finally {
			// The descriptor is closed before the stream that reads from it; each close logs its
			// own failure so the other still runs.
			if (pfd != null) {
				try {
					pfd.close();
				} catch(Exception e) {
					CloudLogUtils.e(TAG, "getMD5, close ParcelFileDescriptor, e = " + e);
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch(Exception e) {
					CloudLogUtils.e(TAG, "getMD5, close FileInputStream, e = " + e);
				}
			}
		}

		if (md5 != null) {
			byte[] digest=md5.digest();
			return convertToHexString(digest);
		}

		return null;
	}
}
