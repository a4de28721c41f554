// Stand-in for the AI kit SDK's com.oplus.aiunit.aikit.base.request.CancelRequest: asks the service to cancel the request of the given id.
package com.oplus.aiunit.aikit.base.request

open class CancelRequest : RequestConfig()
