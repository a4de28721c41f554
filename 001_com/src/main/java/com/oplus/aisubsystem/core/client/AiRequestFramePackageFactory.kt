package com.oplus.aisubsystem.core.client

import com.oplus.rensalia.core.FramePackage

// 创建一个 FramePackage 并返回它。
/**
 * An object that creates and returns a `FramePackage`.
 */
internal object AiRequestFramePackageFactory : () -> FramePackage {
    /**
     * Each call builds and returns a new FramePackage, so no instance is shared between requests.
     */
    override fun invoke(): FramePackage {
        return FramePackage()
    }
}
