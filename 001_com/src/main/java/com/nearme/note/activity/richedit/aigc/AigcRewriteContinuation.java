/*
 * Takes a one-argument function from its caller and sends the captured HTML and text to the web
 * view with the insert flag set. The position comes from the second element of a captured Pair. An
 * InsertResultHandler is given the web view's result, the caller's function, that same position
 * and the latch. Right after dispatching, without waiting for any result, the request is marked
 * finished, the view model's in-process flag is cleared and the form snackbar flag is turned off.
 */
package com.nearme.note.activity.richedit.aigc;

import java.util.concurrent.CountDownLatch;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AigcRewriteContinuation implements Function1 {
    public final Pair pair;
    public final NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl callback;
    public final String html;
    public final String text;
    public final NoteViewEditAigcTextHelper helper;
    public final CountDownLatch latch;

    public AigcRewriteContinuation(Pair pair, NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl callback, String html, String text,
            NoteViewEditAigcTextHelper helper, CountDownLatch latch) {
        this.pair = pair;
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
        Function1 function = (Function1) obj;
        // The pair's second element must be a Number. For example, a second of 12 gives position
        // 12, which is used both for the dispatch and later when the handler calls the caller's
        // function with 12.
        int intValue = ((Number) pair.getSecond()).intValue();
        NoteViewEditAigcTextHelper helper;
        // The helper field is read into a local inside the call so the steps below can reuse it.
        callback.dispatchHtmlToWebView(html, text, true, intValue, new InsertResultHandler(helper = this.helper, function, intValue, latch));
        NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl.setFinished(callback, true);
        helper.getFragment().getMViewModel().setAigcInProcess(false);
        helper.setFormSnackBar(false);
        return Unit.INSTANCE;
    }
}
