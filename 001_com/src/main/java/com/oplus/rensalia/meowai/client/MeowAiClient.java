/*
 * Client typed for bitmap input and AiObject output; its protected constructor passes null for all
 * three base arguments, and ResultCallback is an empty Object callback.
 */
package com.oplus.rensalia.meowai.client;

import com.oplus.rensalia.core.RensaLiaClient;
import com.oplus.rensalia.core.base.AiObject;
import com.oplus.rensalia.core.base.BitmapInputSlot;

public final class MeowAiClient extends RensaLiaClient<BitmapInputSlot,AiObject> {

    protected MeowAiClient() {
        super(null, null, null);
    }

    public final class ResultCallback implements RensaLiaClient.Callback<Object>{

    }

}
