// Stand-in for the cloud service SDK's reader of a metadata file (outside SDK, not in the tree):
// the file is a JSON array whose elements are JSON objects written as strings, as JsonWriterHelper
// writes them.
package com.heytap.cloud.sdk.utils;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.heytap.cloud.sdk.base.CloudLogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class JsonReaderHelper {
    private static final String TAG = "JsonReaderHelper";
    private final Context context;
    private Uri uri;
    private JsonReader reader;

    public JsonReaderHelper(Context context) {
        this.context = context;
    }

    public boolean open(Uri uri) {
        this.uri = uri;
        try {
            InputStream input = context.getContentResolver().openInputStream(uri);
            if (input == null) {
                CloudLogUtils.e(TAG, "open no stream, uri = " + uri);
                return false;
            }
            reader = new JsonReader(new InputStreamReader(input, StandardCharsets.UTF_8));
            reader.beginArray();
            return true;
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "open e = " + e + ", uri = " + uri);
            close();
            return false;
        }
    }

    public boolean hasNext() {
        try {
            return reader != null && reader.hasNext();
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "hasNext e = " + e + ", uri = " + uri);
            return false;
        }
    }

    /** The next element as an object, or null when it is missing or not an object. */
    public JsonObject readNextJsonObject() {
        try {
            return JsonParser.parseString(reader.nextString()).getAsJsonObject();
        } catch (Exception e) {
            CloudLogUtils.e(TAG, "readNextJsonObject e = " + e + ", uri = " + uri);
            return null;
        }
    }

    public void close() {
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception e) {
                CloudLogUtils.e(TAG, "close e = " + e + ", uri = " + uri);
            }
            reader = null;
        }
    }
}
