// Stand-in for the account SDK's app settings (outside SDK, not in the tree): the app's id and key and
// the request timeout.
package com.platform.usercenter.account.ams

class AcAccountConfig private constructor(@JvmField val appId: String?, @JvmField val appKey: String?, @JvmField val timeout: Long) {
    class Builder {
        private var appId: String? = null
        private var appKey: String? = null
        private var timeout: Long = DEFAULT_REQ_TIMEOUT

        fun setAppId(appId: String): Builder = apply { this.appId = appId }

        fun setAppKey(appKey: String): Builder = apply { this.appKey = appKey }

        fun create(): AcAccountConfig = AcAccountConfig(appId, appKey, timeout)
    }

    companion object {
        const val DEFAULT_REQ_TIMEOUT: Long = 10_000L
    }
}
