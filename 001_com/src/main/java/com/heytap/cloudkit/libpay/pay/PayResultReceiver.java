/*
 * Turns a pay response broadcast into one boolean posted on the callback's successLiveData. It
 * posts true only when the action matches and the parsed error code is 1001, and false for every
 * other outcome, including a parse failure or a thrown exception. The callback is kept for the
 * receiver's lifetime and is cast to CloudPayViewModel on every path, so it must be one.
 */
package com.heytap.cloudkit.libpay.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.client.platform.opensdk.pay.PayResponse;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libpay.upgrade.viewmodel.CloudPayViewModel;

/**
 * Receives the pay response broadcast and posts the pay result to the callback.
 */
public final class PayResultReceiver extends BroadcastReceiver {

    public final PayCallback callback;

    public PayResultReceiver(PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PayCallback payCallback = this.callback;
        CloudLog.info("CloudPayManager", "onReceive--action:" + action);
        try {
            // The response arrives as a string extra; a null parse result is reported as false
            // before the action is checked.
            String resp = intent.getStringExtra("response");
            PayResponse payResponse = PayResponse.parse(resp);
            if (payResponse == null) {
                CloudLog.error("CloudPayManager", "onReceive parse pay resp error");
                ((CloudPayViewModel) payCallback).successLiveData.postValue(false);
                return;
            }
            if ("nearme.pay.response".equals(action)) {
                int mErrorCode = payResponse.mErrorCode;
                // Only 1001 posts true; 50002 is logged and then falls through to the false post
                // below, as does any other code or action.
                if (mErrorCode == 1001 || mErrorCode == 50002) {
                    if (mErrorCode == 1001) {
                        CloudLog.warn("CloudPayManager", "onReceive pay success");
                        ((CloudPayViewModel) payCallback).successLiveData.postValue(true);
                        return;
                    } else {
                        CloudLog.error("CloudPayManager", "onReceive--pay error code :" + payResponse.mErrorCode);
                    }
                }
            }
            ((CloudPayViewModel) payCallback).successLiveData.postValue(false);
        } catch (Exception e) {
            CloudLog.error("CloudPayManager",
                    new StringBuilder("onReceive error = ").append(e.getMessage()).toString());
            ((CloudPayViewModel) payCallback).successLiveData.postValue(false);
        }
    }
}
