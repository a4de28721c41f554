// Stand-in for the TBL web engine's SSL error handler (outside SDK, not in the tree).
package com.heytap.tbl.webkit;

public abstract class SslErrorHandler {
    public abstract void cancel();
}
