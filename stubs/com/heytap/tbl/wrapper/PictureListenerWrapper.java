// Stand-in for the TBL web engine's wrapper of a platform picture listener (outside SDK, not in the tree).
package com.heytap.tbl.wrapper;

import android.graphics.Picture;

import com.heytap.tbl.webkit.WebView;

@SuppressWarnings("deprecation")
public class PictureListenerWrapper implements WebView.PictureListener {
    private final android.webkit.WebView.PictureListener listener;

    public PictureListenerWrapper(android.webkit.WebView.PictureListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNewPicture(WebView view, Picture picture) {
        listener.onNewPicture(view, picture);
    }
}
