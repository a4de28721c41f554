/*
 * Runs its handlers in order using one shared cursor. Each handle call starts the next handler,
 * which calls back into the chain to continue.
 */
package com.oplus.pay.opensdk.chain;

import android.content.Context;

import com.oplus.pay.opensdk.eum.PaySdkEnum;
import com.oplus.pay.opensdk.model.PreOrderParameters;
import com.oplus.pay.opensdk.utils.Resource;

import java.util.ArrayList;

public final class PreOrderChain implements PreOrderHandler {
    public final ArrayList<PreOrderHandler> handlers = new ArrayList<>();
    /**
     * Only ever grows, so one chain instance walks its list once.
     */
    public int index = 0;

    public final void addHandler(PreOrderHandler preOrderHandler) {
        handlers.add(preOrderHandler);
    }

    @Override
    public final void handle(Context context, PreOrderParameters preOrderParameters, Resource resource, PreOrderChain preOrderChain) {
        // Stops after the last handler, or as soon as a step has changed the code away from
        // CheckSuccess.
        if (index != handlers.size() && resource.getCode() == PaySdkEnum.CheckSuccess.getCode()) {
            PreOrderHandler next = handlers.get(index++);
            next.handle(context, preOrderParameters, resource, preOrderChain);
        }
    }
}
