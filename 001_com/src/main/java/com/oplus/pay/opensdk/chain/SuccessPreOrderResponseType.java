/*
 * Gson type token that captures SuccessResponse<PreOrderResponse>, so parsing keeps the generic
 * data type despite erasure.
 */
package com.oplus.pay.opensdk.chain;

import com.google.gson.reflect.TypeToken;
import com.oplus.pay.opensdk.model.response.PreOrderResponse;
import com.oplus.pay.opensdk.model.response.SuccessResponse;

class SuccessPreOrderResponseType extends TypeToken<SuccessResponse<PreOrderResponse>> {
    public SuccessPreOrderResponseType() {
    }
}
