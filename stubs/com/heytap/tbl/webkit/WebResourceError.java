// Stand-in for the TBL web engine's load error (outside SDK, not in the tree).
package com.heytap.tbl.webkit;

public abstract class WebResourceError {
    public abstract int getErrorCode();

    public abstract CharSequence getDescription();
}
