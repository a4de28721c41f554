/*
 * Verification callback contract. VERIFY_SUCCESS holds 0 for comparing returned codes.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.base

interface IEngineVerifyListener {
    companion object {
        const val VERIFY_SUCCESS = 0
    }

    /**
     * 引擎验证的回调，如果失败，可以选择重启App，或者退出App
     */
    fun onVerify(code: Int, msg: String?)
}
