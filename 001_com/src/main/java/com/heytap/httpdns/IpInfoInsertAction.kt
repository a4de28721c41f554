/*
 * Replaces stored IP records in one transaction: matching old rows are cleared first, then the
 * list is inserted with replace-on-conflict.
 */
package com.heytap.httpdns

import com.heytap.baselib.database.IDbTransactionCallback
import com.heytap.baselib.database.ITapDatabase
import com.heytap.baselib.database.TapDatabase
import okhttp3.httpdns.IpInfo

internal class IpInfoInsertAction(
  private val ipInfos: List<IpInfo>
): IDbTransactionCallback {

  override fun runInTransaction(db: TapDatabase.Transaction) {
    // 先删除相同host、运营商和解析类型的旧记录
    ipInfos.forEach { ipInfo ->
      db.delete(IpInfo::class.java, "host = '${ipInfo.host?.replace("'", "''")}' AND carrier = '${ipInfo.carrier?.replace("'", "''")}' AND dnsType = '${ipInfo.dnsType}'")
    }
    // Runs after all deletes, so a group whose new list is shorter keeps none of its old rows.
    db.insert(ipInfos, ITapDatabase.InsertType.TYPE_INSERT_REPLACE_ON_CONFLICT)
  }
}
