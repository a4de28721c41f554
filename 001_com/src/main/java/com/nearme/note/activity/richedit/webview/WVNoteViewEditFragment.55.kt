package com.nearme.note.activity.richedit.webview

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.activity.a0
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.heytap.tbl.webkit.TBLSdk
import com.heytap.tbl.webkit.WebView
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity
import com.nearme.note.external.OcrScannerManager
import com.nearme.note.external.action.ExternalActionHelper
import com.nearme.note.main.BaseFragment
import com.nearme.note.newpaint.NewPaintPresenter
import com.nearme.note.newpaint.NewPaintScaleUtils
import com.nearme.note.paint.PaintAsyncUpdateManager
import com.nearme.note.reddot.RedDotManager
import com.nearme.note.view.NoteCouiToolBar
import com.ixlalor.note.R
import com.oplus.note.common.utils.AppFeatureHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.notes.webview.container.api.SelectionInfo
import com.oplus.notes.webview.container.api.UndoManager2
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import shared.outline.helper.fragment.FragmentStateChecks

open class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {

    private companion object {
        private var supportDocScan: Boolean = false
        private var supportScanner: Boolean = false
    }
    private var cssProperty: CSSPropertyManager? = null

    var isAigcHideSoftInput: Boolean = false

    var isClickAudioToDetail: Boolean = false

    @Volatile
    internal var isEnteredWithSeamlessAnimation: Boolean = false

    var isExitAndSavingPaint: Boolean = false

    var isFromQuickCard: Boolean = false

    var isFromQuickNote: Boolean = false

    var isFromSearchNoteList: Boolean = false

    var isInBlockHorizontalSliding: Boolean = false

    var isNeedParseNote: Boolean = false

    private var mRichEditor: WVRichEditor? = null

    private var mRichRecyclerView: WebView? = null

    private var mToolBar: COUIToolbar? = null

    var maxScaleData: Float = 0f

    var minScaleData: Float = 0f

    private var newPaintPresenter: NewPaintPresenter? = null

    private var twoPane: Boolean = false

    private var webSearchOperationController: WVSearchOperationController? = null

    private val scaleUtils = NewPaintScaleUtils()

    var isFirstChanged: Boolean = false

    var isImgInsertSaved: Boolean = false

    private var webUndoManager: UndoManager2? = null

    private var webViewContainer: NoteWebViewBridge? = null
    var selectionInfo: SelectionInfo? = null

    var isContentFocus: Boolean? = null

    private val externalHelper = ExternalActionHelper()

    var tableToolPanel: TableToolPanel? = null

    fun initSupport() {
        val appContext = MyApplication.appContext
        val hqDocScanEnabled = AppFeatureHelper.isFeatureEnabled(
            appContext,
            "com.oplus.feature.hq_doc_scan_enable",
            "com.oplus.feature.hq_doc_scan_enable"
        )
        // High-quality document scan is supported only when the HQ scan data exists and the
        // feature flag is enabled.
        supportDocScan = OcrScannerManager.hasHQScanData(MyApplication.appContext) && hqDocScanEnabled
        supportScanner = OcrScannerManager.supportScanner()
        // These flags are copied to the editor only if it already exists. An editor created later
        // does not pick them up until this method runs again.
        mRichEditor?.supportDocScan = supportDocScan
        mRichEditor?.supportScanner = supportScanner
    }

    open fun initWithIWebViewContainer(webViewContainer: NoteWebViewBridge) {
        NoteLoggers.defaultLogger.log(3, "WVNoteViewEditFragment", "initWithIWebViewContainer: ")
        webUndoManager?.setWebViewContainer(webViewContainer)
        // The CSS manager and web view properties are set up only when a context is available. The
        // undo manager is given the container regardless.
        context?.let {
            cssProperty = CSSPropertyManager(it, webViewContainer)
            initWebViewProperty(webViewContainer)
        }
    }

    open fun initiateToolbar() {
        val toolbar = mToolBar ?: return
        // The toolbar setup needs an attached fragment and a context, because setSupportActionBar,
        // resources and attribute colours all depend on them. Without both, the method logs and
        // exits with nothing configured.
        if (!isAdded || context == null) {
            NoteLoggers.defaultLogger.log(3, "WVNoteViewEditFragment", " isAdded $isAdded ,ctx=${context == null}")
            return
        }
        setHasOptionsMenu(true)
        (activity as? AppCompatActivity)?.run {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        initNavigationClickListener(true)
        // In two-pane layouts the up icon is replaced by the two-pane back drawable. It is set to
        // mirror with the current layout direction so that it points correctly in RTL.
        if (twoPane) {
            val upDrawable = AppCompatResources.getDrawable(toolbar.context, R.drawable.note_detail_twopane_back)
            upDrawable?.let {
                it.isAutoMirrored = true
                it.setLayoutDirection(resources.configuration.layoutDirection)
                toolbar.navigationIcon = it
            }
        }

        toolbar.menuView?.setItemSpecialColor(R.id.menu_delete_note,
            COUIContextUtil.getAttrColor(context, R.attr.couiColorError))
        (toolbar as? NoteCouiToolBar)?.setOnDispatchTouchEventListener(ToolbarDispatchTouchListener())
        toolbar.menuView.setOverflowMenuListener(a0())
        // The dismiss listener holds only a weak reference to the fragment, so an open popup does
        // not keep a destroyed fragment alive.
        val weakReference = WeakReference(this)
        toolbar.setPopupWindowOnDismissListener(PopupDismissListener(weakReference, 0))
        initMenuBuildNewNoteIcon()
        // The red-dot lookup runs on IO, and the toolbar is updated back on Main. A value of 0
        // shows the dot and -1 hides it.
        lifecycleScope.launch(Dispatchers.IO) {
            val showRedDot = RedDotManager.shouldShowRedDot(context, "red_dot_key_setting")
            withContext(Dispatchers.Main) {
                updateRedDotState(
                    this@WVNoteViewEditFragment,
                    if (showRedDot) 0 else -1
                )
            }
        }
    }

    open fun insertOcrText(ocrResult: String, type: Int, force: Boolean) {
    }

    fun insertPaintRectAndScale(paintView: CoverPaintView, rect: Rect, finishSelect: Boolean) {
        val scaleValue = scaleUtils.getCurrentScaleValue()
        // A zero or negative bound means the block scale ratios have not been computed yet, so
        // they are calculated before either bound is read. Otherwise the paint view would receive
        // a zero scale range.
        if (maxScaleData <= 0.0f || minScaleData <= 0.0f) {
            calculateBlockScaleRatio()
        }
        // The current scale snaps to one of the two bounds. It takes the max bound when the view
        // is zoomed in (scale above 1.0) and the min bound for any scale of 1.0 or below.
        val currentScale = if (scaleValue > 1.0f) maxScaleData else minScaleData
        NoteLoggers.defaultLogger.log(3, "WVNoteViewEditFragment", "updatePaintRectAndScale, maxScaleValue:$maxScaleData, minScaleValue:$minScaleData, current:$currentScale")
        paintView.setPaintScale(scaleValue)
        paintView.updatePaintRectAndScale(rect, maxScaleData, minScaleData, currentScale, finishSelect)
    }

    open fun insertHint(hintString: String) {
    }

    fun insertNewPaint() {
        val noteGuid = mViewModel.mRichData?.noteGuid
        // The paint, folder and file each get their own random UUID. The folder UUID names the
        // .paint directory and the paint UUID names the thumbnail, both under the note's guid. A
        // null note guid would produce a literal "null" path segment.
        val paintUuid = UUID.randomUUID().toString()
        val folderUuid = UUID.randomUUID().toString()
        val fileUuid = UUID.randomUUID().toString()
        val fileDir = "/${noteGuid}/${folderUuid}.paint"
        val thumbDir = "/${noteGuid}/${paintUuid}_thumb.png"
        val paintInfo = PaintInfo(
            isNew = true,
            paintGuid = paintUuid,
            dataGuid = folderUuid,
            fileName = fileUuid,
            fileDir = fileDir,
            thumbDir = thumbDir,
            appVersion = "empty"
        )
        val args = Bundle().apply {
            putString("extra_note_id", noteGuid)
            putParcelable("extra_new_paint_info", paintInfo)
            putString("extra_folder_id", getCurrentDetailFolder()?.guid)
        }
        // The receiver is registered before the paint request is sent, so that updates produced by
        // the new paint can reach this fragment.
        PaintAsyncUpdateManager.getInstance().registerReceiver(this)
        externalHelper.doNewPaint(args)
    }

    fun insertTextToWebView(ocrResult: String, addToHistory: Boolean) {
        NoteLoggers.defaultLogger.log(3, "WVNoteViewEditFragment", "insertText: text length=${ocrResult.length}, addToHistory=$addToHistory")
        // Insertion waits 100 ms after posting to the web view. If the web view is null, nothing
        // is posted and the text is dropped.
        mRichRecyclerView?.postDelayed({ doInsertTextToWebView(this, ocrResult, addToHistory) }, 100)
    }

    fun interceptToolClick(isIntercept: Boolean) {
        // The boolean is inverted: intercepting means item clicks are disabled.
        interceptItemClick(!isIntercept, WVNoteViewEditClickListener(this, 1))
    }

    fun interceptToolClickDiff(isIntercept: Boolean) {
        interceptItemClickDiff(!isIntercept, FocusTapListener())
    }

    override fun isBlockHorizontalSlidingDisable(): Boolean = activity is QuickNoteViewRichEditActivity || webSearchOperationController?.isSearchMode() == true || FragmentStateChecks.shouldBlockHorizontalSliding(this) || newPaintPresenter?.isLoadCurrentPaint() == true

    fun isCallDetailEffectiveInWV(): Boolean = if (activity is NoteViewRichEditActivity) {
        val richEditActivity = activity as NoteViewRichEditActivity
        richEditActivity.isCallDetailEffective(richEditActivity)
    } else {
        false
    }

    fun isEncryptedNote(): Boolean = noteBookViewModel.isCurrentDetailFolderEncrypted()

    override fun isExport(): Boolean = true

    /**
     * This returns true only when an undo manager exists and can neither undo nor redo. With no
     * manager, the buttons are not hidden.
     */
    fun isHideReUndoBtn(): Boolean = webUndoManager?.let { !it.canUndo() && !it.canRedo() } == true

    /**
     * Without a toolbar UI mode, the table menu is never shown.
     */
    fun isNeedShowTableMenu(): Boolean {
        val mode = this.mRichEditor?.mToolbar?.uiMode?.state
        if (mode != null) {
            return tableToolPanel?.shouldShowTableToolbar(mode) ?: false
        }
        return false
    }

    override fun isNewTblVersion(): Boolean {
        val usingTblWebView = webViewContainer?.isComposing() ?: false
        val tblKitVersionCode = TBLSdk.getCoreVersion()
        NoteLoggers.defaultLogger.log(3, "WVNoteViewEditFragment", "isTblNewVersion usingTBLWebView: $usingTblWebView, tblKitVersionCode: $tblKitVersionCode")
        // The TBL path is taken only when the container reports it is composing with the TBL core
        // and the core version is at least 700022. If either check fails, this returns false.
        return usingTblWebView && tblKitVersionCode >= 700022
    }

    override fun isNodeOrMarkActive(blockSelection: Boolean, nodeOrMarkName: String, enable: Boolean, active: Boolean, isInTable: Boolean, attrsMapJson: String, fontFamilyEnable: Boolean) {
        NoteLoggers.defaultLogger.log(3, "WVNoteViewEditFragment", "isNodeOrMarkActive: block:$blockSelection, name:$nodeOrMarkName, enable:$enable, active:$active, attrs:$attrsMapJson, fontFamilyEnable: $fontFamilyEnable")
        // An empty attrs string maps to an empty map and is never handed to Gson. A non-empty
        // string must be a JSON object of string to string. The non-null assertion throws if Gson
        // yields null, for example for the literal "null".
        val attrsMap = if (attrsMapJson.length > 0) {
            Gson().fromJson<Map<String, String>>(attrsMapJson, object : TypeToken<Map<String, String>>() {}.type)!!
        } else {
            mapOf()
        }
        // Applying the active state is launched on the lifecycle scope. The work is therefore
        // dropped if the fragment's lifecycle is destroyed before it runs.
        lifecycleScope.launch {
            applyNodeOrMarkActive(blockSelection, this@WVNoteViewEditFragment, nodeOrMarkName, enable, active, isInTable, attrsMap, fontFamilyEnable)
        }
    }

    override fun isImeVisible(): Boolean = checkImeVisible() == true

    fun isInModeAndNoToolBarVisible(isNeedShowRichTableMenu: Boolean): Boolean {
        val toolbarVisible = mRichEditor?.mToolbar?.getToolbarView()?.container?.visibility == View.VISIBLE
        val tableToolbarVisible = tableToolPanel?.visibility == View.VISIBLE
        // UI mode state 3 is treated as edit mode and state 1 as view mode. Both are null when the
        // editor or its toolbar is missing.
        val isEditMode = mRichEditor?.mToolbar?.uiMode?.let { it.state == 3 }
        val isViewMode = mRichEditor?.mToolbar?.uiMode?.let { it.state == 1 }
        val alpha = mRichEditor?.mToolbar?.getToolbarView()?.container?.alpha
        NoteLoggers.defaultLogger.log(3, "WVNoteViewEditFragment", "toolbarVisible: $toolbarVisible, tableToolbarVisible: $tableToolbarVisible, isNeedShowRichTableMenu=${isNeedShowRichTableMenu}isEditMode: $isEditMode, isViewMode: $isViewMode   alpha:$alpha")
        return shouldReturnTrue(isEditMode, isViewMode, toolbarVisible, tableToolbarVisible, isNeedShowRichTableMenu)
    }

    fun isInMultiWindowMode(): Boolean = OplusFlexibleWindowManagerProxy.isInMultiWindowMode(activity)

    open fun isMoveMenuVisible(): Boolean = !noteBookViewModel.isCurrentDetailFolderEncrypted() && !isRecycledNote()

    /**
     * AI is offered only when content focus is explicitly true and the selection is not known to
     * be inside a table. A null selection counts as not in a table.
     */
    open fun isNeedShowAi(): Boolean = isContentFocus == true && selectionInfo?.inInTable != true
}
