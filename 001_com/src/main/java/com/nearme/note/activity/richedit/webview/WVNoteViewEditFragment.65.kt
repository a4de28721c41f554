package com.nearme.note.activity.richedit.webview

import android.annotation.SuppressLint
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.common.util.fragment.isViewModeRequired
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.SummaryControllerInterface
import com.nearme.note.activity.richedit.entity.findVoiceItem
import com.nearme.note.external.action.ExternalFileStatisticUtils
import com.nearme.note.guide.GuideTipManager
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.speech.utils.SpeechStatisticsUtils
import com.nearme.note.thirdlog.AigcSPUtilHelper
import com.nearme.note.util.CheckNextAlarmUtils
import com.nearme.note.util.CommonPermissionUtils
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.DeleteSoundUtils
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.NoteFileProvider
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.market.MarketManager
import com.oplus.note.utils.MediaFileUtils
import com.oplus.note.utils.ToastUtils2
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.pantanal.seedling.file.FileShareHelper
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.util.Locale
import kotlinx.coroutines.launch

open class WVNoteViewEditFragment : BaseFragment(),
    NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener,
    IDownloadListener {

    companion object {
        internal const val TAG = "WVNoteViewEditFragment"
    }

    /**
     * Paint being edited; web updates are applied only when their attachment id matches this one.
     */
    var editingPaintInfo: PaintInfo? = null

    private var summaryController: SummaryControllerInterface? = null
    private var webViewContainer: NoteWebViewBridge? = null

    private var mPaintView: CoverPaintView? = null

    /**
     * 是否双栏模式
     */
    private var twoPane = false

    /**
     * 更多菜单的颜色
     */
    private var mMenuColor = 0

    /**
     * 编辑页工具栏
     */
    private var mToolBar: COUIToolbar? = null

    /**
     * 停止ai改写确认退出弹窗 是否是用户点击 确认 退出
     */
    private var confirmStopAigcByUser = false

    /**
     * Set elsewhere; dialog 35 runs it when the user abandons an AI rewrite.
     */
    private var aiAbandonAction: (() -> Unit)? = null

    override fun onDialogClickPositive(type: Int) {
        when (type) {
            14 -> {
                DataStatisticsHelper.noteUserOps(
                    TAG,
                    "01010208",
                    mViewModel.mRichData?.metadata
                )
                DeleteSoundUtils.playDeleteSound()
                activity?.let { activity ->
                    mViewModel.deleted(
                        activity, WVNoteViewEditToggleFunction(
                            3,
                            this
                        )
                    )
                }
            }

            17, 12 -> {
                DataStatisticsHelper.noteUserOps(
                    TAG,
                    "01010207",
                    mViewModel.mRichData?.metadata
                )
                recoverRichNote()
                // The overflow menu color is reapplied after the note is restored.
                GuideTipManager.changeOverFlowViewColor(
                    activity,
                    mToolBar,
                    mMenuColor
                )
                // Type 17 is reported as 1 and type 12 as 2; both otherwise restore the note the
                // same way.
                StatisticsUtils.setEventRecoverNote(
                    MyApplication.getAppContext(),
                    if (type == 17) 1 else 2
                )
            }

            16 -> {
                DataStatisticsHelper.noteUserOps(
                    TAG,
                    "01010206",
                    mViewModel.mRichData?.metadata
                )
                DeleteSoundUtils.playDeleteSound()
                activity?.let {
                    // Recycling is started before the activity is finished; finish only happens
                    // for NoteViewRichEditActivity, so other hosts keep the fragment.
                    mViewModel.recycled(it, StringFragmentFunction(this, it))
                    if (it is NoteViewRichEditActivity) {
                        it.finish()
                    }
                }
            }

            21 -> {
                showSpeechDialog()
            }

            101 -> {
                NoteLoggers.logger.log(3, TAG, "onDialogClickPositive TYPE_DIALOG_DELETE_VOICE_ATTACHMENT")
                context?.let {
                    SpeechStatisticsUtils.setEventVoiceDelete(it)
                }
                // The voice attachment flag is cleared even when no voice item is found in the
                // note.
                mViewModel.setVoiceAttachment(false)
                // 删除语音附件
                val findVoiceItem = mViewModel.mRichData?.findVoiceItem()
                // A delete is only attempted when the note really holds a voice item.
                if (findVoiceItem != null) {
                    deleteAttachmentItem(
                        -1,
                        10,
                        findVoiceItem.attachment?.attachmentId
                    )
                }
            }

            38 -> {
                NoteLoggers.logger.log(3, TAG, "install calendar click")
                lifecycleScope.launch {
                    val currentLocale = resources.configuration.locales[0].toLanguageTag()
                    val darkMode = if (DarkModeUtil.isDarkMode(context)) 1 else 0
                    // Locale.country is never null in practice; the fallback gives an empty
                    // country, which selects the non-India page.
                    val country = Locale.getDefault().country ?: ""
                    // 印度地区使用单独的页面地址
                    val baseUrl = if ("IN" == country) {
                        "https://calendartodo-h5-in.example/index.html"
                    } else {
                        "https://calendartodo-h5-sg.example/index.html"
                    }
                    // The page is opened in the lifecycle scope, so it is skipped if the
                    // fragment's lifecycle ends first, and the result is recorded for statistics.
                    val mDownLoadResult = MarketManager.openWebPage(
                        context, "$baseUrl?lang=$currentLocale&dark=$darkMode"
                    )
                    StatisticsUtils.setCalendarDownloadBehavior(
                        MyApplication.getAppContext(),
                        mDownLoadResult
                    )
                }

            }

            27 -> {
                NoteLoggers.logger.log(
                    3,
                    TAG,
                    "onDialogClickPositive DIALOG_TYPE_INTERRUPT_GENERATE_SUMMARY"
                )
                // Stopping summary generation restores every control that streaming disabled: tool
                // clicks, recording, menu clicks and menu enable state, and turns off the
                // streaming UI.
                summaryController?.summaryStateUiHelper?.dismissSummaryReGenerateItem(true)
                mViewModel.mRichData?.noteGuid?.let {
                    // The stored recreate type for this note is removed so a new summary is not
                    // treated as regeneration.
                    AigcSPUtilHelper.removeRecreateType(it)
                }
                webViewContainer?.applyBoolCallback(null, false)
                interceptToolClick(false)
                disableRecord(false)
                setRichEditMenuItemClickAble(true)
                setMenuIsEnable(true)
                setStreamingUi(false)
            }

            30 -> {
                NoteLoggers.logger.log(3, TAG, "click stop ai rewrite")
                aigcTextHelper.stopRewrite(false)
            }

            35 -> {
                NoteLoggers.logger.log(3, TAG, "abandon ai rewrite")
                aiAbandonAction?.invoke()
            }

            28 -> {
                NoteLoggers.logger.log(3, TAG, "stop click last count remain")
                summaryController?.summaryStateUiHelper?.stopSummary()
            }

            31 -> {
                NoteLoggers.logger.log(3, TAG, "stop_ai rewrite by back pressed")
                aigcTextHelper.stopRewrite(false)
                // The flag is set before onBackPressed so that the back handling that runs next
                // sees the stop as confirmed by the user and does not ask again.
                confirmStopAigcByUser = true
                activity?.onBackPressed()
            }

            33 -> {
                NoteLoggers.logger.log(3, TAG, "stop_ai rewrite by open full note")
                // The shared flag tells other observers to stop rewriting before the full note
                // opens.
                sharedViewModel.stopAigcRewrite.value = true
                doClickOpenFullNote()
            }

            37 -> {
                NoteLoggers.logger.log(3, TAG, "stop_ai rewrite by open full note or back")
                sharedViewModel.stopAigcRewrite.value = true
                // The AI kit is destroyed before the rewrite result is removed.
                aigcTextHelper.destroyAIKit()
                handleAigcRewriteDelete()
            }

            // These calls assume the fragment is still attached; a detached fragment throws here.
            102 -> {
                CheckNextAlarmUtils.toNotificationSetting(
                    activity!!, 1004
                )
            }

            103 -> {
                CommonPermissionUtils.toScheduleAlarmSetting(
                    activity!!, 1005
                )
            }

            104 -> {
                CommonPermissionUtils.toScreenOnSetting(
                    activity!!, 1006
                )
            }
        }
    }

    override fun onDialogDismiss(type: Int) {
        // Special permission dialogs refresh the list tips only in two-pane mode inside
        // MainActivity, where the note list is visible beside the editor.
        if (CheckNextAlarmUtils.isSpecialPermission(type) && context is MainActivity && twoPane) {
            NoteLoggers.logger.log(3, TAG, " WVNoteViewEditFragment  onDialogDismiss type $type")
            (context as MainActivity).refreshNoteListTips()
        } else if (37 == type) {
            aigcTextHelper.showKitWindow()
        }
    }

    @SuppressLint("UnsafeImplicitIntentLaunch")
    override fun onDocumentFileClick(path: String, fileName: String) {
        // An empty path is logged as null and nothing is opened.
        if (path.isEmpty()) {
            NoteLoggers.logger.log(3, TAG, "openFile failed path is null")
            return
        }
        val context = context
        if (context == null) {
            NoteLoggers.logger.log(3, TAG, "openFile failed context is null")
            return
        }
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // Read permission is granted so the receiving app can open the content uri without its own
        // storage access.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        val packageName = context.packageName + ".fileprovider"
        val fileUri = FileShareHelper
            .getShareFileUriByAuthority(path, requireContext(), packageName)
        val fileInfo = MediaFileUtils.queryMediaFileInfo(context, fileUri)
        // With no media info there is no mime type to set, so the file is not opened.
        if (fileInfo == null) {
            NoteLoggers.logger.log(3, TAG, "openFile failed file error")
            return
        }
        lifecycleScope.launch {
            // View mode is entered inside the coroutine, before the viewer is launched, so the
            // note is left in view mode while the file is shown.
            if (this@WVNoteViewEditFragment.isViewModeRequired()) {
                enterViewMode()
            }
            // The data uri comes from NoteFileProvider with the file name, while fileUri from the
            // file-provider authority is only used for the media lookup and the statistics.
            intent.setDataAndType(
                NoteFileProvider.getPrefixedFileUri(requireContext(), path, fileName),
                fileInfo.mimeType
            )
            // Any Throwable from startActivity, not only a missing handler, ends in the same
            // toast, so opening a file never crashes the fragment.
            try {
                this@WVNoteViewEditFragment.context?.startActivity(intent)
            } catch (e: Throwable) {
                NoteLoggers.logger.logError(TAG, "startActivity error", e)
                ToastUtils2.showFragmentToastWithDuration(
                    this@WVNoteViewEditFragment, R.string.no_activity_found, 0
                )
            }
            // The file is counted as viewed even when startActivity failed, as long as a uri was
            // resolved.
            fileUri?.let { ExternalFileStatisticUtils.onFileViewed(it, true) }
        }
    }

    override fun onDoodleUndoRedo(undo: Boolean) {
        // The redo value logged is just the negation of undo.
        NoteLoggers.logger.log(3, TAG, "onDoodleUndoRedo: undo=$undo, redo=${!undo}")
        // Applying undo or redo runs in the lifecycle scope and is dropped if the lifecycle ends
        // first.
        lifecycleScope.launch { applyDoodleUndoRedo(undo) }
    }

    override fun onDownloadComplete(fontMode: Int, success: Boolean) {
        // 回调：字体下载完成
        NoteLoggers.logger.log(3, TAG, "下载返回结果 fontMode=$fontMode, success = $success")
        // 如果字体下载成功则重设
        if (success) addGalnoliaFontListener()
        mPaintView?.onDownloadComplete(fontMode, success)
    }

    override fun onEditingPaintRectChanged(paintInfoStr: String) {
    }

    override fun onEditingPaintUpdated(paintInfoStr: String) {
        // Updates are dropped while no paint is being edited, and also when the string cannot be
        // deserialized.
        val paintInfo = editingPaintInfo ?: return
        val webPaintInfo = deserializePaintInfo(paintInfoStr) ?: return
        // An update for a different attachment id than the one being edited is logged and ignored,
        // so a late message for another paint cannot overwrite the current one.
        if (webPaintInfo.attachId != paintInfo.attachId) {
            NoteLoggers.logger.log(
                5,
                TAG,
                "onEditingPaintUpdated, id not matched! updated:${webPaintInfo.attachId}, curr:${paintInfo.attachId}"
            )
            return
        }
        // The update runs in the lifecycle scope, so it is dropped if the fragment's lifecycle
        // ends first.
        lifecycleScope.launch { updateEditingPaint(webPaintInfo) }
    }

}
