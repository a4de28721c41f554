// Stand-in for the TBL web engine's wrapper of a platform safe-browsing answer (outside SDK, not in the tree): calls go
// to the platform one.
package com.heytap.tbl.wrapper;

import com.heytap.tbl.webkit.SafeBrowsingResponse;

public class SafeBrowsingResponseWrapper extends SafeBrowsingResponse {
    private final android.webkit.SafeBrowsingResponse wrapped;

    public SafeBrowsingResponseWrapper(android.webkit.SafeBrowsingResponse wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void showInterstitial(boolean allowReporting) {
        wrapped.showInterstitial(allowReporting);
    }
}
