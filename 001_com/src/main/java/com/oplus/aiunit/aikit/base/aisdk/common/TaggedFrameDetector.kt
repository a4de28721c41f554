/*
 * Frame detector that adds a business tag to its extras bundle under the key custom::biz_key. The
 * tag is defaultAppTag unless the three-argument constructor sets it after delegating to the
 * primary constructor.
 */
package com.oplus.aiunit.aikit.base.aisdk.common

import android.content.Context
import android.os.Bundle
import com.oplus.rensalia.core.base.FrameDetector

/**
 * 【1.主要功能】：带有业务Tag的AiObject基类定义
 */
open class TaggedFrameDetector<IP : InputPacket?, OP : OutputPacket?>@JvmOverloads constructor(
    context: Context, detectorName: String
) : FrameDetector<IP, OP>(context, detectorName) {

    private var appTag: String = "defaultAppTag"

    /**
     * Starts from the parent's bundle, so parent extras are kept and only the tag key is set or
     * overwritten.
     */
    override fun getExtras(): Bundle {
        val extras = super.getExtras()
        extras.putString("custom::biz_key", appTag)
        return extras
    }

    constructor(
        context: Context, detectorName: String, appTag: String
    ) : this(context, detectorName) {
        this.appTag = appTag
    }

    companion object
}
