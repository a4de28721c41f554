/*
 * AiObject subtype that only forwards its context, serving as the matting client's own output
 * type.
 */
package com.oplus.rensalia.matting;

import com.oplus.rensalia.core.base.AiContext;
import com.oplus.rensalia.core.base.AiObject;

public final class MattingOutput extends AiObject {
    public MattingOutput(AiContext context) {
        super(context);
    }
}
