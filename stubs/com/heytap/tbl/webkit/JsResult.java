// Stand-in for the TBL web engine's result of a JavaScript dialog (outside SDK, not in the tree).
// Confirming or cancelling tells the receiver that the dialog is answered.
package com.heytap.tbl.webkit;

public class JsResult {
    public interface ResultReceiver {
        void onJsResultComplete(JsResult result);
    }

    private final ResultReceiver receiver;
    private android.webkit.JsPromptResult sysJsPromptResult;

    public JsResult(ResultReceiver receiver) {
        this.receiver = receiver;
    }

    protected JsResult() {
        this(null);
    }

    public void cancel() {
        wakeUp();
    }

    public void confirm() {
        wakeUp();
    }

    /**
     * The platform result that stands for this one in a platform client.
     */
    public void setSysJsPromptResult(android.webkit.JsPromptResult sysJsPromptResult) {
        this.sysJsPromptResult = sysJsPromptResult;
    }

    private void wakeUp() {
        if (receiver != null) {
            receiver.onJsResultComplete(this);
        }
    }
}
