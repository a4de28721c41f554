/*
 * One step of the pre-order chain; it receives the chain so it can pass control on.
 */
package com.oplus.pay.opensdk.chain;

import android.content.Context;

import com.oplus.pay.opensdk.model.PreOrderParameters;
import com.oplus.pay.opensdk.utils.Resource;

public interface PreOrderHandler {
    void handle(Context context, PreOrderParameters preOrderParameters, Resource resource, PreOrderChain chain);
}
