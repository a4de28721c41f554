/*
 * Replaces all stored server host rows for one preset host in a transaction: existing rows are
 * deleted, then the new list is inserted.
 */
package com.heytap.httpdns

import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.ITapDatabase
import com.heytap.baselib.database.TapDatabase
import com.heytap.httpdns.serverHost.ServerHostInfo

internal class ServerHostUpdateAction(
        private val presetHost: String,
        private val carrier: String?,
        private val serverHostInfos: ArrayList<ServerHostInfo>
): IDbTransactionCallback {

  override fun runInTransaction(db: TapDatabase.Transaction) {
    db.delete(ServerHostInfo::class.java, "presetHost = '${presetHost.replace("'", "''")}'")
    db.insert(
            serverHostInfos.map {
              // Every entry is stamped with the given carrier, or empty when it is null. This
              // changes the objects that were passed in.
              it.carrier = carrier ?: ""
              it
            },
            ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT
    )
  }
}
