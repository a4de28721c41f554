/*
 * Replaces the stored address record of one host, carrier and DNS type, together with its IP rows,
 * in one transaction callback. HttpDnsDao.updateAddressInfos hands it to doTransaction, so both
 * tables are rewritten within the same onTransaction call.
 */
package com.heytap.httpdns

import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.ITapDatabase
import com.heytap.baselib.database.TapDatabase
import com.heytap.httpdns.dnsList.AddressInfo
import okhttp3.httpdns.IpInfo

/** Doubles single quotes so the value can sit inside a quoted SQL literal. */
internal fun escapeSqlValue(value: String?): String? = value?.replace("'", "''")

class AddressInfoTransaction(private val addressInfo: AddressInfo) : IDbTransactionCallback {

    override fun onTransaction(db: TapDatabase.TransactionDb) {
        // The delete and the insert that follows share one key: host, carrier and dnsType.
        db.delete(AddressInfo::class.java, "host = '" +
                escapeSqlValue(addressInfo.host) + "' AND carrier = '" +
                escapeSqlValue(addressInfo.carrier) + "' AND dnsType = '" + addressInfo.dnsType + "'")
        db.insert(listOf(addressInfo), ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)

        // Every old IP row of the key is removed, so IPs missing from the new ipList do not linger
        // beside the fresh ones.
        db.delete(IpInfo::class.java, "host = '" +
                escapeSqlValue(addressInfo.host) + "' AND carrier = '" +
                escapeSqlValue(addressInfo.carrier) + "' AND dnsType = '" + addressInfo.dnsType + "'")

        // An empty ipList leaves the key with no IP rows at all.
        db.insert(addressInfo.ipList, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
    }
}
