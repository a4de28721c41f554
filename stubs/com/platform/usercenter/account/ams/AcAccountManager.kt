// Stand-in for the account SDK's entry (outside SDK, not in the tree): it hands on to the first
// commit's ID account manager. No trace uploader is registered here.
package com.platform.usercenter.account.ams

import android.content.Context
import com.platform.usercenter.account.ams.clients.IAcAccountClient

object AcAccountManager {
    interface TraceUploader {
        fun upload(systemId: String, logTag: String, eventId: String, values: Map<String, Any>)
    }

    @JvmStatic
    fun init(context: Context, config: AcAccountConfig) {
        AcIDAccountManager.getInstance().init(context, config)
    }

    @JvmStatic
    fun getClient(appId: String): IAcAccountClient = AcIDAccountManager.getInstance().getClient(appId)

    @JvmStatic
    fun getTraceUploader(): TraceUploader? = null
}
