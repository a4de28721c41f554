@file:Suppress("INVISIBLE_REFERENCE") // kind 0 names room's internal QueryInterceptorStatement

package androidx.room

import android.view.View
import android.view.ViewStub
import com.heytap.cloudkit.libcommon.app.CloudAppContext
import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity
import com.heytap.cloudkit.libcommon.log.CloudLog
import com.heytap.cloudkit.libcommon.track.CloudTrackEvent
import com.heytap.cloudkit.libcommon.track.CloudTrackUtils
import com.nearme.note.activity.richedit.thirdlog.ThirdLogSummaryController
import com.nearme.note.activity.richedit.thirdlog.ThirdLogSummaryControllerPrepareSaveListener
import com.nearme.note.activity.richedit.webview.WVSearchOperationController
import com.nearme.note.paint.PaintToolBarHelper
import com.nearme.note.paint.coverdoodle.ToolKitPopupWindow
import com.nearme.note.skin.SkinBoardCallback

/**
 * Runs one of several posted actions on [target], selected by [kind].
 */
class k(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {

    /**
     * Each code expects a matching target type. A mismatch throws ClassCastException when the
     * runnable runs, not when it is posted.
     */
    override fun run() {
        when (kind) {
            // Room's report of a statement with its bound arguments to the database's query callback
            // (merged here; only Room creates it): the statement's report step, one body that its five
            // execute and query lambdas share.
            0 -> LibraryStep.run(
                QueryInterceptorStatement::class.java, "execute\$lambda\$0", null,
                arrayOf(QueryInterceptorStatement::class.java), target as QueryInterceptorStatement
            )
            1 -> {
                val values = CloudTrackEntity.parseTrackEvent(target as CloudTrackEvent)
                // parseTrackEvent may return null, and then nothing is inserted.
                if (values != null) {
                    // Insert failures are logged and swallowed so a posted tracking write cannot
                    // crash its thread; the event is then dropped.
                    try {
                        CloudAppContext.appContext.contentResolver.insert(CloudTrackUtils.getTrackUri(), values)
                    } catch (e: Exception) {
                        CloudLog.error("CloudTrackUtils", "insert exception\uff1a" + e)
                    }
                }
            }
            2 -> ThirdLogSummaryControllerPrepareSaveListener.resolveSummaryGuid(target as ThirdLogSummaryController)
            3 -> WVSearchOperationController.refreshSearchResults(target as WVSearchOperationController)
            // A ViewStub inflates itself on first setVisibility(VISIBLE), value 0.
            4 -> (target as ViewStub).setVisibility(View.VISIBLE)
            5 -> PaintToolBarHelper.runAISettingClick(target as PaintToolBarHelper)
            6 -> ToolKitPopupWindow.dismissDelayed(target as ToolKitPopupWindow)
            7 -> {
                val callback = target as SkinBoardCallback
                // The adapter is held weakly; if it has been collected, the download result is
                // dropped.
                val adapter = callback.adapterRef.get()
                if (adapter != null) {
                    adapter.notifyDownloadComplete(callback.summary)
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val block = target as Function0<Unit>
                block.invoke()
            }
        }
    }
}
