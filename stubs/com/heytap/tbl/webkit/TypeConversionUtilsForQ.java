// Stand-in for the TBL web engine's API 29 type conversions (outside SDK, not in the tree).
package com.heytap.tbl.webkit;

import android.os.Build;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.Q)
public final class TypeConversionUtilsForQ {
    private TypeConversionUtilsForQ() {
    }

    /** A TBL client comes back as it is; a platform client is not a TBL one and gives null. */
    public static WebViewRenderProcessClient toTblRenderProcessClient(android.webkit.WebViewRenderProcessClient client) {
        return client instanceof WebViewRenderProcessClient ? (WebViewRenderProcessClient) client : null;
    }
}
