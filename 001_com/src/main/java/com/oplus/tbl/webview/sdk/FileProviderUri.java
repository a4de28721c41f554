/*
 * Asks a host package's file provider, through ContentResolver.call, for the content Uri of one
 * named file.
 */
package com.oplus.tbl.webview.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import android.util.Log;

public final class FileProviderUri {
    public static Uri getUriFromFile(Context context, String packageName, String fileName) {
        Uri uri = null;
        try {
            // For host "com.example.host" this gives "com.example.host.tblwebview.fileprovider",
            // which is used both in the call Uri and in the extras.
            String authority = packageName + ".tblwebview.fileprovider";
            Bundle bundle = new Bundle();
            bundle.putString("authority", authority);
            bundle.putString("file_name", fileName);
            ContentResolver contentResolver = context.getContentResolver();
            Uri parse = Uri.parse("content://" + authority);
            // The provider receives method "METHOD" with the authority and file name as extras,
            // and its Uri is read back from the "uri" key.
            Bundle call = contentResolver.call(parse, "METHOD", null, bundle);
            if (call != null) {
                uri = (Uri) call.get("uri");
                Log.i("TBLSdk.CopyUtils", "Get the uri of file: " + fileName + ", is: " + uri);
            }
        } catch (Exception e) {
            Log.e("TBLSdk.CopyUtils",
                    "getUriFromFile failed, package: " + packageName + ", error info: " + e.getLocalizedMessage());
        }
        return uri;
    }
}
