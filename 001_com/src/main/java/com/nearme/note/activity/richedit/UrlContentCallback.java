/*
 * Acts as a WebView ValueCallback. It passes each received value, together with the card
 * attributes and getter captured at construction, to UrlContentGetter.onUrlFinishedHtml.
 */
package com.nearme.note.activity.richedit;

import android.webkit.ValueCallback;

import com.oplus.note.repo.note.entity.CardAttr;

public final class UrlContentCallback implements ValueCallback {
    public final CardAttr cardAttr;
    public final UrlContentGetter urlGetter;

    public UrlContentCallback(UrlContentGetter urlGetter, CardAttr cardAttr) {
        this.cardAttr = cardAttr;
        this.urlGetter = urlGetter;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The cast expects a String, so a non-string value throws ClassCastException, while null
        // passes through unchanged.
        UrlContentGetter.onUrlFinishedHtml(cardAttr, this.urlGetter, (String) obj);
    }
}
