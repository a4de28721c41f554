// Stand-in for the TBL web engine's safe-browsing answer (outside SDK, not in the tree).
package com.heytap.tbl.webkit;

public abstract class SafeBrowsingResponse {
    public abstract void showInterstitial(boolean allowReporting);
}
