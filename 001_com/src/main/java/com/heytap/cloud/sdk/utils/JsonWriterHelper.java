/*
 * Streams JSON objects into a content URI as one JSON array, appending to whatever the target
 * already holds. A caller first opens the helper on a URI. That gets a descriptor in "wa" mode,
 * wraps it in a JsonWriter and writes the opening bracket. The caller then appends single objects
 * or batches, each flushed right away, and finally calls close to write the closing bracket and
 * release the descriptor and writer. Each object is written as a JSON string holding its
 * serialized text, not as a nested object.
 */
package com.heytap.cloud.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;
import com.heytap.cloud.sdk.base.CloudLogUtils;

import java.io.FileDescriptor;
import java.io.FileWriter;

public class JsonWriterHelper {
    private static final String TAG = "JsonWriterHelper";
    private Context mContext;
    private Uri mUri = null;
    private ParcelFileDescriptor mPFD = null;
    /**
     * Non-null only between a successful open and close, so both append methods use it as the "is
     * open" check and return false without it.
     */
    private JsonWriter mJsonWriter = null;


    public JsonWriterHelper(Context context) {
        mContext = context;
    }

    public boolean appendJsonArrayToFile(JsonArray jsonArray) {
        boolean isExcepted = false;
        if (jsonArray == null) {
            CloudLogUtils.e(TAG, "appendJsonArrayToFile jsonArray is null, uri = " + mUri);
            return false;
        }
        if (mJsonWriter == null) {
            CloudLogUtils.e(TAG, "appendJsonArrayToFile mJsonWriter is null, uri = " + mUri);
            return false;
        }

        int size = jsonArray.size();
        CloudLogUtils.i(TAG, "appendJsonArrayToFile, size = " + size);
        try {
            for (int i = 0; i < size; i++) {
                // Each element is cast to JsonObject; an element of another type throws, which
                // ends the loop and returns false, while the elements before it have already been
                // handed to the writer.
                JsonObject jsonObject = (JsonObject) jsonArray.get(i);
                if (jsonObject == null) {
                    CloudLogUtils.e(TAG, "appendJsonArrayToFile jsonObject is null, i = " + i + ", uri = " + mUri);
                    continue;
                }
                // value(String) escapes the text, so the object lands in the array as a quoted
                // string, e.g. {"a":1} becomes "{\"a\":1}".
                mJsonWriter.value(jsonObject.toString());
            }
            // One flush after the loop pushes the whole batch through the FileWriter to the
            // descriptor.
            mJsonWriter.flush();
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "appendJsonArrayToFile e = " + e + ", uri = " + mUri);
            isExcepted = true;
        }
        return !isExcepted;
    }

    public boolean appendJsonObjectToFile(JsonObject jsonObject) {
        boolean isExcepted = false;
        if (jsonObject == null) {
            CloudLogUtils.e(TAG, "appendJsonObjectToFile jsonArray is null, uri = " + mUri);
            return false;
        }
        if (mJsonWriter == null) {
            CloudLogUtils.e(TAG, "appendJsonObjectToFile mJsonWriter is null, uri = " + mUri);
            return false;
        }

        try {
            mJsonWriter.value(jsonObject.toString());
            mJsonWriter.flush();
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "appendJsonObjectToFile e = " + e + ", uri = " + mUri);
            isExcepted = true;
        }
        return !isExcepted;
    }

    /**
     * The closing bracket is written and flushed before the descriptor is closed so that it
     * reaches the file, and each step catches its own failure so the later steps still run. Both
     * references are cleared, so appends return false until open succeeds again; mUri keeps its
     * last value.
     */
    public void close() {
        if (mJsonWriter != null) {
            try {
                mJsonWriter.endArray();
                mJsonWriter.flush();
            } catch (Exception e) {
                CloudLogUtils.e(TAG, "close endArray, e = " + e + ", uri = " + mUri);
            }
        }
        if (mPFD != null) {
            try {
                mPFD.close();
            } catch (Exception e1) {
                CloudLogUtils.e(TAG, "close mPFD Exception, e = " + e1 + ", uri = " + mUri);
            }
        }
        if (mJsonWriter != null) {
            try {
                mJsonWriter.close();
            } catch (Exception e1) {
                CloudLogUtils.e(TAG, "close mJsonWriter Exception, e = " + e1 + ", uri = " + mUri);
            }
        }
        mJsonWriter = null;
        mPFD = null;
    }

    public Uri getUri() {
        return mUri;
    }

    public boolean open(Uri uri) {
        if (mContext == null) {
            CloudLogUtils.e(TAG, "open context is null !");
            return false;
        }
        if (uri == null) {
            CloudLogUtils.e(TAG, "open uri is null !");
            return false;
        }

        // Set before the open attempt, so getUri and the log lines report this URI even when
        // opening fails.
        mUri = uri;

        try {
            // "wa" opens for writing in append mode, so each open/close session adds another array
            // after the existing content.
            mPFD = mContext.getContentResolver().openFileDescriptor(mUri, "wa");
            if (mPFD != null) {
                FileDescriptor fd = mPFD.getFileDescriptor();
                FileWriter fileWriter = new FileWriter(fd);
                mJsonWriter = new JsonWriter(fileWriter);
                mJsonWriter.setLenient(true);
                mJsonWriter.beginArray();
                return true;
            } else {
                CloudLogUtils.e(TAG, "open, mPFD is null, uri = " + mUri);
            }
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "open, exception uri = " + mUri + ", e = " + e);
        }
        // Reached on a null descriptor or any exception; close releases whatever was opened before
        // the failure and leaves the helper closed.
        close();
        return false;
    }

}
