// Stand-in for the AI ask SDK's OS version checks (com.oplus.support.dmp.aiask.utils.SdkVersionChecker), written from its callers:
// OS 16 is the OS SDK version 37; both read OplusBuild.
package com.oplus.support.dmp.aiask.utils

import com.oplus.os.OplusBuild

object SdkVersionChecker {
    private const val OS16_SDK_VERSION = 37

    @JvmStatic
    fun isSdkAtLeast37(): Boolean = OplusBuild.VERSION.SDK_VERSION >= OS16_SDK_VERSION

    @JvmStatic
    fun isOs16OrAbove(): Boolean = isSdkAtLeast37()
}
