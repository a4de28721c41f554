package com.nearme.note.activity.richedit.webview

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper.Companion.updateLargeImgMenu
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper.Companion.updateRedoUndoVisible
import com.nearme.note.main.BaseFragment
import com.nearme.note.util.FileUtil
import com.nearme.note.util.SortRule
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.NoteOsdkProxyS
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.utils.ToolbarShowHelper
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.content.TraditionToolbarController
import com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.ToolbarExtraView
import com.oplus.richtext.editor.view.toolbar.view.TraditionToolbarView
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.doodleengine.util.dp2px
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback, DialogFactory.DialogOnClickListener,
    IDownloadListener {

    private var webViewContainer: NoteWebViewBridge? = null
    private var mPaintView: CoverPaintView? = null

    private var mRichEditor: WVRichEditor? = null

    private var mDividerLineView: View? = null

    private var mAiMenuImgPad: ImageView? = null

    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null

    private var twoPane = false

    var editingPaintInfo: PaintInfo? = null

    internal var tableToolPanel: TableToolPanel? = null

    internal fun updateDividerLine(scrollY: Int) {
        val context = context ?: return
        val noteTimeBarHeight = context.resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.note_time_bar_height)
        val noteTitleLineHeight = context.resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.note_title_line_height)
        val noteTitleLineMarginTop = context.resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.note_title_line_margin_top)
        val addHeight = noteTimeBarHeight + noteTitleLineHeight + noteTitleLineMarginTop
        // Divider alpha ramps across the title line. For example, with time bar 40, margin 8 and
        // line 20, scrollY 58 gives (58-40-8)/20 = 0.5. Between the time bar and the margin the
        // value is negative.
        val v: Float = when {
            scrollY < noteTimeBarHeight -> {
                0f
            }
            scrollY <= addHeight -> {
                // A zero line height would divide by zero, so the divider is treated as fully
                // shown.
                if (noteTitleLineHeight != 0) {
                    (scrollY - noteTimeBarHeight - noteTitleLineMarginTop).toFloat() / noteTitleLineHeight.toFloat()
                } else {
                    1f
                }
            }
            else -> {
                1f
            }
        }
        mDividerLineView?.alpha = v
    }

    // 更新涂鸦按钮显隐
    private fun updateDoodleButtonVisibility() {
        val isVisible = isToolbarVisibleWhenInOverlayMode()
        val isOpenForceTextMode = context?.run {
            // The default for a missing preference differs by platform. On newer builds with the
            // second feature, force-text mode defaults to off; otherwise it defaults to on.
            if(OplusFeatureConfigManagerProxy.isSecondFeatureEnabled() && NoteOsdkProxyS.getSdkVersion() >= 36) {
                getSharedPreferences("quick_input_switch_status",Context.MODE_PRIVATE).
                getBoolean("quick_input_switch_key",false)
            } else {
                getSharedPreferences("quick_input_switch_status",Context.MODE_PRIVATE).
                getBoolean("quick_input_switch_key",true)
            }
        } ?: false
        // 1：同步快捷输入开关状态
        val toolbarController = mRichEditor?.getMToolbar()
        if (toolbarController is TraditionToolbarController) {
            // Toolbar state is only rewritten when the flag actually changes, which avoids a full
            // adapter refresh on every call.
            if (toolbarController.pendingInsetsFlag !=isOpenForceTextMode){
                toolbarController.pendingInsetsFlag = isOpenForceTextMode
                // 更新 ExtraItem
                val extraPanel = toolbarController.extraPanel
                if (extraPanel != null) {
                    val paintResId = R.string.paint_entry
                    // The paint entry is hidden while force-text mode is on.
                    val isPaintVisible = !isOpenForceTextMode
                    val adapter = extraPanel.extraView?.adapter
                    if (adapter is ToolbarExtraView.ExtraItemAdapter) {
                        adapter.visibleItems.find { it.titleRes == paintResId }?.let { item ->
                            if (item.isVisible != isPaintVisible) {
                                item.isVisible = isPaintVisible
                                adapter.refreshVisibleItems()
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
            val toolbarView3 = toolbarController.getToolbarView3()
            if (toolbarView3 is TraditionToolbarView) {
                // 2: 更新 padding
                val context = toolbarView3.context
                // When the toolbar is shown in overlay mode, 86dp is reserved on both sides for
                // the paint tool menu; otherwise there is no padding.
                val paintToolMenuSpacePX = if(isVisible) context.dp2px(86f) else 0
                toolbarView3.layout.setPadding(paintToolMenuSpacePX, 0, paintToolMenuSpacePX, 0)
            }
        }
    }

    private fun updateIsCallDetail() {
        val callDetailEffectiveInWV = isCallDetailEffectiveInWV()
        mRichEditor?.setCallDetail(callDetailEffectiveInWV)
        // The large menu is only refreshed when call detail takes effect. Turning it off does not
        // rebuild the menu here.
        if (callDetailEffectiveInWV) {
            updateLargeMenu()
        }
    }

    /**
     * @param isSpecialCallDetail Whether it's the special call detail. If it is, different menu items will be hidden
     */
    private fun updateLargeMenu(isSpecialCallDetail:Boolean = false) {
        val shouldShowTop =
            activity?.let { ToolbarShowHelper.shouldShowTopToolbar(it, twoPane, getWebFragmentWidth()) } ?: false
        val isCallDetailEffectiveInWV = isCallDetailEffectiveInWV()
        val isQuickNote = activity is QuickNoteViewRichEditActivity
        NoteLoggers.basic.log(3, "WVNoteViewEditFragment", "updateLargeMenu: shouldShowTop:$shouldShowTop" +" isCallDetailEffectiveInWV:"+isCallDetailEffectiveInWV+" isSpecialCallDetail:$isSpecialCallDetail"+",isQuickNote:$isQuickNote")
        getMUiHelper().dismissTextMenu()
        updateNavigationIcon()
        // Special call detail forces the top-toolbar layout even when the other conditions would
        // pick the bottom one.
        if ((shouldShowTop && !isCallDetailEffectiveInWV && !isQuickNote) || isSpecialCallDetail) {
            // This is a shared static flag set from the current note. A recycled note shows the
            // top toolbar with every insert entry and undo/redo hidden.
            RichUiHelper.fontScaleInitialized = isRecycledNote()
            if (RichUiHelper.fontScaleInitialized) {
                updateLargeImgMenu(
                    this,
                    isNeedShowAIMenu = false,
                    isSpeechMenuVisible = false,
                    isAddImgVisible = false,
                    isAddPaintVisible = false,
                    isAddCheckListVisible = false,
                )
                updateRedoUndoVisible(false, false, this)
            } else {
                val currentActivity = activity
                // This call sets the AI pad icon's visibility, and the next statement reads that
                // visibility. The order must be kept.
                getAigcTextHelper().isShowAIMenu(mAiMenuImgPad)
                updateLargeImgMenu(
                    this,
                    isNeedShowAIMenu = (mAiMenuImgPad?.visibility == View.VISIBLE),
                    isSpeechMenuVisible = currentActivity?.let { SpeechAgentFactory.isEnabled(it) } ?: true,
                    isAddImgVisible = !isQuickNote,
                    isAddPaintVisible = true,
                    isAddCheckListVisible = true
                )
                // During voice input the undo/redo buttons keep their current state.
                if (!getMViewModel().isVoiceInput()) {
                    if (com.heytap.cloud.sdk.base.b.c(this) && isHideReUndoBtn()) {
                        updateRedoUndoVisible(false, false, this)
                    } else {
                        updateRedoUndoVisible(true, false, this)
                    }
                }
                showOrHideRichMenu()
                // In top-toolbar mode the table panel is hidden and its toolbar suppressed; the
                // table menu moves into the large toolbar instead.
                tableToolPanel?.setNeedShowToolBar(false)
                tableToolPanel?.setVisible(View.GONE)
                switchTableEditMenuInWv(isNeedShowTableMenu(), true)
            }
        } else {
            updateLargeImgMenu(
                this, false,
                isSpeechMenuVisible = false,
                isAddImgVisible = false,
                isAddPaintVisible = false,
                isAddCheckListVisible = false
            )
            // In bottom-toolbar mode the table panel supplies its own toolbar, and redo/undo uses
            // the second flag position instead of the first.
            tableToolPanel?.setNeedShowToolBar(true)

            switchTableEditMenuInWv(isNeedShowTableMenu(), false)
            if (!getMViewModel().isVoiceInput()) {
                if (com.heytap.cloud.sdk.base.b.c(this) && isHideReUndoBtn()) {
                    updateRedoUndoVisible(false, false, this)
                } else {
                    updateRedoUndoVisible(false, true, this)
                }
            }
            showOrHideRichMenu()
        }
    }

    private fun updateNavigationIcon() {
        lifecycleScope.launch(Dispatchers.Default) {
            // Reading isTaskRoot needs the activity. If the fragment is detached, the coroutine
            // exits quietly.
            val isTask = activity?.isTaskRoot ?:  return@launch
            NoteLoggers.basic.log(3, "WVNoteViewEditFragment", "isTaskRoot:$isTask")
            withContext(Dispatchers.Main) {
            }
        }
    }

    private fun updateNoteTime(createTime: Long,updateTime: Long) {
        mNoteTimeLinearLayout?.let {
            // Sort rule 1 and newly created notes show the creation time; otherwise the update
            // time is shown.
            if (SortRule.readSortRule() == 1 || getMViewModel().getMIsCreateNote()) {
                it.updateNoteTime(createTime)
            } else {
                it.updateNoteTime(updateTime)
            }
        }
    }

    private fun updatePaintImageVersion() {
        NoteLoggers.basic.log(3, "WVNoteViewEditFragment", "updatePaintImageVersion")
        val richData = getMViewModel().getMRichData() ?: return
        val noteGuid = richData.getNoteGuid() ?: return
        // Both IDs come from editingPaintInfo. If either is missing, nothing is updated.
        val attachId = editingPaintInfo?.getAttachId() ?: return
        val paintId = editingPaintInfo?.getPaintId() ?: return
        // The attachment is built only to resolve paths from the attach ID and note GUID; the 0 is
        // its type argument as passed.
        val attachment = Attachment(attachId, noteGuid, 0)
        // If the paint file is not on disk yet, the web view is left untouched, so it never points
        // at a missing file.
        if(!FileUtil.isFileExist(attachment.absolutePath(MyApplication.appContext))){
            return
        }
        // The paint is pushed back as an existing, no-longer-editing entry, keyed by its
        // attachment ID.
        webViewContainer?.updatePaint(
            attachId, PaintInfo(
                isNew = false,
                attachmentId = attachment.getAttachmentId(),
                paintId = paintId,
                relativePath = attachment.relativePath(),
                isEditing = false
            ), null
        )
    }

}
