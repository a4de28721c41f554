// Stand-in for the cloud config SDK's retry policy (outside SDK, not in the tree): what to do when a config update
// request fails.
package com.heytap.nearx.tangramconfig.retry

import android.content.Context
import com.heytap.nearx.tangramconfig.TangramConfigCtrl

interface IRetryPolicy {
    fun attach(cloudConfigCtrl: TangramConfigCtrl, context: Context, map: Map<String, String>)

    fun getRetryTime(): Long

    fun onCheckUpdateFailed(tag: String)

    fun onRetrySuccess()

    fun onNetChanged()
}
