/*
 * Declares an AI client over frame input slots and AiObject outputs whose three base arguments are
 * all null.
 */
package com.oplus.rensalia.av.client

import com.oplus.rensalia.core.AiClient
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameInputSlot

class AasClientBase protected constructor() : AiClient<FrameInputSlot, AiObject>(null, null, null)
