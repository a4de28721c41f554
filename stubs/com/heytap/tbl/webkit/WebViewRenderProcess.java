// Stand-in for the TBL web engine's render process handle (outside SDK, not in the tree): the platform one.
package com.heytap.tbl.webkit;

public abstract class WebViewRenderProcess extends android.webkit.WebViewRenderProcess {
}
