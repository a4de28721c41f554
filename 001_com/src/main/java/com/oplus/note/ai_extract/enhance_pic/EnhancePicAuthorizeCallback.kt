/*
 * Implements a_2, and each of the two callbacks only writes one debug line under the tag
 * EnhancePicActivity.
 */
package com.oplus.note.ai_extract.enhance_pic

import com.oplus.rensalia.toolkits.callback.a_2
import com.oplus.note.logger.NoteLoggers

/**
 * 授权回调，记录授权成功与失败的日志。
 *
 */
class EnhancePicAuthorizeCallback : a_2 {

    /**
     * 授权失败的事件
     */
    override fun a() {
        NoteLoggers.defaultLogger.debug("EnhancePicActivity", "AuthorizeCallback onFail: ")
    }

    /**
     * 授权成功的事件
     */
    override fun onSuccess() {
        NoteLoggers.defaultLogger.debug("EnhancePicActivity", "AuthorizeCallback onSuccess: ")
    }

    /**
     * These mutable values are shared by every instance: frameDuration evaluates to 1/120, about
     * 0.00833 seconds, easingFactor is 0.1 and referenceDensity is 160.
     */
    companion object {
        // 每帧的时间间隔（秒）(120帧)
        var frameDuration = 1.0f / 120f

        // 缓动因子，控制平滑程度
        var easingFactor = 0.1f

        // 屏幕参考密度 (dpi)
        var referenceDensity = 160f
    }

}
