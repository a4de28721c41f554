// Stand-in for the TBL web engine's wrapper of a platform resource request (outside SDK, not in the tree).
package com.heytap.tbl.wrapper;

import android.net.Uri;

import com.heytap.tbl.webkit.WebResourceRequest;

import java.util.Map;

public class WebResourceRequestWrapper implements WebResourceRequest {
    private final android.webkit.WebResourceRequest request;

    public WebResourceRequestWrapper(android.webkit.WebResourceRequest request) {
        this.request = request;
    }

    @Override
    public Uri getUrl() {
        return request.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return request.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return request.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return request.hasGesture();
    }

    @Override
    public String getMethod() {
        return request.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return request.getRequestHeaders();
    }
}
