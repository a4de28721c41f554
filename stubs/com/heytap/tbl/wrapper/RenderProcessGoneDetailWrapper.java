// Stand-in for the TBL web engine's wrapper of a platform render-process-gone report (outside SDK, not
// in the tree).
package com.heytap.tbl.wrapper;

import com.heytap.tbl.webkit.RenderProcessGoneDetail;

public class RenderProcessGoneDetailWrapper extends RenderProcessGoneDetail {
    private final android.webkit.RenderProcessGoneDetail detail;

    public RenderProcessGoneDetailWrapper(android.webkit.RenderProcessGoneDetail detail) {
        this.detail = detail;
    }
}
