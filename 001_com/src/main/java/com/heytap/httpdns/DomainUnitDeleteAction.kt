/*
 * Deletes stored domain unit rows for one host within a transaction, narrowed by aug when one is
 * set, and logs the delete result.
 */
package com.heytap.httpdns

import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.TapDatabase
import com.heytap.httpdns.domainUnit.DomainUnitEntity

internal class DomainUnitDeleteAction(
        private val aug: String?,
        private val host: String,
        private val dnsDao: HttpDnsDao
): IDbTransactionCallback {

  override fun runInTransaction(db: TapDatabase.Transaction) {
    val newUpdateResult = db.delete(
            DomainUnitEntity::class.java,
            (if((aug ?: "").isEmpty()) {
              "host = '${host.replace("'", "''")}'"
            }else {
              "host='${host.replace("'", "''")}' and aug='${aug?.replace("'", "''")}'"
            }))
    with(dnsDao.logger) {
      this?.debug("HttpDnsDao", "updateDnUnitSet del $host: $newUpdateResult")
    }
  }
}
