/*
 * Sends one cloud protocol request described by a Bundle and turns the reply into a Result.
 * execute lets ProtocolDataGenerator read the operation and JSON content from the Bundle and
 * resolve the URL through the injected URLFactory. It then merges the protocol config headers from
 * HttpClientHelper, posts the body through encryptPost, and hands the response text to
 * ProtocolResponse.parse. Transport and status problems surface as ConnectServerException.
 */
package com.oplus.cloud.protocol;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.oplus.cloud.exceptions.ConnectServerException;
import com.oplus.cloud.transport.Result;
import com.oplus.note.logger.NoteLoggers;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpServiceProtocolAdapter implements ProtocolAdapter {
    private static final boolean DEBUG = false;
    private static final String TAG = "HttpServiceProtocolAdapter";

    private final URLFactory mUrlFactory;
    private Context mContext;

    public HttpServiceProtocolAdapter(Context context, URLFactory urlFactory) {
        mUrlFactory = urlFactory;
        mContext = context;
    }

    @Override
    public Result<?> execute(Bundle params) throws ConnectServerException {
        Result<?> result = null;

        if (params == null) {
            return result;
        }

        Response httpResponse = null;
        final ProtocolDataGenerator protocolDataGenerator = ProtocolDataGenerator.fromBundle(mUrlFactory, params, mContext);
        // The config headers must be merged before getHeaders is read. When the generator has no
        // header map yet, as when the content was not a JSON object, this map becomes its header
        // map.
        protocolDataGenerator.addHeaders(HttpClientHelper.getProtocolConfigHeader(mContext));
        final String url = protocolDataGenerator.getUrl();
        final Map<String, String> headers = protocolDataGenerator.getHeaders();
        final String content = protocolDataGenerator.getBody();
        try {
            httpResponse = HttpClientHelper.getInstance().encryptPost(headers, url, content);
            if (httpResponse == null) {
                throw new ConnectServerException(600, "httpResponse is null");
            }
            int statusCode = httpResponse.code();
            if (statusCode != 200) {
                throw new ConnectServerException(statusCode);
            }
            ResponseBody responseBody = httpResponse.body();
            if (responseBody == null) {
                throw new ConnectServerException(600, "responseBody is null");
            }
            try {
                final String responseStr = responseBody.string();
                result = ProtocolResponse.parse(responseStr);
                // Only the lengths of the URL, request and response are logged, not their text.
                if (result != null)
                    NoteLoggers.notesCloudLogger.log(Log.DEBUG, "NoteResponseResult", "url: " + url.length() + ", request: " + content.length() + ", response length: "
                            + responseStr.length());
                else
                    NoteLoggers.notesCloudLogger.log(Log.DEBUG, "NoteResponseResult", "url: " + url.length() + ", request: " + content.length() + ", response is null.");
            } catch (IOException e) {
                throw new ConnectServerException(600, e);
            }
        } finally {
            if (httpResponse != null) {
                httpResponse.close();
            }
        }

        return result;
    }
}
