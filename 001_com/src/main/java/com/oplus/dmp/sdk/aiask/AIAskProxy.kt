/*
 * Sends method-tagged Bundles to a remote provider through a bundle connector and turns each reply
 * into a status and a result. getAIAskState and setAIAskEnable each build a request under the
 * "method" key and pass it to callWithState. callWithState wraps the connector's response in a
 * StatedBundle: a success carrying the nested "data" bundle when a body came back, or else an
 * oversize or remote-exception state chosen from the error message. getAIAskState reads an int
 * from that data and falls back to the disconnect not-supported code, while setAIAskEnable reports
 * only whether the call succeeded.
 */
package com.oplus.dmp.sdk.aiask

import android.os.Bundle
import android.text.TextUtils
import androidx.core.os.bundleOf
import com.oplus.dmp.sdk.GlobalContext
import com.oplus.dmp.sdk.aiask.NotSupportExtraState.NotSupportStateEnum.STATE_AI_ASK_NOT_SUPPORT_DISCONNECT
import com.oplus.dmp.sdk.common.log.Logger
import com.oplus.dmp.sdk.connector.impl.AbsConnector
import com.oplus.dmp.sdk.connector.impl.provider.ProviderBundleConnector

internal class AIAskProxy {

    /**
     * Created once per proxy and shared by every call it makes.
     */
    private val mConnectorImpl: AbsConnector<Bundle> = ProviderBundleConnector("com.oplus.dmp.server", "aisearch")

    companion object {
        private const val TAG = "AIAskProxy"

        private const val ARG_SET_AI_ASK_ENABLE = "AIAskEnable"
        private const val ARG_GET_AI_ASK_STATE = "getAIAskState"

        private const val ARG_METHOD = "method"
        private const val METHOD_SET_AI_ASK_ENABLE = "setAIAskEnable"
        private const val METHOD_GET_AI_ASK_STATE = "getAIAskState"
    }

    /**
     * 从AIASK模块获取支持情况
     */
    fun getAIAskState(): Int {
        val out = bundleOf(ARG_METHOD to METHOD_GET_AI_ASK_STATE).apply {
            // Besides the method key, the request carries the fixed number from getAIAskVersion
            // and the calling package name.
            putLong("AiAskVersionCode", getAIAskVersion() )
            putString("caller", GlobalContext.getPackageName())
        }
        callWithState(out).run {
            return if (isSuccess()) {
                // The fallback covers only a missing "data" bundle; a present bundle that lacks
                // the key yields 0 from Bundle.getInt.
                data?.getInt(ARG_GET_AI_ASK_STATE)
                    ?: NotSupportExtraState(STATE_AI_ASK_NOT_SUPPORT_DISCONNECT).stateCode()
            } else {
                Logger.e(TAG, "getAsrState failed: $message")
                NotSupportExtraState(STATE_AI_ASK_NOT_SUPPORT_DISCONNECT).stateCode()
            }
        }
    }

    private fun getAIAskVersion(): Long {
        Logger.i(TAG, "AI ASK version 1.3.3-betaf19018c")
        // AI ASK版本号
        return "10303".toLong()
    }

    /**
     * 设置开关
     * @param enable 用户是否开启AI唤起开关
     */
    fun setAIAskEnable(enable : Boolean) : Boolean {
        // The flag goes under "AIAskEnable"; the result reflects only the call status, and any
        // reply data is ignored.
        return bundleOf(ARG_METHOD to METHOD_SET_AI_ASK_ENABLE,
            ARG_SET_AI_ASK_ENABLE to enable).run {
            callWithState(this).isSuccess()
        }
    }

    /**
     * 封装了调用Provider返回的Bundle结果
     */
    internal data class StatedBundle(private val mState: Int, val message: String) {
        companion object {
            private const val TAG = "AIAskProxy.StatedBundle"

            /**
             * callWithState only ever produces SUCCESS, REMOTE_EXCEPTION and BUNDLE_OVER_SIZE.
             */
            const val SUCCESS = 0
            const val REMOTE_EXCEPTION = 2
            private const val OTHERS = 1


            const val BUNDLE_OVER_SIZE = 3
        }
        /**
         * Set only on the success path after construction; it stays null for every failed state.
         */
        var data: Bundle? = null

        init {
            // Every non-success state is logged as soon as it is built.
            if (mState != SUCCESS) {
                Logger.e(TAG, "StatedBundle state:$mState, msg:$message")
            }
        }

        fun isBundleOverSize(): Boolean {
            return mState == BUNDLE_OVER_SIZE
        }

        fun isSuccess(): Boolean {
            return mState == SUCCESS
        }
    }

    /**
     * 读取Provider返回的Bundle
     */
    private fun callWithState(params: Bundle) : StatedBundle {
        mConnectorImpl.requestWithStatus(null, params).run {
            // Any non-null body counts as success, whatever the message says.
            return body?.run {
                StatedBundle(StatedBundle.SUCCESS, message).apply {
                    data = getBundle("data")
                }
            } ?: run {
                // With no body, a message containing "data parcel size" maps to BUNDLE_OVER_SIZE,
                // and any other message, including an empty one, maps to REMOTE_EXCEPTION.
                if (isBundleOverrunError(message)) {
                    StatedBundle(StatedBundle.BUNDLE_OVER_SIZE, message)
                } else {
                    StatedBundle(StatedBundle.REMOTE_EXCEPTION, message)
                }
            }
        }
    }

    private fun isBundleOverrunError(message: String): Boolean {
        // An empty message never counts as an overrun.
        return !TextUtils.isEmpty(message) && message.contains("data parcel size")
    }
}
