// Stand-in for the TBL web engine's result of a JavaScript prompt (outside SDK, not in the tree).
package com.heytap.tbl.webkit;

public class JsPromptResult extends JsResult {
    public JsPromptResult(ResultReceiver receiver) {
        super(receiver);
    }

    protected JsPromptResult() {
        super();
    }

    public void confirm(String value) {
        confirm();
    }
}
