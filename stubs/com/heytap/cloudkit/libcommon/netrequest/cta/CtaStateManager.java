// Stand-in for the CloudKit SDK's record of the user's consent (CTA) to network use (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.netrequest.cta;

import com.heytap.cloudkit.libcommon.netrequest.interceptor.CtaCheckInterceptor;

/** Requests pass CtaCheckInterceptor only after the app enabled them or the user turned a sync switch on. */
public final class CtaStateManager {
    private CtaStateManager() {
    }

    public static void setEnabled(boolean enable) {
        CtaCheckInterceptor.ctaMark = enable;
    }

    public static void setCtaState(boolean state) {
        CtaCheckInterceptor.ctaMark = state;
    }
}
