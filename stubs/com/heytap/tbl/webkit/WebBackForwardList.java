// Stand-in for the TBL web engine's history list (outside SDK, not in the tree): the platform one.
package com.heytap.tbl.webkit;

public abstract class WebBackForwardList extends android.webkit.WebBackForwardList {
}
