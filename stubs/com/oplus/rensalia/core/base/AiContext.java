// Stand-in for the AI unit SDK's com.oplus.rensalia.core.base.AiContext: what slots ask of their detector.
package com.oplus.rensalia.core.base;

import com.oplus.rensalia.core.FrameUnit;

public interface AiContext {
    FrameUnit applyFrameUnit(int size);
}
