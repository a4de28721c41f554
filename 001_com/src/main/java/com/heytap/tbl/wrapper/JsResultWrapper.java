/*
 * Adapts a system JsResult to the TBL JsResult type by forwarding confirm and cancel to the
 * wrapped system result.
 */
package com.heytap.tbl.wrapper;

import com.heytap.tbl.webkit.JsResult;

public class JsResultWrapper extends JsResult {

    private android.webkit.JsResult jsResult;

    public JsResultWrapper(ResultReceiver handler) {
        super(handler);
    }

    public JsResultWrapper(android.webkit.JsResult result) {
        this.jsResult = result;
    }

    @Override
    public void cancel() {
        jsResult.cancel();
    }

    @Override public void confirm() {
        jsResult.confirm();
    }
}
