/*
 * Transaction callback that replaces the stored unit-set row of a host. It deletes the old rows,
 * inserts the entity and logs both results through the DAO's logger.
 */
package com.heytap.httpdns

import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.ITapDatabase
import com.heytap.baselib.database.TapDatabase
import com.heytap.httpdns.domainUnit.DomainUnitEntity

class DnUnitSetUpdateAction(private val entity: DomainUnitEntity, private val host: String, private val dao: HttpDnsDao) : IDbTransactionCallback {
    override fun onTransaction(db: TapDatabase.TransactionDb) {
        // A null or empty aug deletes every row of the host; otherwise only the matching aug row
        // goes, e.g. host "a.com" with aug "x" deletes just host='a.com' and aug='x', keeping
        // other aug rows.
        val delRet = if ((entity.aug ?: "").isEmpty()) {
            db.delete(DomainUnitEntity::class.java, "host = '" + escapeSqlValue(host) + "'")
        } else {
            db.delete(DomainUnitEntity::class.java, "host='" + escapeSqlValue(host)
                    + "'" + " and aug='" + escapeSqlValue(entity.aug) + "'")
        }
        val insertRet = db.insert(listOf(entity), ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)

        // Only the first insert result is logged, as exactly one entity is inserted.
        dao.logger?.debug("HttpDnsDao", "updateDnUnitSet del $entity: $delRet and insertRet:${insertRet?.firstOrNull()}")
    }
}
