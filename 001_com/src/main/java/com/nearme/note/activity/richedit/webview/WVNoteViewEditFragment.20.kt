package com.nearme.note.activity.richedit.webview

import android.content.Context
import android.view.View
import android.view.ViewStub
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity
import com.nearme.note.activity.richedit.SummaryControllerInterface
import com.nearme.note.activity.richedit.aigcsummary.AIGCSummaryController
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.isDeleted
import com.nearme.note.activity.richedit.thirdlog.ThirdLogSummaryController
import com.nearme.note.main.BaseFragment
import com.nearme.note.paint.PaintAsyncUpdateManager
import com.nearme.note.skin.SkinBoardDialog
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.activity.richedit.NoteDetailSkinWindow
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import com.oplus.notes.webview.data.BasicCssParams
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WVNoteViewEditFragment:BaseFragment(),
    DialogFactory.DialogOnClickListener,
    NoteEditorCallback,
    IDownloadListener,
    WVDragCallback {

    private var mRichEditor: WVRichEditor? = null

    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null
    private var twoPane = false

    private var skinWindow: NoteDetailSkinWindow? = null
    private var mSkinBoardDialog: SkinBoardDialog? = null

    private var webContentInited = false
    private var mIsTextDark = false

    private var skinWindowStub: ViewStub? = null
    private var summaryController: SummaryControllerInterface? = null
    private var cssProperty: CSSPropertyManager? = null

    private fun initSkinBoard() {
        if (!isAdded) return
        NoteLoggers.warnLogger.d("WVNoteViewEditFragment", "initSkinBoard")
        val context: Context = requireContext()
        mSkinBoardDialog = SkinBoardDialog(context, R.style.SkinDialogStyle).apply {
            val currentSkinId = (mViewModel.mRichData?.metadata)?.skinId
            setInitSkin(currentSkinId)
        }
        this.mSkinBoardDialog?.setOnSkinApplyListener { _, skin ->
            mViewModel.changeSkin(skin.id, false, true, false)
        }

        // Used when the default skin has to be reapplied; it falls back to the plain white skin id
        // with the same flags as a user-picked skin.
        this.mSkinBoardDialog?.setUpdateDefaultSkinCallback {
            mViewModel.changeSkin("color_skin_white", false, true, false)
        }
        // Closing the board restores the status bar colour that matches the current text darkness,
        // since the dialog may have changed it.
        this.mSkinBoardDialog?.setOnDismissListener {
            changeStatusBarColor(mIsTextDark)
        }

        // The list is observed with the view lifecycle, so this block can run many times; each
        // emission refreshes the board and reapplies the quick-note background.
        SkinManager.getSkinList(
            ResponsiveUiHelper2.isUnfolded(this.context)
        ).observe(viewLifecycleOwner) { skinSummaries ->
            mSkinBoardDialog?.refresh(skinSummaries)
            mViewModel.mRichData?.metadata?.skinId?.let { updateQuickBackground(it) }
            // restore the original skin of the note once it shows up as usable in the list
            if (mViewModel.mOriginalRichNote?.skinId == mViewModel.mRichData?.metadata?.skinId &&
                !SkinManager.isEmbedSkin(mViewModel.mOriginalRichNote?.skinId)
            ) {
                // Stops at the first entry whose id matches the original skin and is usable; a
                // listed but unavailable skin leaves the current skin unchanged until a later
                // emission.
                for (i in skinSummaries.indices) {
                    val skin = skinSummaries[i]
                    if (mViewModel.mOriginalRichNote != null &&
                        skin.id == mViewModel.mOriginalRichNote!!.skinId && skin.isAvailable()
                    ) {
                        mViewModel.mOriginalRichNote?.skinId?.let { skinId ->
                            mSkinBoardDialog?.updateSelected(skinId)
                            mViewModel.changeSkin(skinId)
                        }
                        break
                    }
                }
            }
        }
    }

    /**
     * Inflates the skin window at most once; a ViewStub loses its parent after inflate, so the
     * parent check keeps a second inflate from being attempted.
     */
    internal fun initSkinWindow() {
        if (skinWindow == null) {
            skinWindowStub?.takeIf { it.parent != null }?.runCatching  {
            val window = inflate() as? NoteDetailSkinWindow
            window?.initializeViews(this@WVNoteViewEditFragment.isPadWith())
            window?.setOnSkinWindowItemClickListener(object :
                NoteDetailSkinWindow.OnSkinWindowItemClickListener {
                    override fun onGlobalSkinWindowItemSelect(screenShotMode: Int) {
                        this@WVNoteViewEditFragment.onGlobalSkinWindowItemSelect(screenShotMode)
                    }

                    override fun onBgWindowItemSelect() {
                        this@WVNoteViewEditFragment.onBgWindowItemSelect()
                    }
                })
            skinWindow = window
            }?.onFailure {
                NoteLoggers.logger.e("WVNoteViewEditFragment", "initSkinWindow inflate error: ${it.message}")
            }
        }
    }

    // init ai summary or voice summary
    private fun initSummaryController() {
        // The controller is chosen once per fragment: a note with speech log info gets the
        // third-log controller, any other note gets the AIGC one. Later data changes do not switch
        // it.
        if (summaryController == null) {
            val speechLogInfo = mViewModel.mRichData?.speechLogInfo
            summaryController = if (speechLogInfo == null) {
                AIGCSummaryController(this)
            } else {
                ThirdLogSummaryController(this)
            }
        }
    }

    // init summary ui
    private fun initSummaryTips() {
        NoteLoggers.logger.d("WVNoteViewEditFragment", "initSummaryTips webContentInited: $webContentInited")
        // After the first run only the retry state and disabled actions are refreshed, so
        // listeners are never registered twice.
        if (webContentInited) {
            showRetryIfNeed { disableActionIfNeed() }
            return
        }

        // The flag is set before the setup steps run, so a reentrant call during setup takes the
        // short path above.
        webContentInited = true
        // show or hide error toast
        summaryController?.showSummaryErrorToastIfNeed()
        summaryController?.registerListenerIfNeed()
        summaryController?.summaryStateUiHelper?.updateUISummaryIfNeed()
        // update summary card state
        summaryController?.summaryCardStateUiHelper?.updateCardLoadingIfNeeded()
        summaryController?.registerSummaryTextIsChangedIfNeed()
        showRetryIfNeed { disableActionIfNeed() }
        disableActionIfNeed()
    }

    private fun initWebViewProperty(webViewBridge: NoteWebViewBridge) {
        NoteLoggers.logger.d("WVNoteViewEditFragment", "initWebViewProperty")
        var params: BasicCssParams? = null
        // When no CSS property manager is set, params stays null and no basic CSS is sent to the
        // web view.
        this.cssProperty?.apply css@{
            params = BasicCssParams().apply {
                // Font weights are only copied when present, so absent values keep the
                // BasicCssParams defaults.
                titleWght?.let { this.titleFontWght = it.toInt() }
                contentWght?.let { this.contentFontWght = it.toInt() }
                boldWght?.let { this.boldContentFontWght = it.toInt() }
                this.textThickness = thickness
                this.themeColors = this@css.themeColors
                val str: String?
                val isLayoutRtl =
                    TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                            ViewCompat.LAYOUT_DIRECTION_RTL
                // Direction follows the default locale at call time, so a locale change needs this
                // to run again.
                str = if (isLayoutRtl) "rtl" else "ltr"
                this.dir = str
                // Tells the page whether it is hosted by the quick-note activity.
                this.quickNote = this@WVNoteViewEditFragment.activity is QuickNoteViewRichEditActivity
            }
        }
        params?.let {
            webViewBridge.applyBasicCss(it, null)
        }
    }

    private fun initiateContent(
        richData: RichData,
        isUpdate: Boolean = false,
        addUpdateCallback: Boolean = false,
        initContentEndCb: (() -> Unit)? = null,
    ) {
        NoteLoggers.logger.d("WVNoteViewEditFragment", "initiateContent: isUpdate=$isUpdate tp=$twoPane")
        // Registering only if absent keeps repeated content loads from adding duplicate paint
        // receivers.
        PaintAsyncUpdateManager.getInstance().registerReceiverIfAbsent(this)

        val richNoteData = richData.metadata
        lifecycleScope.launch {
            //set visibility first
            delay(15L)
            mNoteTimeLinearLayout?.visibility = View.VISIBLE
            if (isUpdate) {
                updateAgain()
            } else {
                updateWebContent(richNoteData, addUpdateCallback) {
                    // The end callback is held back a little longer so it runs after the web
                    // content update has applied.
                    delay(10L)
                    initContentEndCb?.invoke()
                }
            }
        }
    }

    private fun initiateFolderViews() {
        noteBookViewModel.initCurrentDetailFolder(context?.applicationContext, arguments, null)
        noteBookViewModel.observeCurrentDetailFolder(viewLifecycleOwner) { folderInfo ->
            FolderFactory.updateFolderName(context, folderInfo)
            val isDeletedNote = isDeletedEncryptedNote()
            // Deleted encrypted notes show no folder name, and their folder guid is left as it
            // was.
            if (isDeletedNote) {
                mNoteTimeLinearLayout?.updateFolderName(null)
            } else {
                mNoteTimeLinearLayout?.updateFolderName(folderInfo)
                mViewModel.mRichData?.metadata?.folderGuid = folderInfo.guid
            }
            NoteLoggers.logger.d("WVNoteViewEditFragment", "isDeleted: " + mViewModel.mRichData?.let { isDeleted(it) })
            mRichEditor?.setCurrentNoteIsDelete(isDeleted(mViewModel.mRichData))
            updateUIAboutEncrypt()
        }
    }

    private fun initiateRecyclerView() {
        NoteLoggers.logger.d("WVNoteViewEditFragment", "initiateRecyclerView")

        mViewModel.mVoiceType.observe(viewLifecycleOwner) { integer ->
            NoteLoggers.logger.d("WVNoteViewEditFragment", "mVoiceType:$integer")
            audioPlayerHelper.setVoiceType(integer)
        }
        // The web view is set up before the observers below, because they deliver note data that
        // writes into it.
        initiateWebView()

        mViewModel.mRichNoteLive.observe(
            viewLifecycleOwner,
            FunctionObserver(WVActivityResultCallback(2,this@WVNoteViewEditFragment))
        )

        mViewModel.mSaveInstance.observe(
            viewLifecycleOwner,
            FunctionObserver(WVNoteViewEditPairFunction(0,this@WVNoteViewEditFragment))
        )

        // Only changes of the flag reach the observer, so the same value arriving again does not
        // toggle the input again.
        mViewModel.needHideInputWhenOcr.distinctUntilChanged()
            .observe(viewLifecycleOwner,FunctionObserver(WVFragmentBooleanFunction(1,this@WVNoteViewEditFragment)))

        notebookAgent.observeFolders(viewLifecycleOwner, WVNoteViewEditObserver(this,0))

        mViewModel.entiesLiveData.observe(viewLifecycleOwner,FunctionObserver(WVNoteViewEditFragmentEventFunction(1,this@WVNoteViewEditFragment)))

        mViewModel.richNoteObservable.observe(
            viewLifecycleOwner,
            FunctionObserver(WVNoteViewEditLoadFunction(0,this@WVNoteViewEditFragment))
        )
    }
}
