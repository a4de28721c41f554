/*
 * Writes a batch of whitelist entities in one transaction. A row that clashes with an existing key
 * replaces that row instead of failing the insert.
 */
package com.heytap.httpdns

import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.ITapDatabase
import com.heytap.baselib.database.TapDatabase
import com.heytap.httpdns.whilteList.DomainWhiteEntity

internal class DomainWhiteInsertAction(
        private val domainWhiteEntities: List<DomainWhiteEntity>
): IDbTransactionCallback {

  override fun runInTransaction(db: TapDatabase.Transaction) {
    db.insert(domainWhiteEntities, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
  }
}
