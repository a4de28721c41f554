package com.nearme.note.activity.richedit

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.fragment.app.Fragment
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.toolbar.COUIToolbar
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.findVoiceItemIndex
import com.nearme.note.guide.GuideTipManager
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.skin.SkinBoardDialog
import com.nearme.note.util.CheckNextAlarmUtils
import com.nearme.note.util.CommonPermissionUtils
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.DeleteSoundUtils
import com.nearme.note.util.DialogUtils
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.logger.NoteLogger
import com.oplus.note.speech.SpeechDialog
import com.oplus.note.view.floatingmenu.FloatingMenuItem
import com.oplus.richtext.editor.RichEditor
import java.lang.ref.WeakReference

private const val TAG = "NoteViewEditFragment"

open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {

    private var mRichEditor: RichEditor? = null
    private var mOnEditCompleteListener: ((Boolean) -> Unit)? = null
    internal var mSkinBoardDialog: SkinBoardDialog? = null
    private var mToolBar: COUIToolbar? = null
    internal var mSpeechDialog: SpeechDialog? = null
    private val mDialogFactory: Lazy<DialogFactory> = lazy { DialogFactory() }
    private var mMenuColor = 0

    override fun onDialogClickPositive(dialogType: Int) {
        if (dialogType == 14) {
            DataStatisticsHelper.noteUserOps(TAG, "01010208", mViewModel.mRichData?.metadata)
            DeleteSoundUtils.playDeleteSound()
            val hostActivity = activity
            if (hostActivity != null) {
                // In two panes the list is updated in place and null is passed as the fragment; in
                // a single pane the hosting activity is finished instead.
                val deleteCallBack: (String) -> Unit = {
                    if (twoPane) {
                        //双窗，局部更新视图
                        recycledCallBack?.invoke(it, null)
                    } else {
                        //单窗，删除后退出activity
                        activity?.finish()
                    }
                }
                mViewModel.deleted(
                    hostActivity,
                    deleteCallBack
                )
            }

        } else if (dialogType == 16) {
            DataStatisticsHelper.noteUserOps(TAG, "01010206", mViewModel.mRichData?.metadata)
            DeleteSoundUtils.playDeleteSound()
            val hostActivity = activity
            if (hostActivity != null) {
                // Unlike the delete path, this passes the fragment itself, so the receiver can
                // tell a recycle apart from a permanent delete.
                val recycleCallBack: (String) -> Unit = {
                    if (twoPane) {
                        //双窗，局部更新视图
                        recycledCallBack?.invoke(it, this)
                    } else {
                        val intent = Intent().apply {
                            putExtra("out_list_data_changed", true)
                            putExtra(
                                "recycle_time",
                                mViewModel.mRichData?.recycleTime
                            )
                        }
                        // The result carries a list-changed flag and the recycle time so the
                        // caller can refresh without reloading.
                        hostActivity.setResult(Activity.RESULT_OK, intent)
                        if (hostActivity is NoteViewRichEditActivity) {
                            hostActivity.finish()
                        }
                    }
                }
                mViewModel.recycled(hostActivity, recycleCallBack)
                // The activity is finished right after recycled() is requested, so the callback's
                // setResult may run after finish; the callback's own finish only matters when this
                // line has not already run.
                if (hostActivity is NoteViewRichEditActivity) {
                    hostActivity.finish()
                }
            }
        } else if (dialogType == 12) {
            DataStatisticsHelper.noteUserOps(TAG, "01010207", mViewModel.mRichData?.metadata)
            recoverRichNote()

            //还原笔记后更新选单文字及图标颜色
            GuideTipManager.changeOverFlowViewColor(activity, mToolBar, mMenuColor)
            StatisticsUtils.setEventRecoverNote(activity, 2)
        } else if (dialogType == 17) {
            DataStatisticsHelper.noteUserOps(TAG, "01010207", mViewModel.mRichData?.metadata)
            recoverRichNote()

            //还原笔记后更新选单文字及图标颜色
            GuideTipManager.changeOverFlowViewColor(activity, mToolBar, mMenuColor)
            StatisticsUtils.setEventRecoverNote(activity, 1)
        } else if (dialogType == 101) {
            NoteLogger.instance.log(Log.DEBUG, TAG, "onDialogClickPositive TYPE_DIALOG_DELETE_VOICE_ATTACHMENT")
            context?.let { com.oplus.nearx.track.internal.autoevent.c.f(it) }
            mViewModel.setVoiceAttachment(false)
            // A missing voice item maps to -1 and is skipped, so removing the attachment flag
            // never depends on the item still being present.
            val index = mViewModel.mRichData?.findVoiceItemIndex() ?: -1
            if (index != -1) {
                deleteAttachmentItem(index, 2)
            }
        } else if (dialogType == 102) {
            // Each settings screen uses its own request code (1004, 1005, 1006) so the returned
            // results can be told apart; the cast fails if the fragment is not attached.
            CheckNextAlarmUtils.toNotificationSetting(activity as Activity, 1004)
        } else if (dialogType == 103) {
            CommonPermissionUtils.toScheduleAlarmSetting(activity as Activity, 1005)
        } else if (dialogType == 104) {
            CommonPermissionUtils.toScreenOnSetting(activity as Activity, 1006)
        } else if (dialogType == 21) {
            showSpeechDialog()
        } else if (dialogType == 26) {
            navigationAction()
            StatisticsUtils.setEventNoteExpansion()
        }
    }

    override fun onDialogDismiss(dialogType: Int) {
        // Only reacts when the context is MainActivity and the screen is split into two panes, so
        // the list tips there can refresh after a special-permission dialog closes; in single-pane
        // hosts it does nothing.
        if (CheckNextAlarmUtils.isSpecialPermission(dialogType) && context is MainActivity && twoPane) {
            NoteLogger.instance.log(
                Log.DEBUG, TAG,
                " NoteViewEditFragment  onDialogDismiss type $dialogType"
            )
            (context as MainActivity).refreshNoteListTips()
        }
    }

    fun onMenuItemClick(
        menuItem: FloatingMenuItem,
        data: RichData?,
        dataVersion: Int,
        isCheckList: Boolean,
        isCheckListDone: Boolean
    ) {
        mUiHelper.onMenuItemClick(this, menuItem, data, dataVersion, isCheckList, isCheckListDone)
    }

    var twoPane = false
    var recycledCallBack: ((guid: String, fragment: Fragment?) -> Unit)? = null

    private var superLinkPopWindow: COUIPopupListWindow? = null
    private var mAdapter: RichAdapter? = null


    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        try {
            // Popups are dismissed only when the mode really changes, because their layout depends
            // on the window size.
            if (mRichEditor?.multiWindow != isInMultiWindowMode) {
                superLinkPopWindow?.dismiss()
                mSpeechDialog?.dismissDialog()
                DialogUtils.safeDismissDialog(mDialogFactory.value.lastDialog)
            }
            // Entering multi-window closes the skin board; dismiss can throw IllegalStateException
            // after state is saved, and the reference is cleared either way.
            if (isInMultiWindowMode && mSkinBoardDialog?.isShowing == true) {
                try {
                    mSkinBoardDialog?.dismiss()
                } catch (e: IllegalStateException) {
                    NoteLogger.instance.log(Log.ERROR, TAG, "onMultiWindowModeChanged mSkinBoardDialog error: $e")
                }
                mSkinBoardDialog = null
            }
        } catch (e: Exception) {
            NoteLogger.instance.logException(TAG, "--onMultiWindowModeChanged catch message: ${e.message} --", e)
        }
        // The new mode is applied even if dismissing the dialogs above failed, since the outer try
        // only guards the dismissals.
        NoteLogger.instance.log(Log.ERROR, TAG, "isInMultiWindowMode: $isInMultiWindowMode")
        mRichEditor?.multiWindow = isInMultiWindowMode
        mRichEditor?.multiWindowWhenQuickEdit = isInMultiWindowModeForQuickEdit()
        mRichEditor?.mToolbar?.updateItemState(
            Pair(
                3,
                mViewModel.focusInfo.focusType == 0
            )
        )
        mViewModel.mCurrentUiMode.multiWindow = isInMultiWindowMode
        // Every mode change forces view mode and reports the edit as not completed.
        mViewModel.mCurrentUiMode.enterViewMode()
        mOnEditCompleteListener?.invoke(false)
        mAdapter?.mIsInMultiWindowMode = isInMultiWindowMode
        mAdapter?.mTwoPane = twoPane
        if (isInMultiWindowMode) {
            // Only in multi-window is a paint action posted, so it runs after the editor's next
            // layout pass.
            mRichEditor?.post(PaintViewPostAction(this, 6))
        }
    }

    //单独给分屏创建一个    接口实现类， 避免循环引用
    class WeakSplitScreenListener(fragment: NoteViewEditFragment) :
        SplitScreenListener {
        val fragmentRef = WeakReference(fragment)

        override fun onClickSplitScreen(
            allowance: ActivityMultiWindowAllowance,
            trigger: MultiWindowTrigger
        ) {
            fragmentRef.get()?.splitScreen(allowance, trigger)
        }
    }

}
