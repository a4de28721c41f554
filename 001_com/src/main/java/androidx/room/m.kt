@file:Suppress("INVISIBLE_REFERENCE") // kind 0 names room's internal TransactionExecutor

package androidx.room

import com.garberex.appcompat.toolbar.COUIToolbar
import com.heytap.httpdns.IpInfoInsertAction
import com.heytap.httpdns.allnetHttpDns.AllnetDnsSub
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment
import com.nearme.note.skin.api.SkinManager
import com.oplus.note.repo.skin.bean.SkinSummary
import okhttp3.httpdns.IpInfo

/**
 * Runs one of several posted actions on [target] and [argument], selected by [kind].
 */
class m(@JvmField val target: Any?, @JvmField val argument: Any?, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // Argument order matters: target is the task and argument the executor it is handed to. Room's
            // step that runs a queued task and then schedules the next (merged here; only Room
            // creates it), under its served name.
            0 -> LibraryStep.run(
                TransactionExecutor::class.java, "execute\$lambda\$1\$lambda\$0", null,
                arrayOf(Runnable::class.java, TransactionExecutor::class.java), target as Runnable, argument as TransactionExecutor
            )
            1 -> {
                val sub = target as AllnetDnsSub
                @Suppress("UNCHECKED_CAST")
                val insertList = argument as List<IpInfo>
                val httpDnsDao = sub.database
                // The whole list is inserted in one transaction. On failure it is logged and
                // dropped, not retried.
                try {
                    httpDnsDao.database.doTransaction(IpInfoInsertAction(insertList))
                } catch (e: Exception) {
                    val logger = httpDnsDao.logger
                    // With no logger set, the failure is silent.
                    if (logger != null) {
                        logger.i("HttpDnsDao", "insertOrReplaceIpInfo sqlite error", null)
                    }
                }
            }
            2 -> ThirdLogDetailFragment.enterThirdLogSelectionFromToolbar(target as ThirdLogDetailFragment, argument as COUIToolbar)
            else -> SkinManager.downExtraSkinForCondition(target as SkinSummary, argument as String)
        }
    }
}
