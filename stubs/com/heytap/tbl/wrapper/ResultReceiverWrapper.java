// Stand-in for the TBL web engine's bridge from a platform dialog result to a TBL one (outside SDK,
// not in the tree): when the platform result is answered, the TBL result gets the same answer.
package com.heytap.tbl.wrapper;

import com.heytap.tbl.webkit.JsPromptResult;

public class ResultReceiverWrapper implements android.webkit.JsResult.ResultReceiver {
    private final JsPromptResult promptResult;

    public ResultReceiverWrapper(JsPromptResult promptResult) {
        this.promptResult = promptResult;
    }

    @Override
    public void onJsResultComplete(android.webkit.JsResult result) {
        if (!result.getResult()) {
            promptResult.cancel();
        } else if (result instanceof android.webkit.JsPromptResult) {
            promptResult.confirm(((android.webkit.JsPromptResult) result).getStringResult());
        } else {
            promptResult.confirm();
        }
    }
}
