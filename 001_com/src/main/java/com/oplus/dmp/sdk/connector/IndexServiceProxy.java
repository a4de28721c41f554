/*
 * Gives callers two ways to send a Bundle to the provider connector for authority
 * com.oplus.dmp.server, path index. One is a plain call that returns the raw reply Bundle. The
 * other sorts the status response into a StatedBundle, which records one of three outcomes:
 * success, an oversized-bundle failure spotted from the message text, or a remote failure. The
 * StatedBundle carries reply data only on success.
 */
package com.oplus.dmp.sdk.connector;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.connector.api.IResponse;
import com.oplus.dmp.sdk.connector.impl.AbsConnector;
import com.oplus.dmp.sdk.connector.impl.provider.ProviderBundleConnector;

public class IndexServiceProxy {
    private final AbsConnector<Bundle> mConnectorImpl = new ProviderBundleConnector("com.oplus.dmp.server", "index");

    /**
     * Passes a null method name, so the bundle alone carries the request.
     */
    public Bundle call(Bundle bundle) {
        return mConnectorImpl.request(null, bundle);
    }

    /**
     * Matches on the substring "data parcel size"; a null or empty message is never treated as an
     * overrun.
     */
    private boolean isBundleOverrunError(String msg) {
        return !TextUtils.isEmpty(msg) && msg.contains("data parcel size");
    }

    /**
     * Order matters: a non-null body wins even if the message mentions parcel size, and only a
     * body-less response is checked for the overrun text; anything else becomes REMOTE_EXCEPTION.
     * Example: a null body with a message containing "data parcel size" gives isBundleOverSize()
     * true and getData() null.
     */
    @NonNull
    public StatedBundle callWithState(Bundle bundle) {
        IResponse<Bundle> response = mConnectorImpl.requestWithStatus(null, bundle);
        StatedBundle statedBundle;
        if (response.getBody() != null) {
            statedBundle = new StatedBundle(StatedBundle.SUCCESS, response.getMessage());
            statedBundle.setData(response.getBody());
        } else if (isBundleOverrunError(response.getMessage())) {
            statedBundle = new StatedBundle(StatedBundle.BUNDLE_OVER_SIZE, response.getMessage());
        } else {
            statedBundle = new StatedBundle(StatedBundle.REMOTE_EXCEPTION, response.getMessage());
        }
        return statedBundle;
    }

    public static class StatedBundle {
        private static final String TAG = "IndexServiceProxy.StatedBundle";
        /**
         * SUCCESS and BUNDLE_OVER_SIZE are exposed through isSuccess and isBundleOverSize; any
         * other state answers false to both.
         */
        private static final int BUNDLE_OVER_SIZE = 3;
        private static final int OTHERS = 1;
        private static final int REMOTE_EXCEPTION = 2;
        private static final int SUCCESS = 0;
        private Bundle mInner;
        private final String mMessage;
        private final int mState;

        /**
         * Every non-success state is logged as an error here, so callWithState logs each failure
         * once.
         */
        private StatedBundle(int state, String msg) {
            mMessage = msg;
            mState = state;
            if (state != SUCCESS) {
                Logger.e(TAG, "StatedBundle state:" + state + ", msg:" + msg);
            }
        }

        private void setData(Bundle inner) {
            mInner = inner;
        }

        /**
         * Null unless the state is SUCCESS, because setData is only called on that path.
         */
        public Bundle getData() {
            return mInner;
        }

        public String getMessage() {
            return mMessage;
        }

        public boolean isBundleOverSize() {
            return mState == BUNDLE_OVER_SIZE;
        }

        public boolean isSuccess() {
            return mState == SUCCESS;
        }
    }
}
