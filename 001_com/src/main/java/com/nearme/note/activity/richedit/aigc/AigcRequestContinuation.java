/*
 * Takes a completion function from its caller and sends the captured HTML and plain text to the
 * web view through the request callback. A ReplaceResultCallback is built from the helper, that
 * function, the callback and the latch, and it is handed the web view's result. The latch is
 * passed along untouched, so whoever created it decides what waiting on it means.
 */
package com.nearme.note.activity.richedit.aigc;

import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AigcRequestContinuation implements Function1 {
    public final NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl callback;
    public final String html;
    public final String text;
    public final NoteViewEditAigcTextHelper helper;
    public final CountDownLatch latch;

    public AigcRequestContinuation(NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl callback, String html, String text,
            NoteViewEditAigcTextHelper helper, CountDownLatch latch) {
        this.callback = callback;
        this.html = html;
        this.text = text;
        this.helper = helper;
        this.latch = latch;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl callback = this.callback;
        String html = this.html;
        String text = this.text;
        // The argument must be a Function0. Any other type throws ClassCastException before
        // anything is dispatched.
        Function0 function = (Function0) obj;
        // Passes false and 0 where AigcRewriteContinuation passes true and the pair's second
        // value, which separates this replace path from the insert path.
        callback.dispatchHtmlToWebView(html, text, false, 0, new ReplaceResultCallback(helper, function, callback, latch));
        return Unit.INSTANCE;
    }
}
