/*
 * Parses server reply text. parse maps the JSON onto ResponseBean with Gson and attaches the raw
 * text through setResponseContent; it returns null when Gson yields null, as for null or empty
 * input. getSsoid pulls the userId string out of a reply.
 */
package com.oplus.cloud.protocol;

import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.oplus.cloud.transport.Result;
import com.oplus.note.logger.NoteLoggers;

import java.lang.reflect.Type;

public class ProtocolResponse {
    private static final String TAG = "ProtocolResponse";

    /**
     * Returns null when userId is absent or parsing fails. Any exception, such as a non-object
     * root or a non-primitive userId, is logged and swallowed.
     */
    public static String getSsoid(String responseStr) {
        String ssoid = null;
        JsonObject jsonObject = null;
        JsonParser parser = new JsonParser();
        try {
            jsonObject = parser.parse(responseStr).getAsJsonObject();
            if (jsonObject.has("userId")) {
                JsonPrimitive element = jsonObject.getAsJsonPrimitive("userId");
                ssoid = element.getAsString();
            }
        } catch (Exception e) {
            NoteLoggers.notesCloudLogger.error(TAG, "ProtocolResponse getSsoid error=" + e);
        }

        return ssoid;
    }

    public static Result parse(String result) {
        ResponseBean responseResult;

        Gson gson = new Gson();
        NoteLoggers.notesCloudLogger.log(Log.INFO, TAG, "ProtocolResponse content length=" + (result == null ? 0 : result.length()));

        Type type = new TypeToken<ResponseBean>() {
        }.getType();
        // Malformed JSON is not caught here, so Gson's JsonSyntaxException propagates to the
        // caller.
        responseResult = gson.fromJson(result, type);
        if (null != responseResult) {
            NoteLoggers.notesCloudLogger.log(Log.INFO, TAG, "ProtocolResponse setResponseContent.");
            responseResult.setResponseContent(result);
        }
        return responseResult;
    }
}
