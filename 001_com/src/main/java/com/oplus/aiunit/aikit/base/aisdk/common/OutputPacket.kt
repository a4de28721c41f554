package com.oplus.aiunit.aikit.base.aisdk.common

import com.oplus.aiunit.core.base.AiContext
import com.oplus.aiunit.core.base.AiObject

/**
 * Base output type paired with InputPacket in TaggedFrameDetector.
 */
open class OutputPacket(context: AiContext) : AiObject(context) {


}
