/*
 * Frame input slot subtype that only forwards its context, giving the matting client its own input
 * type.
 */
package com.oplus.rensalia.matting;

import com.oplus.rensalia.core.base.AiContext;
import com.oplus.rensalia.core.base.FrameInputSlot;

public final class MattingInput extends FrameInputSlot {
    public MattingInput(AiContext context) {
        super(context);
    }
}
