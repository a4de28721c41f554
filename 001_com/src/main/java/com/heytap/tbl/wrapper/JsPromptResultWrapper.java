/*
 * Adapts a system JsPromptResult to the TBL JsPromptResult type; confirm, confirm with text and
 * cancel are forwarded to the wrapped system result, which carries the answer back to the page.
 */
package com.heytap.tbl.wrapper;

import com.heytap.tbl.webkit.JsPromptResult;
import com.heytap.tbl.webkit.JsResult;

public class JsPromptResultWrapper extends JsPromptResult {

    private android.webkit.JsPromptResult promptResult;

    public JsPromptResultWrapper(JsResult.ResultReceiver handler) {
        super(handler);
    }

    public JsPromptResultWrapper(android.webkit.JsPromptResult result) {
        promptResult = result;
    }

    @Override
    public void confirm(String value) {
        promptResult.confirm(value);
    }

    @Override
    public void cancel() {
        promptResult.cancel();
    }

    @Override
    public void confirm() {
        promptResult.confirm();
    }
}
