/*
 * Writes the failure fields of each given IP record back to its stored row. Each record gets one
 * update, all inside a single transaction, and each result is logged.
 */
package com.heytap.httpdns

import android.content.ContentValues
import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.TapDatabase
import okhttp3.httpdns.IpInfo

internal class IpInfoUpdateAction(
        private val ipInfos: ArrayList<IpInfo>,
        private val dnsDao: HttpDnsDao
): IDbTransactionCallback {

  override fun runInTransaction(db: TapDatabase.Transaction) {
    ipInfos.forEach { ipInfo ->
      val contentValue = ContentValues()
      // Other columns of the matched row keep their values.
      contentValue.put("failCount", ipInfo.failCount)
      contentValue.put("failTime", ipInfo.failTime)
      contentValue.put("failMsg", ipInfo.failMsg)

      // A record matches only on host, carrier, dnsType, ip, port and dn_unit_set together, so a
      // record with no stored twin updates zero rows.
      val where = "host = '${ipInfo.host?.replace("'", "''")}' AND carrier = '${ipInfo.carrier?.replace("'", "''")}' AND dnsType = '${ipInfo.dnsType}' AND ip = '${ipInfo.ip?.replace("'", "''")}' AND port = '${ipInfo.port}' AND dn_unit_set = '${ipInfo.dnUnitSet?.replace("'", "''")}'"
      val result = db.update(contentValue, where, IpInfo::class.java )
      with(dnsDao.logger) {
        this?.info("HttpDnsDao", "updateIpInfo $ipInfo result $result", null)
      }
    }
  }
}
