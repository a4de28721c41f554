/*
 * Wraps the per-carrier SQLite database that caches HTTP DNS data: white-listed domains, unit
 * sets, address records and their IP rows. Writes run as transactions through callback classes
 * such as WhiteListUpdateAction, DnUnitSetUpdateAction and AddressInfoTransaction, while reads use
 * QueryParam selections with bound arguments. Every method catches exceptions, logs them at info
 * level and returns null, an empty result or nothing, so callers must read a missing result as
 * possibly a database error. The database itself is opened lazily on first use.
 */
package com.heytap.httpdns

import android.content.Context
import com.heytap.baselib.database.DatabaseConfig
import com.heytap.baselib.database.TapDatabase
import com.heytap.baselib.database.param.QueryParam
import com.heytap.baselib.database.utils.DatabaseConverter
import com.heytap.common.HttpDnsLogger
import com.heytap.common.bean.DnsType
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.domainUnit.DomainUnitEntity
import com.heytap.httpdns.serverHost.ServerHostInfo
import com.heytap.httpdns.whilteList.DomainWhiteEntity
import okhttp3.httpdns.IpInfo

class HttpDnsDao(val context: Context, val logger: HttpDnsLogger?, val carrier: String?) {

    companion object {
        /**
         * Volatile so a write from one thread is seen by the others.
         */
        @Volatile
        var mInstance: HttpDnsDao? = null

    }

    private val dbName: String by lazy {
        // A null or empty carrier uses the plain name; otherwise the carrier is embedded, e.g.
        // carrier "cm" gives net_okhttp_v3_cm.db, so each carrier keeps its own file.
        if (carrier.isNullOrEmpty()) "net_okhttp_v3.db" else "net_okhttp_v3_" + carrier + ".db"
    }

    /**
     * Built on first access, so constructing the DAO does not create the TapDatabase; the classes
     * listed are the tables read and written below.
     */
    val database: TapDatabase by lazy {
        TapDatabase(context, DatabaseConfig(dbName, 1,
                arrayOf(DomainUnitEntity::class.java,
                        DomainWhiteEntity::class.java,
                        ServerHostInfo::class.java,
                        IpInfo::class.java,
                        DomainUnitEntity::class.java,
                        AddressInfo::class.java), DatabaseConverter(), 0))
    }

    /**
     * Replaces the whole white list, since WhiteListUpdateAction deletes before inserting dnList.
     */
    fun updateWhiteDomainList(dnList: List<DomainWhiteEntity>) {
        try {
            database.doTransaction(WhiteListUpdateAction(dnList))
        } catch (e: Exception) {
            logger?.i("HttpDnsDao", "updateWhiteDomainList sqlite error", null)
        }
    }

    fun queryIpInfoList(host: String, dnsType: DnsType, carrier: String): ArrayList<IpInfo>? {
        return try {
            // dnsType is matched through value().toString(), as selection arguments are strings.
            database.query(QueryParam("host = ? AND dnsType = ? AND carrier = ?",
                    arrayOf(host, dnsType.value().toString(), carrier),
                    null, "10000", 115), IpInfo::class.java)
        } catch (e: Exception) {
            logger?.i("HttpDnsDao", "queryIpInfoList sqlite error", null)
            null
        }
    }

    /**
     * Every stored IP row of the DNS type, grouped under host + carrier (the key the all-network
     * resolver caches them by); empty on a database error.
     */
    fun queryIpInfoByType(dnsType: DnsType): Map<String, List<IpInfo>> {
        return try {
            database.query(QueryParam("dnsType = ?", arrayOf(dnsType.value().toString()),
                    null, "10000", 115), IpInfo::class.java).orEmpty().groupBy { it.host + it.carrier }
        } catch (e: Exception) {
            logger?.i("HttpDnsDao", "queryIpInfoByType sqlite error", null)
            emptyMap()
        }
    }

    /**
     * The rows of host, DNS type and carrier are replaced by list in one transaction; errors are
     * logged, not thrown.
     */
    fun insertIpInfo(host: String, dnsType: DnsType, carrier: String, list: List<IpInfo>) {
        try {
            database.doTransaction(IpInfoInsertAction(list))
        } catch (e: Exception) {
            logger?.i("HttpDnsDao", "insertOrReplaceIpInfo sqlite error", null)
        }
    }

    /**
     * The address record of host for the DNS type and carrier, with its IP rows; null when none is
     * stored or on a database error.
     */
    fun queryAddressInfoList(host: String, dnsType: DnsType, carrier: String): AddressInfo? {
        return try {
            database.query(QueryParam("host = ? AND dnsType = ? AND carrier = ?",
                    arrayOf(host, dnsType.value().toString(), carrier),
                    null, "1"), AddressInfo::class.java)?.firstOrNull()?.also {
                // IP rows come from a second query on the same key; if it fails it returns null,
                // which adds nothing instead of dropping the record.
                it.ipList.addAll(queryIpInfoList(host, dnsType, carrier).orEmpty())
            }
        } catch (e: Exception) {
            logger?.i("HttpDnsDao", "queryAddressInfoList sqlite error", null)
            null
        }
    }

    /** Deletes the unit set stored for host (for this aug, or every one when aug is empty); errors are logged. */
    fun clearDnUnitSet(host: String, aug: String?) {
        try {
            database.doTransaction(DomainUnitDeleteAction(aug, host, this))
        } catch (e: Exception) {
            logger?.i("HttpDnsDao", "clearDnUnitSet sqlite error", null)
        }
    }

    /**
     * Uses setInfo's own host; which rows are deleted depends on its aug, as DnUnitSetUpdateAction
     * shows.
     */
    fun updateDnUnitSet(setInfo: DomainUnitEntity) {
        try {
            database.doTransaction(DnUnitSetUpdateAction(setInfo, setInfo.host, this))
        } catch (e: Exception) {
            logger?.i("HttpDnsDao", "updateDnUnitSet sqlite error", null)
        }
    }

    fun getWhiteDomainList(): List<DomainWhiteEntity> {
        return try {
            // No selection, so the whole table is read; a null result and a database error both
            // give an empty list.
            database.query(QueryParam(null, null, null,
                    "10000", 127), DomainWhiteEntity::class.java) ?: emptyList()
        } catch (e: Exception) {
            logger?.i("HttpDnsDao", "getWhiteDomainList sqlite error", null)
            emptyList()
        }
    }

    /**
     * Record and IP rows of the same host, carrier and DNS type are replaced together through
     * AddressInfoTransaction.
     */
    fun updateAddressInfos(addressInfo: AddressInfo) {
        try {
            database.doTransaction(AddressInfoTransaction(addressInfo))
        } catch (e: Exception) {
            logger?.i("HttpDnsDao", "updateAddressInfos sqlite error", null)
        }
    }
}
