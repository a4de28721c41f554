/*
 * Binds the generic client to MattingInput and MattingOutput; the constructor passes the Android
 * context, frame detector and label unchanged to RensaLiaClient and adds no logic.
 */
package com.oplus.rensalia.matting;

import android.content.Context;

import com.oplus.rensalia.core.RensaLiaClient;
import com.oplus.rensalia.core.base.FrameDetector;

public final class MattingProcessor extends RensaLiaClient<MattingInput, MattingOutput> {
    public MattingProcessor(Context context, FrameDetector frameDetector,
                          String label) {
        super(context, frameDetector, label);
    }
}
