package com.nearme.note.activity.richedit.webview

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.a_2
import androidx.core.location.m
import androidx.lifecycle.lifecycleScope
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.newpaint.NewPaintScaleUtils
import com.nearme.note.ocr.OcrConverterActivity
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.FileUtil
import com.nearme.note.util.notNullAndExists
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.LogUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Picture
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.notes.webview.container.api.UndoManager2
import com.oplus.richtext.editor.view.CoverPaintView
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import helper.MessageFormatter
import helper.common.util.IdGenerator
import helper.common.util.log.LogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback, DialogFactory.DialogOnClickListener, IDownloadListener {
    private var mMenuColor: Int = 0

    private var twoPane: Boolean = false
    private var menuBuildNewNoteIcon: ImageView? = null
    private var mSavedState: Boolean = false
    private var isFromQuickCard: Boolean = false

    private val webUndoManager: UndoManager2?
    private var mRichEditor: WVRichEditor? = null
    private var webViewContainer: NoteWebViewBridge? = null
    private var mToolBar: COUIToolbar? = null
    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null
    // paint view
    private var newPaintPresenter: NewPaintPresenter? = null
    private var mPaintView: CoverPaintView? = null
    private var mErrorCOUIToolTips: COUIDefaultTopTips? = null
    private var mDiffCOUIToolTips: COUIDefaultTopTips? = null
    private var mTipsBack: View? = null

    internal var editingPaintInfo: PaintInfo? = null
    private var clickPaintInfo: PaintInfo? = null
    private var lastEditingAttachId: String? = null
    private val scaleUtils: NewPaintScaleUtils
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    private var mIsTextDark: Boolean = false
    private var isFirstChanged: Boolean = true
    private var mAddQuickNote: MenuItem? = null
    private var mAddWidgetBtn: MenuItem? = null

    override fun undoAvailable(available: Boolean) {
        LogHelper.logValue(
            "undoAvailable: ",
            available,
            NoteLoggers.untitledLogger,
            3,
            "WVNoteViewEditFragment"
        )
        // State flags are set inside lifecycleScope, so the toolbar refresh runs after the flag is
        // stored and is dropped once the fragment's lifecycle ends. setCanUndo must stay first
        // because the three refresh calls read it.
        this.lifecycleScope.launch {
            webUndoManager?.setCanUndo(available)
            changeReUndoEnableState()
            changeReUndoDarkMode()
            updateReUndoVisibleAndEnable()
        }
    }

    /**
     * Undo is forwarded to the web editor only when it can undo and there is either no paint
     * presenter or the presenter can also undo. Otherwise the call does nothing.
     */
    fun undoEvent() {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "undoEvent")
        val webUndoManager = this.webUndoManager;
        if (webUndoManager != null) {
            if (webUndoManager.canUndo()) {
                val newPaintPresenter = this.newPaintPresenter;
                if (newPaintPresenter == null || newPaintPresenter.canUndo()) {
                    webUndoManager.undo()
                    return
                }
            }
        }
    }

    open fun updateAddWidgetMenuVisible() {
        if (!this.isAdded()) {
            return
        }
        val isEncrypted = this.noteBookViewModel.isCurrentDetailFolderEncrypted()
        val isRecycledNode = this.isRecycledNote()
        val richEditor = this.mRichEditor;
        val absToolbar = richEditor?.getAbsToolbar()
        val toolBar = absToolbar?.toolbarView3
        // The toolbar counts as in edit mode only when the editor, its toolbar and toolbarView3
        // all exist.
        val inToolMode = richEditor != null && absToolbar != null && toolBar != null && toolBar.isInEditMode

        val mAddWidgetBtn = this.mAddWidgetBtn
        if (mAddWidgetBtn != null) {
            // The widget entry is hidden for encrypted folders, recycled notes, children mode,
            // toolbar edit mode, or devices without widget support.
            mAddWidgetBtn.setVisible(!isEncrypted && !isRecycledNode && WidgetUtils.isSupportWidget() && !UiHelper.isChildrenMode() && !inToolMode)
        }
    }

    /**
     * Missing metadata is shown as time 0 for both alarm and top time.
     */
    fun updateAlarmTime() {
        run {
            val mNoteTimeLinearLayout = this.mNoteTimeLinearLayout;
            if (mNoteTimeLinearLayout != null) {
                val mRichData = this.mViewModel.mRichData;
                val metadata = mRichData?.getMetadata()
                val alarmTime = metadata?.alarmTime ?: 0L
                mNoteTimeLinearLayout.updateAlarmTime(alarmTime)
            }
        }
        run {
            val mNoteTimeLinearLayout = this.mNoteTimeLinearLayout;
            if (mNoteTimeLinearLayout != null) {
                val mRichData = this.mViewModel.mRichData;
                val metadata = mRichData?.getMetadata()
                val topTime = metadata?.topTime ?: 0L
                mNoteTimeLinearLayout.updateTopTime(topTime)
                return
            }
        }
    }

    fun updateBackBtn() {
        // Runs only while creating a note, only on the first change, and only once the content is
        // non-empty. isFirstChanged is cleared after the block even when an early return@setIcon
        // skips the icon, so the icon is never retried.
        if (!this.mViewModel.mIsCreateNote || !this.isFirstChanged || isEmpty(this.mViewModel.mRichData)) {
            return
        }
        run setIcon@{
            val activities = MyApplication.myApplication.activities;
            if (!activities.isEmpty()) {
                val activity = MessageFormatter.getFromEnd(activities, 1) as Activity?
                NoteLoggers.untitledLogger.log(4, "ActivityUtil", "activity:" + activity)
                // When the newest tracked activity is a quick-note or OCR screen, the navigation
                // icon is left as those screens set it.
                if (activity is QuickNoteViewRichEditActivity) {
                    return@setIcon
                }
            }
            val activities1 = MyApplication.myApplication.activities;
            if (!activities1.isEmpty()) {
                val activity = MessageFormatter.getFromEnd(activities1, 1) as Activity?
                NoteLoggers.untitledLogger.log(4, "ActivityUtil", "activity:" + activity)
                if (activity is OcrConverterActivity) {
                    return@setIcon
                }
            }
            // Split mode or a quick-card launch shows a cancel icon instead of the back arrow.
            val id = if (this.mViewModel.split || this.isFromQuickCard) {
                R.drawable.ic_cancel_third_log
            } else {
                R.drawable.back_arrow_normal
            }
            val context = this.getContext();
            if (context == null) {
                return@setIcon
            }
            val drawable = AppCompatResources.getDrawable(context, id)
            if (drawable == null) {
                return@setIcon
            }
            // Auto-mirroring plus the current layout direction makes the arrow point the right way
            // in RTL locales.
            drawable.setAutoMirrored(true)
            drawable.setLayoutDirection(this.getResources().getConfiguration().getLayoutDirection())
            drawable.setTint(this.mMenuColor)
            val mToolBar = this.mToolBar;
            if (mToolBar != null) {
                mToolBar.setNavigationIcon(drawable)
            }
        }
        this.isFirstChanged = false
    }

    fun updateCallLogsStatus(fromThird: Boolean) {
        // Voices and sub-attachments are read before launching, so the coroutine works on that
        // snapshot.
        val allVoices = this.mViewModel.allVoices
        val mRichData = this.mViewModel.mRichData;
        val subAttachments = mRichData?.getSubAttachments()
        this.lifecycleScope.launch {
            updateCallLogsStatusBody(allVoices, subAttachments, this@WVNoteViewEditFragment, fromThird)
        }
    }

    fun updateContent(updateContentEndCb: (() -> Unit)?) {
        val richData =
            mViewModel.mRichData;
        // Without loaded rich data there is nothing to render, and updateContentEndCb is never
        // invoked.
        if (richData == null) {
            return;
        }
        this.initiateContent(richData, true, true, FragmentSupplier3(0, updateContentEndCb))
    }

    fun updateCoverDoodle() {
        val logger: LogUtils = NoteLoggers.untitledLogger;
        val tag = "WVNoteViewEditFragment";
        logger.log(3, tag, "updateCoverDoodle")
        LogHelper.logValue("isSupportOverlayPaint:", ConfigUtils.isSupportOverlayPaint(), logger, 3, tag)
        val coverDoodlePresenter: CoverDoodlePresenter? = this.mCoverDoodlePresenter
        logger.log(3, tag, "initialized:" + coverDoodlePresenter?.initialized)
        if (ConfigUtils.isSupportOverlayPaint()) {
            val presenter: CoverDoodlePresenter? = this.mCoverDoodlePresenter
            if (presenter != null) {
                if (presenter.initialized) {
                    LogHelper.logValue("savedState", this.mSavedState, logger, 3, tag)

                    // Cached doodle files are used only after a saved-state restore and only when
                    // both the image and data caches exist. Otherwise the cover is rebuilt from
                    // the note's attachments.
                    if (this.mSavedState && notNullAndExists(this.mViewModel.cacheImageFile()) && notNullAndExists(
                            this.mViewModel.cacheDataFile()
                        )
                    ) {
                        logger.log(3, tag, "updateCoverDoodle cache")
                        val paintView: CoverPaintView? = this.mPaintView;
                        if (paintView != null) {
                            val imagePath = this.mViewModel.cacheImageFile().getAbsolutePath()
                            val dataPath = this.mViewModel.cacheDataFile().getAbsolutePath()
                            // The cache data path is passed for both of the last two arguments.
                            paintView.load(imagePath, dataPath, this.mViewModel.cacheDataFile().getAbsolutePath())
                        }
                    } else {
                        logger.log(3, tag, "updateCoverDoodle new")
                        val context = this.getContext();
                        if (context != null) {
                            val richData: RichData? = this.mViewModel.mRichData;
                            val coverPicPath = richData?.getCoverPictureAttachment()?.absolutePath(context)
                            val richData1: RichData? = this.mViewModel.mRichData;
                            val coverPaintPath = richData1?.findSunAttachmentCover()?.absolutePath(context)
                            m.b(
                                "load coverPicPath:",
                                coverPicPath,
                                logger,
                                3,
                                tag
                            )
                            m.b(
                                "load coverPaintPath:",
                                coverPaintPath,
                                logger,
                                3,
                                tag
                            )
                            // A cover needs both the picture path and the paint path. If either is
                            // missing, the paint view is shown empty and cleared.
                            if (coverPicPath != null && coverPaintPath != null) {
                                if (FileUtil.isFileExist(coverPicPath) && FileUtil.isFileExist(
                                        coverPaintPath
                                    )
                                ) {
                                    val paintView: CoverPaintView? = this.mPaintView;
                                    if (paintView != null) {
                                        paintView.load(coverPicPath, coverPaintPath, coverPaintPath)
                                    }
                                    logger.log(3, tag, "load coverPaintPath ok")
                                } else {
                                    val paintView: CoverPaintView? = this.mPaintView;
                                    if (paintView != null) {
                                        // 0 is View.VISIBLE and 8 is View.GONE, here and in the
                                        // tips methods.
                                        paintView.setVisibility(0)
                                    }

                                    logger.log(3, tag, "load coverData is not exist")
                                    // The paint file is missing on disk, so the doodle is looked
                                    // up again and loading resumes in the callback with the same
                                    // paths.
                                    this.mViewModel.reFindDoodle {
                                        data -> this.updateCoverDoodleLambda(this, coverPicPath, context, coverPaintPath, data)
                                    }
                                }
                            } else {
                                val paintView: CoverPaintView? = this.mPaintView;
                                if (paintView != null) {
                                    paintView.setVisibility(0)
                                }

                                val paintView1: CoverPaintView? = this.mPaintView;
                                if (paintView1 != null) {
                                    paintView1.clear()
                                }

                                logger.log(3, tag, "load coverPaintPath clear")
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * The backdrop and the diff tip share one visibility. handleToolTipsChanged then receives the
     * new state.
     */
    fun updateDiffErrorTipsShow(show: Boolean) {
        if (show) {
            val tipsBack: View? = this.mTipsBack;
            if (tipsBack != null) {
                tipsBack.setVisibility(0)
            }

            val diffToolTips: COUIDefaultTopTips? = this.mDiffCOUIToolTips;
            if (diffToolTips != null) {
                diffToolTips.setVisibility(0)
            }

        } else {
            val tipsBack: View? = this.mTipsBack;
            if (tipsBack != null) {
                tipsBack.setVisibility(8)
            }

            val diffToolTips: COUIDefaultTopTips? = this.mDiffCOUIToolTips;
            if (diffToolTips != null) {
                diffToolTips.setVisibility(8)
            }

        }
        this.handleToolTipsChanged(this.mDiffCOUIToolTips, show)
    }

    /**
     * Edit state refers to a paint attachment by id in three places: editingPaintInfo,
     * clickPaintInfo and lastEditingAttachId. When an attachment is re-keyed, all three must
     * follow or later edits will look up a stale id. Nothing changes unless both ids are
     * non-empty. A null newPaintId keeps the existing paintId.
     */
    fun updateEditingPaintAttachId(oldAttachId: String?, newAttachId: String?, newPaintId: String?) {
        if (oldAttachId != null && oldAttachId.length != 0 && newAttachId != null && newAttachId.length != 0) {
            val editingPaintInfo = this.editingPaintInfo
            if (editingPaintInfo != null && editingPaintInfo.attachId == oldAttachId) {
                this.editingPaintInfo = editingPaintInfo.copy(
                    attachId = newAttachId,
                    paintId = newPaintId ?: editingPaintInfo.paintId
                )
            }

            val clickPaintInfo = this.clickPaintInfo;
            if (clickPaintInfo != null && clickPaintInfo.attachId == oldAttachId) {
                this.clickPaintInfo = clickPaintInfo.copy(
                    attachId = newAttachId,
                    paintId = newPaintId ?: clickPaintInfo.paintId
                )
            }

            if (this.lastEditingAttachId == oldAttachId) {
                this.lastEditingAttachId = newAttachId
            }

        }
    }

    fun updateErrorTipsShow(show: Boolean) {
        val tipsBack = this.mTipsBack;
        if(tipsBack != null) {
            tipsBack.setVisibility(if (show) 0 else 8)
        }
        val errorCOUIToolTips = this.mErrorCOUIToolTips;
        if(errorCOUIToolTips != null) {
            errorCOUIToolTips.setVisibility(if (show) 0 else 8)
        }
        this.handleToolTipsChanged(this.mErrorCOUIToolTips, show)
        // Call-content tips are rechecked because the error tip may have taken or freed the tip
        // area.
        this.checkShowCallContentTips()
    }

    fun updateImageWithBitmap(
        bitmap: Bitmap,
        noteId: String,
        originalData: Data,
        richData: RichData,
        dataPosition: Int,
        shouldScroll: Boolean,
        shouldShowToast: Boolean,
        function: (() -> Unit)?
    ) {
        NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragment", "updateImageWithBitmap")
        val context = this.getContext();
        if (context == null) {
            return
        }
        // Each bitmap gets a freshly generated attachment id. Its picture size is taken from the
        // bitmap, for example 1080x1920.
        val attachment = Attachment(
            IdGenerator.generateId("toString(...)"),
            noteId,
            0,
            picture = Picture(bitmap.width, bitmap.height)
        )
        val saved: Boolean = FileUtil.saveBmpToFile(bitmap, attachment.absolutePath(context))
        // If writing the file fails, webItems and the web view are left untouched.
        if (!saved) {
            return
        }
        val data = Data(2, attachment = attachment)
        // Replaces the item in place. dataPosition must be a valid index of webItems, or set
        // throws IndexOutOfBoundsException.
        richData.webItems.set(dataPosition, data)
        mViewModel.dataController.updateImage(attachment, webViewContainer, originalData, shouldScroll, function)

        // The follow-up, including the optional toast, runs on the main dispatcher after the data
        // update has been issued.
        this.lifecycleScope.launch(Dispatchers.Main) {
            updateImageWithBitmapBody(shouldShowToast, this@WVNoteViewEditFragment)
        }
    }

    fun updateMenuBuildNewNoteIconVisibility() {
        val menuBuildNewNoteIcon = this.menuBuildNewNoteIcon;
        if (menuBuildNewNoteIcon != null) {
            // Two-pane layouts hide the new-note icon.
            menuBuildNewNoteIcon.setVisibility(if (this.twoPane) 8 else 0)
        }
    }

    /**
     * Visibility is settled before the enable state and individual items are updated. The widget
     * check relies on the toolbar's edit mode.
     */
    fun updateMenus() {
        this.updateLargeMenu()
        this.updateToolbarMenuVisible()
        this.updateAddWidgetMenuVisible()
        this.updateToolBarMenuEnable()
        this.updateToolBarMenu(R.id.menu_top_note)
        this.updateToolBarMenu(R.id.menu_encrypt)
        this.updateAiMenuImg()
        this.updateUIAboutEncrypt()
        this.updateQuickToolbar()
    }

    fun updatePaintRectAndScale(paintView: CoverPaintView, rect: Rect?) {
        val currentScaleValue = this.scaleUtils.getCurrentScaleValue()
        a_2.d(
            "updatePaintRectAndScale,currentScale:",
            currentScaleValue,
            NoteLoggers.untitledLogger,
            3,
            "WVNoteViewEditFragment"
        )
        // Scale is applied before the render rect so the rect is laid out at the current scale.
        paintView.setPaintScale(currentScaleValue)
        if (rect != null) {
            paintView.debugLog("updatePaintVisibleFromLoad enter rect=" + rect)
            paintView.setRendRectOnly(RectF(rect))
            paintView.debugLog("updatePaintVisibleFromLoad done rect=" + rect)
        }
        // paintRect is assigned even when rect is null, which clears any previous rect.
        paintView.paintRect = rect
    }

    open fun updateQuickBackground(skinId: String) {

    }

    open fun updateQuickToolbar() {
        if (!this.isAdded()) {
            return
        }
        val addQuickNote = this.mAddQuickNote;
        if (addQuickNote != null) {
            val activity: Context? = this.getActivity();
            val drawable = VectorDrawableCompat.create(
                this.getResources(),
                R.drawable.note_ic_add_normal,
                activity?.theme
            )
            if (drawable != null) {
                if (addQuickNote.isEnabled()) {
                    // -16777216 is 0xFF000000 (opaque black) and -1 is 0xFFFFFFFF (opaque white).
                    // Dark text gets a black icon.
                    drawable.setTint(if (this.mIsTextDark) -16777216 else -1)
                } else {
                    val context = this.getContext();
                    if (context != null) {
                        // A disabled item uses the shared disabled menu color regardless of text
                        // darkness.
                        drawable.setTint(context.getColor(R.color.note_menu_normal_disable_color))
                    }
                }

                addQuickNote.setIcon(drawable)
            }
        }
    }
}
