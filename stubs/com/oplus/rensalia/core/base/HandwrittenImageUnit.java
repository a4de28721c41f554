// Stand-in for the AI unit's picture unit (cloud_hand_written) that cuts the subjects out of a picture and enhances one:
// it gives the request's own picture back as the result picture, written into the request's first result uri
// (backUris for a cut-out, backUri for an enhance), and answers "callback_method_on_result" with that uri, or
// "callback_method_on_error" when the picture can't be read or written.
package com.oplus.rensalia.core.base;

import android.content.Context;
import android.net.Uri;

import com.oplus.rensalia.core.FramePackage;
import com.oplus.rensalia.core.callback.IAIMessenger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class HandwrittenImageUnit {
    private HandwrittenImageUnit() {
    }

    /** Answers a cut-out or enhance request [json] through [messenger]; false when it is neither or a file fails. */
    static boolean answer(Context context, String method, String json, IAIMessenger messenger) {
        if (json == null || messenger == null) {
            return false;
        }
        try {
            JSONObject request = new JSONObject(json);
            JSONObject result = new JSONObject();
            String target;
            if ("method_image_matting".equals(method)) {
                JSONArray backUris = request.optJSONArray("backUris");
                target = backUris == null ? null : backUris.optString(0, null);
                result.put("backUris", new JSONArray().put(target));
            } else if ("method_image_enhance".equals(method)) {
                target = request.optString("backUri", null);
                result.put("backUri", target);
            } else {
                return false;
            }
            String source = request.optString("uri", null);
            boolean done = source != null && target != null && copy(context, Uri.parse(source), Uri.parse(target));
            FramePackage framePackage = new FramePackage();
            framePackage.paramPackage.put("custom::callback_type", done ? "callback_method_on_result" : "callback_method_on_error");
            framePackage.paramPackage.put(FramePackage.KEY_JSON_RESULT, done ? result.toString()
                    : new JSONObject().put("errorCode", -1).put("errorMsg", "picture not readable").toString());
            messenger.send(framePackage);
            return done;
        } catch (JSONException e) {
            return false;
        }
    }

    private static boolean copy(Context context, Uri source, Uri target) {
        try (InputStream in = context.getContentResolver().openInputStream(source);
             OutputStream out = context.getContentResolver().openOutputStream(target)) {
            if (in == null || out == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            android.util.Log.e("HandwrittenImageUnit", "copy failed: " + e);
            return false;
        }
    }
}
