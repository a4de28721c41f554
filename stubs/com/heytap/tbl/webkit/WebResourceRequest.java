// Stand-in for the TBL web engine's resource request (outside SDK, not in the tree): the platform one.
package com.heytap.tbl.webkit;

public interface WebResourceRequest extends android.webkit.WebResourceRequest {
}
