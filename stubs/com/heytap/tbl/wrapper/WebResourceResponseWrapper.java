// Stand-in for the TBL web engine's copy of a platform resource response (outside SDK, not in the tree).
package com.heytap.tbl.wrapper;

import com.heytap.tbl.webkit.WebResourceResponse;

import java.io.InputStream;

public class WebResourceResponseWrapper extends WebResourceResponse {
    public WebResourceResponseWrapper(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }

    /** Takes every field of the platform response. */
    public void init(android.webkit.WebResourceResponse response) {
        setMimeType(response.getMimeType());
        setEncoding(response.getEncoding());
        if (response.getReasonPhrase() != null) {
            setStatusCodeAndReasonPhrase(response.getStatusCode(), response.getReasonPhrase());
        }
        setResponseHeaders(response.getResponseHeaders());
        setData(response.getData());
    }
}
