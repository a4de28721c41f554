// Stand-in for the TBL web engine's wrapper of a platform download listener (outside SDK, not in the tree).
package com.heytap.tbl.wrapper;

import com.heytap.tbl.webkit.DownloadListener;

public class DownloadListenerWrapper implements DownloadListener {
    private final android.webkit.DownloadListener listener;

    public DownloadListenerWrapper(android.webkit.DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    }
}
