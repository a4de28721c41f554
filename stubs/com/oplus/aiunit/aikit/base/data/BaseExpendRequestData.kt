// Stand-in for the AI kit SDK's com.oplus.aiunit.aikit.base.data.BaseExpendRequestData: a request that wraps the inner request sent as JSON.
package com.oplus.aiunit.aikit.base.data

open class BaseExpendRequestData(private val request: Any? = null) {
    open fun getRequest(): Any? = request
}
