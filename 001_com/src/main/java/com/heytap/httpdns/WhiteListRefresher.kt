/*
 * Refresh callback for the domain white list: forced runs always refresh, others only when the
 * list is expired, returning false when skipped.
 */
package com.heytap.httpdns

class WhiteListRefresher(private val force: Boolean, private val core: HttpDnsCore) : () -> Boolean {
    override fun invoke(): Boolean = if (force) core.domainWhiteLogic.refreshWhiteList() else {
        if (core.domainWhiteLogic.isListExpired()) {
            core.domainWhiteLogic.refreshWhiteList()
        } else false
    }
}
