/*
 * Empty open output type used as TaggedFrameDetector's OP bound.
 */
package com.oplus.aiunit.aikit.base.aisdk.common

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject

open class OutputPacket(context: AiContext) : AiObject(context) {


}
