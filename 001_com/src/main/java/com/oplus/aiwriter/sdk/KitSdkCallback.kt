package com.oplus.aiwriter.sdk

import android.os.Bundle

/**
 * Implementations are invoked from the service callback stub, so they may run on a binder thread.
 */
internal interface KitSdkCallback {

    /**
     * @Description 接受AIKit发生错误回调
     * @Param code 具体错误码
     * @Param msg 摘要消息
     **/
    fun onKitError(kitName: String, code: Int, msg: String?)

    /**
     * @Description AIKit状态监听回调
     **/
    fun onKitStateChange(kitName: String, state: Int)

    /**
     * @Description AIKit的方法调用回调
     **/
    fun onKitCall(kitName: String, methodName: String, args: Bundle?): Bundle?
}
