// Stand-in for the TBL web engine's wrapper of a platform render process handle (outside SDK, not in the tree).
package com.heytap.tbl.wrapper;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.heytap.tbl.webkit.WebViewRenderProcess;

@RequiresApi(api = Build.VERSION_CODES.Q)
public class RenderProcessWrapper extends WebViewRenderProcess {
    private final android.webkit.WebViewRenderProcess renderProcess;

    public RenderProcessWrapper(android.webkit.WebViewRenderProcess renderProcess) {
        this.renderProcess = renderProcess;
    }

    @Override
    public boolean terminate() {
        return renderProcess != null && renderProcess.terminate();
    }
}
