// Stand-in for the TBL web engine's resource response (outside SDK, not in the tree): the platform one.
package com.heytap.tbl.webkit;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponse extends android.webkit.WebResourceResponse {
    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }

    public WebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase,
            Map<String, String> responseHeaders, InputStream data) {
        super(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }
}
