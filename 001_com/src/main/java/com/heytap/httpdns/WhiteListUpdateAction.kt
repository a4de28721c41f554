/*
 * Transaction callback that replaces the stored domain white list with the given entries.
 */
package com.heytap.httpdns

import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.ITapDatabase
import com.heytap.baselib.database.TapDatabase
import com.heytap.httpdns.whilteList.DomainWhiteEntity

class WhiteListUpdateAction(private val dnList: List<DomainWhiteEntity>) : IDbTransactionCallback {
    override fun onTransaction(db: TapDatabase.TransactionDb) {
        // Delete runs with an empty selection before the insert, inside the same transaction.
        db.delete(DomainWhiteEntity::class.java, "")
        db.insert(dnList, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
    }
}
