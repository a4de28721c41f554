package com.nearme.note.activity.richedit.webview

import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.NoteDetailSkinWindow
import com.nearme.note.activity.richedit.PaintNoteStatisticsHelper
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ControlledRunner
import com.oplus.notes.webview.container.api.AttachFile
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import app.shared.helper.fragment.MessageBuilder
import android.graphics.Bitmap
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var newPaintPresenter: NewPaintPresenter? = null
    var skinWindow: NoteDetailSkinWindow? = null
    private var mPaintView: CoverPaintView? = null
    var mAiPaintTempFilePath: String? = null
    private var webContentInited = false
    var editingPaintInfo: PaintInfo? = null
    private var isExitAndSavingPaint = false
    var editingPaintHasLoad = false
    private var onPausing = false
    private var twoPane = false
    private var mPendingCropAfterSave: String? = null

    private var webViewContainer: NoteWebViewBridge? = null

    private fun saveAndLoadNewPaint(newPaintInfo: PaintInfo?, switchEditPaint: Boolean = false, isExists: Boolean = false, noNeedSave: Boolean = false, saveEditingPaintComplete: (() -> Unit)? = null, loadNewPaintComplete: (() -> Unit)? = null) {
        val lastEditingPaintInfo: PaintInfo? = editingPaintInfo
        lifecycleScope.launch { saveAndLoadNewPaintCoroutine(switchEditPaint, this@WVNoteViewEditFragment, newPaintInfo) }
        // When there is neither an old nor a new paint, both callbacks still run, so callers can
        // rely on them being invoked on every path.
        if (lastEditingPaintInfo == null && newPaintInfo == null) {
            saveEditingPaintComplete?.invoke()
            loadNewPaintComplete?.invoke()
            NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "saveAndLoadNewPaint no need")
            return
        }
        tpLog("saveAndLoadNewPaint begin new=${newPaintInfo?.attachId}, old=${lastEditingPaintInfo?.attachId}")
        NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "saveAndLoadNewPaint, paintInfo:$newPaintInfo, oldPaintInfo:$lastEditingPaintInfo")
        // Reopening the paint that is already being edited is a no-op that still fires both
        // callbacks. Two null ids also compare equal here, but the case above has already returned
        // for that.
        if (lastEditingPaintInfo?.attachId == newPaintInfo?.attachId) {
            NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "saveAndLoadNewPaint same")
            saveEditingPaintComplete?.invoke()
            loadNewPaintComplete?.invoke()
            return
        }
        // While the old paint is being saved and exited, undo and redo are turned off, so the
        // presenter's history cannot be used during the switch.
        if (lastEditingPaintInfo != null) {
            NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "lastEditingPaintInfo != null")
            isExitAndSavingPaint = true
            newPaintPresenter?.canUndo = false
            newPaintPresenter?.canRedo = false
        }
        if (newPaintInfo != null) {
            PaintNoteStatisticsHelper.onNewPaintEditing(newPaintInfo)
        }
        val saveAttachId = newPaintPresenter?.savingPaintAttachId
        if (saveAttachId != null) {
            NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "saveAndLoadNewPaint no need to save, newPaintSkin=${newPaintInfo?.backgroundType}")
            if (newPaintInfo != null && newPaintInfo.isNewInserted == true) {
                NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "saveAndLoadNewPaint rm ${newPaintInfo.paintId}")
                webViewContainer?.setSummaryVisibleDefault(newPaintInfo.paintId)
                webViewContainer?.setStrikeDefault()
            }
            loadNewPaintComplete?.invoke()
            // Only an exit from the paint that is still being saved goes on
            if (saveAttachId == lastEditingPaintInfo?.attachId && newPaintInfo == null) {
                NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "saveAndLoadNewPaint exit paint need continue")
            } else {
                return
            }
        }
        // With no rich data yet, a random guid is used for this save only.
        val newGuid: String = mViewModel.mRichData?.noteGuid ?: UUID.randomUUID().toString()
        val oldPaintInfo = if (lastEditingPaintInfo != null) {
            // An old paint with no background type takes the skin window's last web background, so
            // the save keeps the visible skin.
            if ((lastEditingPaintInfo.backgroundType).isNullOrEmpty()) {
                lastEditingPaintInfo.backgroundType = skinWindow?.lastWebBgTypeStr
            }
            lastEditingPaintInfo
        } else null
        // With noNeedSave the old paint is still dropped from editing, but savePaintInner gets
        // null in its place.
        val lastPaintInfo = if (noNeedSave) {
            NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "noNeedSave")
            null
        } else oldPaintInfo
        savePaintInner(newGuid, lastPaintInfo, newPaintInfo, true, skinWindow?.hasClickSkinWindow == true, switchEditPaint) { savePaintInfo, isSaveSuccess, modifyRichN: Boolean ->
            saveEditingPaintComplete?.invoke()
            // A crop requested during the save runs once the save finishes. The saved attach id is
            // preferred over the pending one, and the flag is cleared before clickCrop so it can
            // only fire once.
            mPendingCropAfterSave?.let { pendingAttachId ->
                val finalAttachId = savePaintInfo?.attachId ?: pendingAttachId
                mPendingCropAfterSave = null
                clickCrop(finalAttachId, this)
                NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "\n                    crop_paint_tag savePaintInner回调: 检测到待裁剪标志并执行完成\n                    pendingAttachId=$pendingAttachId\n                    savePaintInfo.attachId=${savePaintInfo?.attachId}\n                    finalAttachId=$finalAttachId\n                    clickCrop已调用完成\n                ".trimIndent())
            }
            // Only leaving paint mode, with no new paint, runs the fragment-level helper.
            if (newPaintInfo == null) lifecycleScope.launch { saveAndLoadNewPaintFragmentHelper(this@WVNoteViewEditFragment) }
            // Without a paint view, the new paint is never loaded and loadNewPaintComplete never
            // runs on this path.
            mPaintView?.let { paintView ->
                lifecycleScope.launch { saveAndLoadNewPaintViewHelper(newPaintInfo, this@WVNoteViewEditFragment, savePaintInfo, modifyRichN, paintView, loadNewPaintComplete, lastPaintInfo, newGuid, isExists) }
            }
        }
        // editingPaintInfo switches to the new paint right after the save starts, without waiting
        // for its callback. The old value survives only in lastEditingPaintInfo, which was
        // captured earlier.
        editingPaintInfo = newPaintInfo
        NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "赋值后editingPaintInfo 1: attachId=${editingPaintInfo?.attachId}\npaintId=${editingPaintInfo?.paintId}\nimagePath=${editingPaintInfo?.imagePath}\ndataPath=${editingPaintInfo?.dataPath}\nimageWidth=${editingPaintInfo?.imageWidth}\nimageHeight=${editingPaintInfo?.imageHeight}\nbackgroundType=${editingPaintInfo?.backgroundType}\nisNewInserted=${editingPaintInfo?.isNewInserted}\naddToHistory=${editingPaintInfo?.addToHistory}\nvisibleRect=${editingPaintInfo?.visibleRect}\ntopContentInfo=${editingPaintInfo?.topContentInfo}\nbottomContentInfo=${editingPaintInfo?.bottomContentInfo}\nmixtureId=${editingPaintInfo?.mixtureId}")
        // The new paint counts as not loaded until the view helper loads it.
        editingPaintHasLoad = false
    }

    /**
     * Turns the current selection into Data entries from the rich data and saves them. Nothing
     * happens when the json cannot be parsed, when there is no rich data, or when no entry
     * resolves.
     */
    private fun saveBlocks() {
        webViewContainer?.getSelectionInfo { blockJson: String ->
            // Unparseable block json is ignored
            val attachFiles = runCatching {
                Gson().fromJson<List<AttachFile>>(blockJson, object : TypeToken<List<AttachFile>>() {}.type)
            }.getOrNull() ?: return@getSelectionInfo
            // Entries missing either an id or a type cannot be looked up and are dropped.
            val validFiles = attachFiles.filter { it.attachId != null && it.attachType != null }
            NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "saveBlocks: $validFiles")
            val richData = mViewModel.mRichData ?: return@getSelectionInfo
            val dataList = ArrayList<Data>()
            for (file in validFiles) {
                val attachType = file.attachType
                val data = if (attachType != null) {
                    file.attachId?.let { attachId ->
                        WVDragAndDropHelper.getDataAndAttachmentType(richData, getDragViewType(attachType), attachId).first
                    }
                } else null
                if (data != null) {
                    dataList.add(data)
                }
            }
            if (dataList.isEmpty()) return@getSelectionInfo
            lifecycleScope.launch { saveBlocksCoroutine(this@WVNoteViewEditFragment, dataList, richData) }
        }
    }

    private val saveBlocksRunner by lazy { ControlledRunner<Any?>() }

    @Throws(IOException::class)
    private fun saveComposedBitmapToTemp(bitmap: Bitmap): String {
        val fileName = "temp_aipaint_paint_${System.currentTimeMillis()}.png"
        val cacheDir = context?.cacheDir ?: run {
            NoteLoggers.instance.error("WVNoteViewEditFragmentAiPaint", "saveComposedBitmapToTemp: cacheDir is null")
            throw IOException("Cache directory is not available")
        }
        val tempFile = File(cacheDir, fileName)
        val filePath = tempFile.absolutePath
        NoteLoggers.instance.log(3, "WVNoteViewEditFragmentAiPaint", "saveComposedBitmapToTemp: saving to $filePath")
        if (!FileUtil.saveBmpToFile(bitmap, filePath)) {
            NoteLoggers.instance.error("WVNoteViewEditFragmentAiPaint", "saveComposedBitmapToTemp: failed to save bitmap")
            throw IOException("Failed to save bitmap to temp file")
        }
        mAiPaintTempFilePath = filePath
        NoteLoggers.instance.log(3, "WVNoteViewEditFragmentAiPaint", "saveComposedBitmapToTemp: saved successfully to $filePath")
        return filePath
    }

    private fun saveEvent() {
        NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "saveEvent")
        saveNoteByCompleteImageOnClick()
    }

    /**
     * Nothing is saved while a summary is running or before the web content is initialised.
     */
    private fun saveNote(isSaveWithNode: Boolean, jumpToTwoPane: Boolean = false) {
        if (checkIsDoingSummary() || !webContentInited) return
        // Empty rich data is skipped unless the fragment is being destroyed or jumping to
        // two-pane, so an empty note is processed only on the way out.
        if (activity != null && isEmpty(mViewModel.mRichData)) {
            if (!isFragmentDestroying() && !jumpToTwoPane) {
                NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "richData is Empty bug not isFinishing")
                return
            }
        }
        val isPaintChange: Boolean = newPaintPresenter?.isPaintChange ?: false
        if (twoPane) {
            NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "saveNoteIfNeed on twoPane and fragment isRemoving:$isRemoving,activity.isFinishing:${activity?.isFinishing}")
            if (isFragmentDestroying()) {
                mViewModel.verifyDataForRecycle(mViewModel.contentHasTable)
            } else {
                mViewModel.verifyDataForRecycle(mViewModel.contentHasTable)
            }
        } else {
            mViewModel.verifyDataForRecycle(mViewModel.contentHasTable)
        }
        // A note that needs no save only checks sync and records a statistic with false.
        mViewModel.checkNoteState(isPaintChange) { needSaveNote, noteWithAttachments ->
            if (needSaveNote) {
                saveNoteAndDoodle(needSync = true, isSaveWithNode = isSaveWithNode, richNoteWithAttachments = noteWithAttachments)
                mCoverDoodlePresenter?.doodleChanged = false
            } else {
                mViewModel.checkNeedSyncNote(context)
                setSaveStatistic(false)
            }
            // When saving was triggered by a pause and the fragment is still ready, the pause save
            // runs afterwards on the main thread.
            if (MessageBuilder.isFragmentReady(this) && this.onPausing) {
                NoteLoggers.instance.log(3, "WVNoteViewEditFragment", "onPause saveNoteByCompleteImageOnClick")
                lifecycleScope.launch(Dispatchers.Main) { saveNoteOnPauseCoroutine(this@WVNoteViewEditFragment) }
            }
        }
    }
}
