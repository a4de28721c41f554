/*
 * Minimal retry policy: it keeps the controller from attach only to log failures and reports a
 * fixed 30000 ms retry time. It schedules no retries itself and does nothing on retry success or
 * network change.
 */
package com.heytap.nearx.tangramconfig.retry

import android.content.Context
import com.heytap.nearx.tangramconfig.TangramConfigCtrl

/**
 * Describe： 默认重试策略
 *  * policy.attach 绑定相关信息
 *  * policy.onCheckUpdateFailed 记录请求失败
 *  * policy.getRetryTime() 获取系统更新服务重试时间，默认为30秒
 */
class DefaultRetryPolicy : IRetryPolicy {
    private var cloudCtrl: TangramConfigCtrl? = null

    /**
     * @param cloudConfigCtrl CloudConfigCtrl
     * @param context         上下文
     * @param map             其他一些请求信息
     */
    override fun attach(
        cloudConfigCtrl: TangramConfigCtrl,
        context: Context,
        map: Map<String, String>
    ) {
        cloudCtrl = cloudConfigCtrl
    }

    /**
     * 获取系统更新服务重试时间，默认为30秒
     */
    override fun getRetryTime(): Long {
        return 30000
    }

    /**
     * #重试相关信息
     */
    override fun onCheckUpdateFailed(tag: String) {
        // Before attach, cloudCtrl is null, so the failure goes unlogged.
        cloudCtrl?.logger?.log(
            TAG,
            "request failed.....default policy catch"
        )
    }

    override fun onRetrySuccess() {}

    override fun onNetChanged() {}

    companion object {
        private const val TAG = "DefaultRetryPolicyTAG"
    }

}
