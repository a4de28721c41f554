// Stand-in for the TBL web engine's provider factory type (outside SDK, not in the tree): the
// platform one, which the TBL core would implement.
package com.heytap.tbl.webkit;

public interface WebViewFactoryProvider extends android.webkit.WebViewFactoryProvider {
}
