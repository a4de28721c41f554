/*
 * Runnable that asks the combine logic to refresh the unit set and DNS list of one address record,
 * only when the record has no available address and the run is not forced.
 */
package com.heytap.httpdns

import com.heytap.httpdns.dnsList.AddressInfo

class AddressRefreshTask(val addressInfo: AddressInfo, val forceRefresh: Boolean, val core: HttpDnsCore, val dnUnit: String) : Runnable {
    override fun run() {
        if (!addressInfo.isAddressAvailable && !forceRefresh) {
            core.deviceResource.logger.info("HttpDnsCore", "refresh dns dnSet $dnUnit for has not available ip info", null)
            // With unit sets enabled, the refresh needs a non-empty dnUnit; with them disabled it
            // always runs. A null dnsCombineLogic skips it.
            if (!core.httpDnsConfig.isEnableDnUnitSet || dnUnit.isNotEmpty()) {
                core.dnsCombineLogic?.refreshDnUnitAndDnsList(addressInfo, false)
            }
        }
    }
}
