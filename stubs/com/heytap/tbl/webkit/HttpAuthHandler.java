// Stand-in for the TBL web engine's HTTP authentication handler (outside SDK, not in the tree).
package com.heytap.tbl.webkit;

public abstract class HttpAuthHandler {
    public abstract void cancel();
}
