// Stand-in for the TBL web engine's report of a gone render process (outside SDK, not in the tree).
package com.heytap.tbl.webkit;

public abstract class RenderProcessGoneDetail {
}
