/*
 * Extends FrameInputSlot with handleExpendInput, a no-op hook subclasses may override for extra
 * input.
 */
package com.oplus.aiunit.aikit.base.aisdk.common

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.FrameInputSlot

open class InputPacket(context: AiContext) : FrameInputSlot(context) {


    open fun <T> handleExpendInput(o: T, methods: String) = Unit
}
