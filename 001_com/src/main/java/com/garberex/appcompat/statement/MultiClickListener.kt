/*
 * Dispatches clicks by type like its siblings, but three branches do their work inline:
 * re-querying a payment order, opening an installed gallery app, and undoing a screenshot edit.
 * The payment branch touches shared LiveData from two threads. It sets a value on the clicking
 * thread, then posts the final state from the default pool once the repository answers. Types 0 to
 * 7 have branches, and any other value is treated as a thickness-board click, which, like type 7,
 * needs a non-null view.
 */
package com.garberex.appcompat.statement

import android.content.Context
import android.view.View
import com.heytap.cloudkit.libcommon.log.CloudLog
import com.heytap.cloudkit.libcommon.utils.CloudThreadPoolUtil
import com.heytap.cloudkit.libpay.upgrade.bean.PayState
import com.heytap.cloudkit.libpay.upgrade.http.CloudUpgradeRepository
import com.heytap.cloudkit.libpay.upgrade.http.request.PayResultRequest
import com.heytap.cloudkit.libpay.upgrade.ui.CloudPayResultPanelFragment
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.oplus.note.card.note.NoteSelectPanelFragment
import com.oplus.note.imagepreview.activity.ImagePreviewActivity
import com.oplus.epona.EponaModuleChecker
import com.oplus.pay.opensdk.download.ui.DownloadTipsDialog
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.editor.menu.action.UndoMenuAction
import com.oplus.screenshot.editor.menu.topmenu.TopMenuManagerLayout
import com.valberen.vfxsdk.doodleengine.toolkit.animation.ToolkitZoneControl
import com.valberen.vfxsdk.doodleengine.toolkit.internal.PenThicknessBoard

class MultiClickListener(@JvmField val target: Any, @JvmField val type: Int): View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> COUIUserStatementDialog.onConfirmButtonClick(target as COUIUserStatementDialog, view)
            1 -> {
                val fragment = target as CloudPayResultPanelFragment
                val viewModel = fragment.viewModel
                val orderId = fragment.orderId
                CloudLog.debug("CloudPayResultViewModel", "refresh orderId=$orderId")
                // Pending is posted first, so observers show progress before the background
                // refresh starts.
                viewModel.resultLiveData.value = PayState.Pending()
                CloudThreadPoolUtil.runOnDefault {
                    // No answer yet stays pending; status 1 is paid, any other status is unpaid.
                    val result = CloudUpgradeRepository.queryPayResult(PayResultRequest(orderId)).data
                    // postValue is needed here because this runs on a pool thread, and LiveData
                    // allows setValue only on the main thread.
                    viewModel.resultLiveData.postValue(
                        when {
                            result == null -> PayState.Pending()
                            result.status == 1 -> PayState.Success(result)
                            else -> PayState.Idle()
                        }
                    )
                }
            }
            2 -> WVNoteViewEditFragmentCoverPaint.onPaintActionClick(target as WVNoteViewEditFragmentCoverPaint, view)
            3 -> NoteSelectPanelFragment.onSearchButtonClick(target as NoteSelectPanelFragment)
            4 -> {
                // The target must be an ImagePreviewActivity, although only its Context role is
                // used.
                val context: Context = target as ImagePreviewActivity
                // Open the first gallery app that is installed and not disabled
                val packageName = arrayOf("com.coloros.gallery3d", "com.ixlalor.gallery").firstOrNull {
                    EponaModuleChecker.isPackageInstalled(context, it) && !EponaModuleChecker.isPackageDisabled(context, it)
                }
                if (packageName != null) {
                    val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
                    // Any exception from startActivity is caught and only logged, and no other
                    // package is tried after a failure.
                    runCatching {
                        context.startActivity(launchIntent)
                    }.onFailure {
                        DebugLog.logDebug("ExternalHelper", "jumpToGallery err:$it")
                    }
                }
            }
            5 -> DownloadTipsDialog.onTipsActionClick(target as DownloadTipsDialog, view)
            6 -> {
                val menuLayout = target as TopMenuManagerLayout
                val editData = menuLayout.session
                if (editData != null) {
                    // Without edit data nothing is undone, but the step listener still hears of it.
                    val action = UndoMenuAction(editData)
                    val context = menuLayout.undoView.context
                    // Undo passes true, while the redo branch in RouteClickListener passes false
                    // to the same kind of call.
                    action.onExecute(context, true)
                }
                // Undo reports 256, and the redo branch in RouteClickListener reports 128 in the
                // same way.
                menuLayout.stepListener?.invoke(256)
            }
            7 -> ToolkitZoneControl.onMainViewClick(target as ToolkitZoneControl, view!!)
            else -> (target as PenThicknessBoard).handleClick(view!!)
        }
    }
}
