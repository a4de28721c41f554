// Stand-in for the CloudKit SDK's switch that allows network requests in the sync service process (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.netrequest.cta;

import com.heytap.cloudkit.libcommon.netrequest.interceptor.CtaCheckInterceptor;

public final class CtaRequestSwitch {
    private CtaRequestSwitch() {
    }

    /** The service process learns the app's consent from the intent that started it. */
    public static void setEnableRequest(boolean enable) {
        CtaCheckInterceptor.ctaMark = enable;
    }
}
