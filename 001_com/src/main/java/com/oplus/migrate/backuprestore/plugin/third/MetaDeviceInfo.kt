/*
 * Holds optional device and transfer details as nullable strings and renders the non-null ones as
 * a comma-separated key=value line. Each setter returns the same instance, so calls chain, as in
 * MetaDeviceInfo().setBrand(b).setModel(m).
 */
package com.oplus.migrate.backuprestore.plugin.third

class MetaDeviceInfo {

    var brand: String? = null

    var model: String? = null

    var osVersion: String? = null

    var protocolVersion: String? = null

    var moveType: String? = null

    /**
     * The counts are kept as strings and printed as given, with no parsing or range check.
     */
    var totalCount: String? = null

    var lastTotalCount: String? = null

    var failCount: String? = null

    var errorReason: String? = null

    var unkownTag: String? = null

    fun setBrand(brand: String?) = apply { this.brand = brand }

    fun setModel(model: String?) = apply { this.model = model }

    fun setOsVersion(osVersion: String?) = apply { this.osVersion = osVersion }

    fun setProtocolVersion(protocolVersion: String?) = apply { this.protocolVersion = protocolVersion }

    fun setMoveType(moveType: String?) = apply { this.moveType = moveType }

    fun setTotalCount(totalCount: String?) = apply { this.totalCount = totalCount }

    fun setLastTotalCount(lastTotalCount: String?) = apply { this.lastTotalCount = lastTotalCount }

    fun setFailCount(failCount: String?) = apply { this.failCount = failCount }

    fun setErrorReason(errorReason: String?) = apply { this.errorReason = errorReason }

    fun setUnkownTag(unkownTag: String?) = apply { this.unkownTag = unkownTag }

    /**
     * Null fields are skipped and the field order stays fixed. For example, brand "X" and
     * failCount "2" with all else null give "brand=X, failCount=2", and with no field set the
     * result is an empty string.
     */
    override fun toString(): String {
        val dataMap = mutableListOf<String>()

        brand?.let { dataMap.add("brand=$it") }
        model?.let { dataMap.add("model=$it") }
        osVersion?.let { dataMap.add("osVersion=$it") }
        protocolVersion?.let { dataMap.add("protocolVersion=$it") }
        moveType?.let { dataMap.add("moveType=$it") }
        totalCount?.let { dataMap.add("totalCount=$it") }
        lastTotalCount?.let { dataMap.add("lastTotalCount=$it") }
        failCount?.let { dataMap.add("failCount=$it") }
        errorReason?.let { dataMap.add("errorReason=$it") }
        unkownTag?.let { dataMap.add("unkownTag=$it") }

        return dataMap.joinToString(", ")
    }
}
