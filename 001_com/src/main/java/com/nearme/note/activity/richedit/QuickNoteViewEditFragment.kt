/*
 * Provides the quick-note editing screen: a rich text editor with a doodle layer that also shows
 * web-page cards sent by a browser app and can put them into the note. onCreateView inflates a
 * layout chosen by device type, wires the editor, paint view, undo and toolbar items, then starts
 * the observers. LinkReceiver turns incoming link broadcasts into mPageResultList, whose observer
 * renders a strip of at most two cards; insertCard splits the focused paragraph around a card as
 * one undoable command. Hint and OCR text move through insertHint, changeHint, removeHintText and
 * clearHint, which keep mHintIndex, mHintStart and mLastHintSize in step with the view model. The
 * receiver and the forever data observer are set up in onCreate and onCreateView and must be
 * released in onDestroy.
 */
package com.nearme.note.activity.richedit

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.PathInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.garberex.appcompat.toolbar.COUIToolbar
import com.ixlalor.note.R
import com.nearme.note.BaseActivity
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.isDeleted
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.guide.GuideTipManager
import com.nearme.note.guide.GuideTipUtils
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
import com.nearme.note.skin.SpotlightView
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.AccessibilityUtils
import com.nearme.note.util.AddonWrapper
import com.nearme.note.util.AppInfoUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.NotePermissionUtil
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.StatusBarUtil
import com.nearme.note.util.WindowInsetsUtil
import com.oplus.flexiblewindow.FlexibleWindowManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.speech.SpeechManager
import com.oplus.richtext.core.utils.RichStatus
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.toolbar.itemview.OcrItemView
import com.oplus.richtext.editor.view.toolbar.itemview.PhotoItemView
import com.oplus.richtext.editor.view.toolbar.itemview.RichTextItemView
import com.oplus.richtext.editor.view.toolbar.itemview.ScreenShotItemView
import com.oplus.richtext.editor.view.toolbar.itemview.TodoItemView
import com.oplus.richtext.editor.view.toolbar.itemview.VoiceItemView
import com.oplus.statistics.OplusTrack

import java.lang.ref.WeakReference

import kotlin.jvm.internal.Ref

/**
 * Quick-note editor built on NoteViewEditFragment: it hides most note menu entries, adds a
 * completion button, and talks to the browser through broadcasts sent to linkPackageName.
 */
open class QuickNoteViewEditFragment : NoteViewEditFragment() {
    /**
     * Lazy because resources are only reachable once the fragment is attached; insertCard
     * multiplies it by screen density to get the extra scroll.
     */
    private val mCardItemHeight: Int by lazy { resources.getInteger(R.integer.card_height) }

    /**
     * Held so the same instance given to observeForever can later be passed to removeObserver in
     * removeDataObserver.
     */
    private var observer: Observer<RichNoteWithAttachments?>? = null

    /**
     * Item position of the current hint in the adapter; -1 means no hint is placed, and
     * setHintData copies this value to the view model.
     */
    private var mHintIndex: Int = -1

    /**
     * Start offset of the hint inside its item and the trimmed length last inserted; changeHint
     * passes the old length so the adapter can replace the old text.
     */
    private var mHintStart: Int = -1
    private var mLastHintSize: Int = -1

    /**
     * Target package for sendBroadcast, set by registerLinkReceiver to the first installed entry
     * of PACKAGE_LIST; it keeps its initial value when none is installed.
     */
    var linkPackageName: String = ""

    private val notePackageName: String by lazy { MyApplication.appContext.packageName }

    private var linkReceiver: LinkReceiver? = null

    /**
     * Window mode seen at the last configuration change; it starts equal to SMALL_WINDOW, so a
     * first change to FULL_SCREEN can flush mCacheHint.
     */
    private var mLastMode: String = "100"

    /**
     * Last hint text received; it is inserted as OCR text when the window goes from small to full
     * screen, and cleared by clearHint after CACHE_DURATION.
     */
    private var mCacheHint: String? = ""

    /**
     * Checked in this order; the first package found installed becomes linkPackageName.
     */
    private val PACKAGE_LIST: ArrayList<String> =
        arrayListOf("com.heytap.browser", "com.coloros.browser", "com.android.browser")
    var mFragment: FragmentActivity? = null
    private var mCompleteImage: ImageView? = null
    /**
     * Container for the web cards; its children are read back by getAddUrlIsEquals and setCardSkin
     * through the url_textview and title_textview ids.
     */
    var mLinearLayoutAddUrl: LinearLayout? = null

    /**
     * Empty extras mean view models made by the default factory get no extras, such as the
     * fragment arguments, from this fragment.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so link broadcasts are handled for the
        // whole fragment lifetime, not only while the view exists.
        registerLinkReceiver()
        // Once the encrypted-folder check in navigationAction reports success, the quick-note list
        // is opened the same way as for an unencrypted folder.
        encryptedActivityResultProcessor.setEncryptCallback { ret ->
            if (ret) {
                openNoteList()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NoteLoggers.logger.log(3, TAG, "QuickNoteViewEditFragment --onCreateView--")
        mFragment = requireActivity()
        // Types 1 and 4 share the phone layout, 2 uses the pad layout, 3 the fold layout, and any
        // other value the generic layout; all must provide the ids looked up below.
        val inflatedView: View = when (CoverScaleRatio.getDeviceType()) {
            1 -> {
                inflater.inflate(R.layout.quick_fragment_note_view_edit_phone, container, false)
            }
            4 -> {
                inflater.inflate(R.layout.quick_fragment_note_view_edit_phone, container, false)
            }
            2 -> {
                inflater.inflate(R.layout.quick_fragment_note_view_edit_pad, container, false)
            }
            3 -> {
                inflater.inflate(R.layout.quick_fragment_note_view_edit_fold, container, false)
            }
            else -> {
                inflater.inflate(R.layout.quick_fragment_note_view_edit, container, false)
            }
        }
        mEditFrame = inflatedView.findViewById<FrameLayout>(R.id.note_edit_content)
        mFakeCurrentScreen = NoteViewEditFakeCurrentScreenHelper(inflatedView.findViewById<ViewStub>(R.id.fake_current_screen))
        mSkinLayout = inflatedView.findViewById(R.id.skin_layout)
        mSkinView = inflatedView.findViewById<SpotlightView>(R.id.skin_view)
        mTopExtraView = inflatedView.findViewById<ImageView>(R.id.skin_top_extra_bg)
        mRichLinearLayout = inflatedView.findViewById(R.id.rich_linearlayout)
        mRichEditor = inflatedView.findViewById<RichEditor>(R.id.richEditor)
        mPaintView = inflatedView.findViewById<CoverPaintView>(R.id.paint_script)
        // The cover doodle presenter gets the paint view, the recycler and the background so it
        // can keep the doodle aligned with the scrolled text.
        mPaintView?.enableShapeRegular(false)
        mBackGround = mRichEditor?.mBackGround
        mRedoBtn = inflatedView.findViewById<ImageView>(R.id.menu_redo)
        mUndoBtn = inflatedView.findViewById<ImageView>(R.id.menu_undo)
        mLinearLayoutAddUrl = inflatedView.findViewById<LinearLayout>(R.id.add_url_LinearLayout)
        mCompleteImage = inflatedView.findViewById<ImageView>(R.id.quick_edit_complete)
        mMaskScreen = NoteDetailMaskHelper(inflatedView.findViewById<ViewStub>(R.id.mask_screen))
        mMaskOcr = inflatedView.findViewById(R.id.mask_screen_ocr)
        mContent = inflatedView.findViewById<ContentFrameLayout>(R.id.content_layout)
        guideCycleStylusStub = inflatedView.findViewById<ViewStub>(R.id.guide_cycle_stylus_click_stub)
        mCoverDoodlePresenter = CoverDoodlePresenter(mPaintView, mRichEditor?.mRichRecyclerView, mRichEditor?.mBackGround)
        // The presenter reports the skin offset while scrolling; it is kept in mRectScrollY for
        // the skin drawing in the parent class.
        mCoverDoodlePresenter?.setSkinOffsetChangeListener { offset: Float ->
            mRectScrollY = offset
        }
        mBackCloth = mRichEditor?.mBackCloth
        mBottomCloth = inflatedView.findViewById(R.id.bottom_cloth)
        mMaskScreen?.setScrollChild(mRichEditor?.mRichRecyclerView, mCoverDoodlePresenter)
        // Without overlay paint, the recycler and background are stretched to full width (-1 is
        // MATCH_PARENT) instead of being set up for doodling.
        if (ConfigUtils.isSupportOverlayPaint) {
            initCoverDoodle()
        }
        else {
            val params: ViewGroup.LayoutParams? = mRichEditor?.mRichRecyclerView?.layoutParams
            if (params != null) {
                params.width = -1
                mRichEditor?.mRichRecyclerView?.layoutParams = params
            }
            val layoutParams: ViewGroup.LayoutParams? = mBackGround?.layoutParams
            if (layoutParams != null) {
                layoutParams.width = -1
                mBackGround?.layoutParams = layoutParams
            }
        }
        getMuitAndZoomState()
        initCoverUndoManager()
        initCoverDoodleClear()
        // Toolbar items are collected in order: OCR and screenshot when the screenshot service
        // supports them, then to-do, voice when speech is supported, rich text and photo.
        val itemViews: ArrayList<Any?> = arrayListOf()
        val context = getContext()
        if (context != null) {
            if (AddonWrapper.OplusScreenShotManager.supportOcrText(context)) {
                NoteLoggers.logger.log(3, TAG, "Add ocr item.")
                val ocrView = OcrItemView(context)
                ocrView.setIconResource(R.drawable.color_menu_tab_ic_ocr_selector)
                val contentDescription = context.getString(R.string.content_description_ocr)
                ocrView.imageView.contentDescription = contentDescription
                itemViews.add(ocrView)
            }
            if (AddonWrapper.OplusScreenShotManager.supportScreenShot()) {
                NoteLoggers.logger.log(3, TAG, "Add screen shot item.")
                val screenShotView = ScreenShotItemView(context)
                screenShotView.imageView.setImageResource(R.drawable.color_menu_tab_screen_shot_selector)
                val contentDescription = context.getString(R.string.content_description_screenshot)
                screenShotView.imageView.contentDescription = contentDescription
                itemViews.add(screenShotView)
            }
        }
        val toolbarContext = getContext()
        if (toolbarContext != null) {
            val checkBoxView = TodoItemView(toolbarContext)
            checkBoxView.imageView.setImageResource(R.drawable.color_menu_tab_ic_to_do_selector)
            itemViews.add(checkBoxView)
            if (SpeechManager.instance().isSupported(toolbarContext)) {
                val voiceView = VoiceItemView(toolbarContext)
                voiceView.imageView.setImageResource(R.drawable.color_menu_ic_voice_selector_export)
                itemViews.add(voiceView)
            }
            val recordView = RichTextItemView(toolbarContext)
            recordView.imageView.setImageResource(R.drawable.color_menu_ic_richtext)
            itemViews.add(recordView)
            val cameraView = PhotoItemView(toolbarContext)
            cameraView.imageView.setImageResource(R.drawable.color_menu_ic_photo_selector)
            itemViews.add(cameraView)
        }
        initSupport()
        mRichEditor?.addToolbarItems(3, itemViews)

        // One insets controller is shared by both inner toolbars and the toolbar itself, so all of
        // them show or hide the keyboard through the same window.
        val activityInsetsControlller = WindowInsetsControllerCompat(requireActivity().window, inflatedView)
        val richEditorToolbar = mRichEditor?.mToolbar
        if (richEditorToolbar != null) {
            richEditorToolbar.editorToolbar()?.setWindowInsetsController(activityInsetsControlller)
            richEditorToolbar.itemToolbar()?.setWindowInsetsController(activityInsetsControlller)
            richEditorToolbar.insetsController = activityInsetsControlller
        }
        mRichEditor?.setQuickFragment(true)
        if (twoPane) {
            notifyRichToolbarBottomOffsetStateChanged(hasOffset)
        }
        // The editor and the note time start invisible (4 is INVISIBLE), which keeps their space
        // in the layout.
        mRichEditor?.visibility = 4
        // Completion button: it ends clip screen and checks recycle data; in edit mode it also
        // saves note and doodle, and in overlay mode it only switches to view mode.
        mCompleteImage?.setOnClickListener {
            exitClipScreen()
            mViewModel.verifyDataForRecycle()
            OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_complete", null)
            if (mViewModel.mCurrentUiMode.isEditMode) {
                enterViewMode()
                if (activity != null) {
                    saveNoteAndDoodle(goBack = false, needRefreshList = true)
                    StatisticsUtils.setEventNoteComplete(MyApplication.appContext)
                }
            }
            if (mViewModel.mCurrentUiMode.isOverlayMode) {
                enterViewMode()
                StatisticsUtils.setEventNoteComplete(MyApplication.appContext)
            }
            dismissSpeechDialog()
        }
        // The complete button is shown (0, VISIBLE) while editing and removed (8, GONE) otherwise.
        setOnEditCompleteListener { ret: Boolean ->
            mCompleteImage?.visibility = (if (ret) 0 else 8)
        }
        // The paint view gets the same bottom margin as the recycler, so the doodle layer ends
        // where the text list ends.
        mRichEditor?.setOnRecyclerViewMarginListener { margin: Int ->
            val params: ViewGroup.LayoutParams? = mPaintView?.layoutParams
            if (params is ViewGroup.MarginLayoutParams) {
                params.bottomMargin = margin
                mPaintView?.layoutParams = params
            }
        }
        mToolBar = inflatedView.findViewById<COUIToolbar>(R.id.tool_bar)
        mNoteTimeLinearLayout = inflatedView.findViewById<NoteTimeLinearLayout>(R.id.note_time)
        mNoteTimeLinearLayout?.visibility = 4
        initPageResultListObserver()
        initPocketStudioWrapper()
        initDataObserver()
        // After a configuration change the guide tips are shown again for this fragment.
        GuideTipManager.resetKeyWhenConfigChange {
            GuideTipUtils.reShowTipsWhenConfigChange(this@QuickNoteViewEditFragment)
        }
        if (isInMultiWindowMode()) {
            com.oplus.nearx.track.internal.autoevent.c.e(MyApplication.appContext, 1)
        }
        // 100 is the message token of this delayed refresh
        mHandler.postDelayed({
            // Runs 300 ms after the view is created, once the toolbar views exist.
            refreshCamRedDot()
        }, 100, 300L)
        return inflatedView
    }

    /**
     * Registers the view model callback that clears the paint view; it acts only after the
     * add-quick-note menu set mIsFromQuickNoteViewAdd, then resets the flag, the doodle and the
     * text styles and opens a new quick note.
     */
    private fun initCoverDoodleClear() {
        mViewModel.setClearPaintViewCallback {
            if (mViewModel.mIsFromQuickNoteViewAdd) {
                mViewModel.mIsFromQuickNoteViewAdd = false
                NoteLoggers.logger.log(3, TAG, "initCoverDoodleClear")
                resetPaintView()
                resetTextEditor()
                jumpToQuickNote()
            }
        }
    }

    /**
     * Watches the note even while stopped (observeForever) and finishes the activity when a note
     * that was live here shows up in the recycle bin while the activity is below STARTED; any
     * exception inside setup is swallowed by runCatching.
     */
    private fun initDataObserver() {
        runCatching {
            if (observer == null) {
                observer = Observer { richNote: RichNoteWithAttachments? ->
                    val richData = mViewModel.mRichData
                    // Null when the fragment has no activity; that case is logged as a null note
                    // and nothing else happens.
                    val isActivityStarted: Boolean? = activity?.lifecycle?.currentState?.let { it >= Lifecycle.State.STARTED }
                    if (richNote != null && richData != null && isActivityStarted != null) {
                        // the note was moved to the recycle bin while this page was in the background
                        if (richData.recycleTime == 0L && richNote.richNote.recycleTime > 0L && !isActivityStarted) {
                            NoteLoggers.logger.log(3, TAG, "initDataObserver: the note has been recycled")
                            activity?.finish()
                        }
                    } else {
                        NoteLoggers.logger.log(3, TAG, "initDataObserver: the note is null.")
                    }
                }
                // The observer outlives the view, so onDestroy must call removeDataObserver or the
                // view model keeps this fragment reachable.
                mViewModel.richNoteObservable.observeForever(observer!!)
            }
        }
    }

    /**
     * Listens for link results and browser connection state; only senders holding
     * NotePermissionUtil.PERMISSION are delivered, and a failed registration is ignored, so later
     * unregistration may also throw and is caught.
     */
    private fun registerLinkReceiver() {
        linkReceiver = LinkReceiver(this)
        val filter = IntentFilter(ACTION_STATE_CONNECT_LINK_EXTRACT)
        filter.addAction(ACTION_LINK_EXTRACT)
        try {
            ContextCompat.registerReceiver(
                requireContext(), linkReceiver, filter, NotePermissionUtil.PERMISSION, null, ContextCompat.RECEIVER_EXPORTED
            )
        } catch (e: Exception) {
        }
        for (packageName: String in PACKAGE_LIST) {
            if (AppInfoUtils.checkAppInstalled(MyApplication.appContext, packageName)) {
                linkPackageName = packageName
                break
            }
        }
    }

    /**
     * Replaces the whole list with a single copy of the received result; the observer in
     * initPageResultListObserver then renders it as a card.
     */
    fun initReciviResult(temp: PageResult) {
        mViewModel.mPageResultList.value = arrayListOf(PageResult(temp.package_name, temp.title, temp.url, temp.content, temp.subTitle, temp.deeplink, temp.cover, temp.images, temp.error))
    }

    /**
     * For each new page result a card view is inflated, filled, animated in and styled with the
     * note skin. Results with an empty URL, or whose URL the note already holds as a card, are
     * skipped; getAddUrlIsEquals runs first and removes shown cards with the same URL.
     */
    private fun initPageResultListObserver() {
        mViewModel.mPageResultList.observe(viewLifecycleOwner) { pageResultList ->
            val filteredList = pageResultList.filter { element ->
                !TextUtils.isEmpty(element.url) && !getAddUrlIsEquals(element.url) && !getIsEquals(element.url)
            }
            for (temp: PageResult in filteredList) {
                val addUrlView: View = LayoutInflater.from(context).inflate(R.layout.quick_web_card, mLinearLayoutAddUrl, false)
                val title = addUrlView.findViewById<TextView>(R.id.title_textview)
                val url = addUrlView.findViewById<TextView>(R.id.url_textview)
                val cardTips = addUrlView.findViewById<ImageView>(R.id.add_we_card)
                if (!TextUtils.isEmpty(temp.title) && title != null) {
                    title.text = temp.title
                }
                // The URL is held in a shared holder so CardClickListener and this loop see the
                // same reference.
                val urlRef = Ref.ObjectRef<String?>()
                urlRef.element = temp.url
                if (!TextUtils.isEmpty(urlRef.element) && url != null) {
                    url.text = urlRef.element
                }
                addUrlView.setOnClickListener(CardClickListener(this, addUrlView, urlRef, title, url, temp))
                // With two or more cards already shown (MAX_ITEM is 2), the oldest at index 0 is
                // removed first; starting from two cards, the strip holds two again after the add.
                if ((mLinearLayoutAddUrl?.childCount ?: 0) >= MAX_ITEM) {
                    mLinearLayoutAddUrl?.removeViewAt(0)
                }
                changeAnimation(addUrlView, true)
                changeTextAnimation(title, true)
                changeTextAnimation(url, true)
                mLinearLayoutAddUrl?.addView(addUrlView)
                setCardSkin()
                // The web-card tip only follows once the OCR tip has been shown, so the two tips
                // do not appear together.
                if (GuideTipManager.getTipsIsShowed("key_paint_ocr_tip")) {
                    showRichCardTips()
                }
            }
        }
    }

    /**
     * Shows the web-card guide once, 600 ms after the call through two 300 ms posts, and only if a
     * card exists, TalkBack is off and the activity is neither finishing nor destroyed. The
     * activity is held weakly so the pending posts do not keep it alive.
     */
    fun showRichCardTips() {
        val tipParentRef: WeakReference<FragmentActivity?> = WeakReference<FragmentActivity?>(mFragment)
        if ((mLinearLayoutAddUrl?.childCount ?: 0) > 0 && !GuideTipManager.getTipsIsShowed("key_web_card_tip")) {
            mLinearLayoutAddUrl?.postDelayed({
                if (!AccessibilityUtils.isTalkBackAccessibility(context)) {
                    val layout = mLinearLayoutAddUrl
                    if (layout != null && tipParentRef.get()?.isFinishing != true && tipParentRef.get()?.isDestroyed != true) {
                        layout.postDelayed({
                            // The tip is marked shown before it is displayed, so a second call
                            // cannot queue it again.
                            GuideTipManager.setTipsShowed("key_web_card_tip")
                            GuideTipManager.hitWebShowTip(layout)
                        }, 300L)
                    }
                }
            }, 300L)
        }
    }

    /**
     * Creates the PocketStudioWrapper only when FlexibleWindowManager.getInstance() can be called;
     * any throwable makes the check false and is logged, and later wrapper calls use safe calls.
     */
    private fun initPocketStudioWrapper() {
        val hasFlexibleWindow: Boolean = runCatching {
            FlexibleWindowManager.getInstance()
            true
        }.onFailure { throwable: Throwable ->
            NoteLoggers.logger.log(6, "OplusFlexibleWindowManager", "hasFlexibleWindow error :" + throwable.message)
        }.getOrDefault(false)
        NoteLoggers.logger.log(3, TAG, "initPocketStudioWrapper hasFlexibleWindow = " + hasFlexibleWindow)
        if (hasFlexibleWindow) {
            pocketStudioWrapper = PocketStudioWrapper(this)
            pocketStudioWrapper?.onFragmentCreate()
        }
    }

    /**
     * True when any item of type 4 (a card) in the current note has this URL; TextUtils.equals
     * counts two nulls as equal, and every type-4 item must carry a card.
     */
    fun getIsEquals(url: String?): Boolean {
        var isEqual = false
        val richData = mViewModel.mRichData
        if (richData != null) {
            for (data: Data in richData.items) {
                if (data.type == 4) {
                    val card: PageResult = data.card!!
                    if (TextUtils.equals(url, card.url)) {
                        isEqual = true
                    }
                }
            }
        }
        return isEqual
    }

    /**
     * Clears all shown cards and asks the browser again for links, used after the add-quick-note
     * action starts a new note.
     */
    private fun initsetSendBroadcast() {
        if ((mLinearLayoutAddUrl?.childCount ?: 0) > 0) {
            mLinearLayoutAddUrl?.removeAllViews()
        }
        sendBroadcast(ACTION_REGISTER_LINK_EXTRACT)
    }

    /**
     * Leaving clip screen also removes any hint text that was placed during it.
     */
    override fun exitClipScreen() {
        super.exitClipScreen()
        removeHintText()
    }

    override fun changeToolBarAndStatusColorInDarkMode(color: Int, isCardBack: Boolean) {
        super.changeToolBarAndStatusColorInDarkMode(color, isCardBack)
        // The navigation icon tint follows StatusBarUtil.getIsDarkColor for the given color: true
        // gives black, false gives white.
        val toolbarColor: Int = if (StatusBarUtil.getIsDarkColor(color)) {
            Color.BLACK
        }
        else {
            Color.WHITE
        }
        val toolbarDrawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_oplus_drawer)
        if (toolbarDrawable != null) {
            // Auto-mirroring plus the configuration layout direction flips the drawer icon in
            // right-to-left layouts.
            toolbarDrawable.isAutoMirrored = true
            toolbarDrawable.setTint(toolbarColor)
            toolbarDrawable.layoutDirection = resources.configuration.layoutDirection
            mToolBar?.navigationIcon = toolbarDrawable
        }
    }

    /**
     * Removes each shown card whose URL is already a card in the note or equals the given URL, and
     * returns false in every case, so the caller's filter never drops a result on its account.
     */
    fun getAddUrlIsEquals(url: String?): Boolean {
        val childCount: Int = mLinearLayoutAddUrl?.childCount ?: 0
        if (childCount > 0) {
            for (i: Int in 0 until childCount) {
                val addUrl: View? = mLinearLayoutAddUrl?.getChildAt(i)
                val webUrl: TextView? = addUrl?.findViewById<TextView>(R.id.url_textview)
                val urlText: String? = webUrl?.text?.toString()
                if (!TextUtils.isEmpty(urlText) && getIsEquals(urlText)) {
                    mLinearLayoutAddUrl?.removeView(addUrl)
                }
                if (!TextUtils.isEmpty(urlText) && TextUtils.equals(urlText, url)) {
                    mLinearLayoutAddUrl?.removeView(addUrl)
                }
            }
        }
        return false
    }

    /**
     * Puts a web card into the note at the cursor and records the change as one undo command. In
     * edit mode the focused paragraph is split at the cursor; in overlay or view mode the card
     * goes after the last item with the whole text kept. Example: focus index 3, cursor 5, text
     * "hello world": item 2 keeps "hello", the card goes to 3, " world" to 4, and focus moves to
     * 5.
     */
    fun insertCard(pageResult: PageResult) {
        val focusInfo = mAdapter?.focusInfo ?: return
        val currentUiMode: UiMode? = mAdapter?.currentMode
        var startPos: Int = focusInfo.index
        // In overlay or view mode the cursor is not used; e.g. 6 adapter items give startPos 5, so
        // the card follows item 4.
        if (currentUiMode?.isOverlayMode == true || currentUiMode?.isViewMode == true) {
            startPos = (mRichRecyclerView?.adapter?.itemCount ?: 0) - 1
        }
        // startPos is at least 1 so that items[startPos - 1] below is a valid index.
        if (startPos <= 0) startPos = 1
        val endPos: Int = focusInfo.start
        // Recording is blocked while the items are edited by hand; it is released only in the
        // scroll callback, after the adapter has redrawn.
        mUndoManager.setBlockRecord(true)
        val command = mUiHelper.getCommand(this)
        command.fillBefore(mAdapter?.mRichData, mAdapter?.focusInfo)
        val modelRichData = mViewModel.mRichData
        if (modelRichData != null) {
            val prevData: Data = modelRichData.items[startPos - 1]
            val text: Editable? = prevData.text
            var tempText: CharSequence = ""
            var remainText: CharSequence = text ?: ""
            // split the focused paragraph at the cursor: the card goes between both halves
            if (text != null) {
                if (!(currentUiMode?.isOverlayMode == true || currentUiMode?.isViewMode == true)) {
                    // A cursor at 0 leaves tempText empty and moves the whole text after the card;
                    // a cursor at or past the end keeps the whole text before it.
                    if (endPos != 0) {
                        if (endPos < text.length) {
                            tempText = text.subSequence(0, endPos)
                            remainText = text.subSequence(endPos, text.length)
                        }
                        else {
                            tempText = text
                            remainText = ""
                        }
                    }
                }
                else {
                    tempText = text
                    remainText = ""
                }
            }
            // A leading newline of the remainder is dropped, e.g. "\nabc" becomes "abc", but a
            // lone "\n" is kept.
            if (remainText.length > 1 && remainText.startsWith("\n")) {
                remainText = remainText.subSequence(1, remainText.length)
            }
            // Taken before the card is added, so an empty note can re-enable the toolbar menu and
            // the back button afterwards.
            val isRichDataEmpty: Boolean = modelRichData.isEmpty()
            val remainData = Data(0, SpannableStringBuilder(remainText))
            prevData.text = SpannableStringBuilder(tempText)
            modelRichData.addItem(startPos, Data(type = 4, card = pageResult))
            // An empty remainder is replaced by an item holding "\n", so a text item always
            // follows the card for the cursor at startPos + 2.
            if (TextUtils.isEmpty(remainText)) {
                modelRichData.addItem(startPos + 1, Data(0, SpannableStringBuilder("\n")))
            }
            else {
                modelRichData.addItem(startPos + 1, remainData)
            }
            mAdapter?.updateFocusInfo(startPos + 2, 0, 0)
            command.fillAfter(mAdapter?.mRichData, mAdapter?.focusInfo, null, null, 1)
            mUndoManager.addCommand(command)
            if (isRichDataEmpty) {
                updateToolBarMenuEnable()
                updateBackBtn()
            }
            mViewModel.mCurrentUiMode.enterEditMode(richEditor = mRichEditor)
            mEditCompleteImage?.visibility = 0
            // E.g. a card height of 60 at density 3 gives 180 px of extra scroll so the new card
            // comes fully into view.
            val extraScroll: Int = (mCardItemHeight * resources.displayMetrics.density).toInt()

            mAdapter?.notifyDataSetChangedBeforeScrollToFocusView(extraScroll, true, false) { _: Boolean ->
                mUndoManager.setBlockRecord(false)
            }
        }

        OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_insert_card", null)
    }

    private fun removeDataObserver() {
        runCatching {
            if (observer != null) {
                mViewModel.richNoteObservable.removeObserver(observer!!)
            }
        }
    }

    /**
     * The add-quick-note item is ignored while the doodle is scrolling. Otherwise the note is
     * saved when it has text or a doodle, with mIsFromQuickNoteViewAdd set so the clear callback
     * opens a new quick note; the card strip is reset and voice input stopped.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_add_quick) {
            val isRollStart: Boolean = mCoverDoodlePresenter?.isRollStart == true
            if (isRollStart) {
                NoteLoggers.logger.log(6, TAG, "scroll is rolling")
                return false
            }
            NoteLoggers.logger.log(3, TAG, "onOptionsItemSelected isEmpty:" + mViewModel.mRichData.isEmpty() + " coverEmpty:" + mCoverDoodlePresenter?.isCoverPaintEmpty)
            if (mViewModel.mRichData.isEmpty()) {
                if (mCoverDoodlePresenter?.isCoverPaintEmpty == false) {
                    exitClipScreen()
                    mViewModel.mIsFromQuickNoteViewAdd = true
                    saveNoteAndDoodle(goBack = false, needRefreshList = false)
                }
            }
            else {
                exitClipScreen()
                mViewModel.mIsFromQuickNoteViewAdd = true
                saveNoteAndDoodle(goBack = false, needRefreshList = false)
            }
            initsetSendBroadcast()
            voiceDestroy()
            // While a pencil is touching, the item is consumed here and not passed to the parent.
            if (NoteViewEditFragment.isPencilTouch) {
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Opens a fresh quick note in the quick-note folder; the detail type is 2 for pencil touch and
     * 3 otherwise.
     */
    private fun jumpToQuickNote() {
        val intent = Intent(activity, QuickNoteViewRichEditActivity::class.java)
        intent.putExtra("note_folder", resources.getString(R.string.quick_note))
        intent.putExtra("note_folder_guid", "00000000_0000_0000_0000_000000000001")
        intent.putExtra("create_new_note", true)
        intent.putExtra("NoteDetailType", (if (NoteViewEditFragment.isPencilTouch) 2 else 3))
        intent.putExtra("note_create_again", true)
        activity?.startActivity(intent)
        OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_add", null)
    }

    /**
     * The browser is asked to register again on each resume, so link results resume after the page
     * returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        NoteLoggers.logger.log(3, TAG, "send link REGISTER broadcast!")
        if (ConfigUtils.isSupportOverlayPaint) {
            WindowInsetsUtil.setDefaultConfig(context)
        }
        sendBroadcast(ACTION_REGISTER_LINK_EXTRACT)
        pocketStudioWrapper?.onFragmentResume()
        checkShowSameNote()
    }

    override fun onStop() {
        super.onStop()
        // Local broadcast so any open OCR panel in this app closes when the page stops.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("ocr_need_close"))
    }

    /**
     * Undoes the setup of onCreate, onCreateView and onActivityCreated: toolbar callbacks, browser
     * registration, the receiver, the wrapper, the clear callback and the forever observer. The
     * unregister call is guarded because registration may have failed.
     */
    override fun onDestroy() {
        super.onDestroy()
        NoteLoggers.logger.log(3, TAG, " --onDestroy--")
        mRichEditor?.absToolbar?.showPanelCallback = null
        mRichEditor?.absToolbar?.itemClickCallback = null
        sendBroadcast(ACTION_UNREGISTER_LINK_EXTRACT)
        try {
            requireContext().unregisterReceiver(linkReceiver)
        } catch (e: Exception) {
        }
        pocketStudioWrapper?.onFragmentDestroy()
        mViewModel.setClearPaintViewCallback(null)
        removeDataObserver()
    }

    /**
     * Notes in an encrypted folder first pass the encrypt check; the onCreate callback then opens
     * the list.
     */
    override fun navigationAction() {
        if (noteBookViewModel.isCurrentDetailFolderEncrypted()) {
            encryptedActivityResultProcessor.startEncrypt()
            return
        }
        openNoteList()
    }

    /**
     * Hides the keyboard, drops an empty cover doodle, stops voice input and opens the quick-note
     * list for result. With overlay paint and an empty doodle, the cover attachment and its
     * sub-attachment are detached, and their files are queued for deletion when the note's text
     * was emptied here but was not empty at first.
     */
    private fun openNoteList() {
        mCoverDoodlePresenter?.setSaveWithNode(false)
        val context: Context? = MyApplication.appContext
        val view: View? = mRichEditor
        NoteLoggers.logger.log(3, "FocusInfo", "focusInfo hideSoftInput,ctx=" + (context == null) + ",view=" + (view == null) + ",token=" + (view?.windowToken == null))
        if (context != null) {
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The token comes from the editor view; the manager is reached through the application
            // context, which stays valid after the fragment detaches.
            inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
        }
        if (ConfigUtils.isSupportOverlayPaint && mCoverDoodlePresenter?.isCoverPaintEmpty == true) {
            if (mViewModel.mRichData.isEmpty() && !mViewModel.mOriginalRichData.isEmpty()) {
                val absolutePath: String? = mViewModel.mRichData?.coverPictureAttachment?.absolutePath(requireContext())
                val absolutePath2: String? = mViewModel.mRichData?.findSunAttachmentCover()?.absolutePath(requireContext())
                if (absolutePath != null) {
                    mViewModel.mDeletedAttachmentList.add(absolutePath)
                }
                if (absolutePath2 != null) {
                    mViewModel.mDeletedAttachmentList.add(absolutePath2)
                }
            }
            mViewModel.mRichData?.coverPictureAttachment = null
            val coverPic = mViewModel.mRichData?.findSunAttachmentCover()
            mViewModel.mRichData?.subAttachments?.remove(coverPic)
        }
        voiceDestroy()
        mIsShowVioceToast = false
        mViewModel.verifyDataForRecycle()
        activity?.also { activity ->
            val folderTitle: String = resources.getString(R.string.quick_note)
            val folderId: String? = mViewModel.mRichData?.metadata?.folderGuid
            activity.startActivityForResult(QuickNoteListActivity.createIntent(activity, folderTitle, folderId), 8)
        }
        OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_list_btn", null)
    }

    /**
     * The window mode is derived from the configuration string and stored for the next change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val mode = BaseActivity.getMode(newConfig.toString())
        // the hint cached in the small window is inserted once the page turns full screen
        if (mLastMode == SMALL_WINDOW && mode == FULL_SCREEN && !TextUtils.isEmpty(mCacheHint)) {
            mCacheHint?.let { hint ->
                insertOcrText(hint, TYPE_OCR_TEXT, true)
                mCacheHint = ""
            }
        }
        mLastMode = mode
    }

    /**
     * Receives browser link broadcasts; the fragment is held weakly, so broadcasts after it is
     * collected are dropped.
     */
    class LinkReceiver(fragment: QuickNoteViewEditFragment) : BroadcastReceiver() {
        val fragmentRef: WeakReference<QuickNoteViewEditFragment> = WeakReference(fragment)

        companion object {
            const val DEFAULT_ZERO: Int = 0
        }

        @SuppressLint("UnsafeBroadcastReceiverActionDetector")
        override fun onReceive(context: Context?, intent: Intent?) {
            // An empty or "null" payload clears all cards; any other payload is parsed into a
            // PageResult and handed to the fragment on the UI thread.
            val action: String = intent?.action ?: return
            when (action) {
                ACTION_LINK_EXTRACT -> {
                    val data: String? = intent.getStringExtra(DATA_KEY)
                    if (!data.isNullOrEmpty() && !TextUtils.equals("null", data)) {
                        fragmentRef.get()?.activity?.runOnUiThread {
                            fragmentRef.get()?.initReciviResult(PageResult.toObject(data))
                        }
                    }
                    else {
                        val count: Int = fragmentRef.get()?.mLinearLayoutAddUrl?.childCount ?: 0
                        if (count > 0) {
                            fragmentRef.get()?.mLinearLayoutAddUrl?.removeAllViews()
                        }
                        NoteLoggers.logger.log(3, TAG, "receive web change url null")
                    }
                }
                ACTION_STATE_CONNECT_LINK_EXTRACT -> {
                    // A connection state of 0 triggers a new register request; a missing extra
                    // reads as 1 and does nothing.
                    if (intent.getIntExtra(STATE_CONNECT, 1) == 0) {
                        fragmentRef.get()?.activity?.runOnUiThread {
                            fragmentRef.get()?.sendBroadcast(ACTION_REGISTER_LINK_EXTRACT)
                        }
                    }
                }
            }
        }
    }

    override fun putDataForRecycle() {
        NoteLoggers.logger.log(3, TAG, "putDataForRecycle")
        mViewModel.verifyDataForRecycle()
    }

    /**
     * Sends an action to the chosen browser with this app's package name in a bundle under
     * DATA_KEY; any failure is swallowed.
     */
    fun sendBroadcast(action: String) {
        try {
            val intent = Intent(action)
            intent.setPackage(linkPackageName)
            val bundle = Bundle()
            bundle.putString(PACKAGE_NAME, notePackageName)
            intent.putExtra(DATA_KEY, bundle)
            MyApplication.appContext.sendBroadcast(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * Places hint text at the end of the note when total length stays under 30000 characters;
     * otherwise clip screen ends and a toast is shown. Example: 29990 characters plus a
     * 15-character hint give 30005, which is rejected.
     */
    override fun insertHint(hintStr: String?) {
        // Cached before the null check, so a null hint also clears the cache.
        mCacheHint = hintStr
        if (hintStr == null) return
        val length: Int = mViewModel.mRichData?.totalCharCount!! + hintStr.length
        if (length < 30000) {
            if (hintStr.isNotEmpty()) {
                // When the soft keyboard was up before, the hint goes to the last item and the
                // list scrolls there first so the doodle and skin can be corrected.
                if (flagSoftInputBefore == 1) {
                    mHintIndex = (mRichRecyclerView?.adapter?.itemCount ?: 1) - 1
                    mRichRecyclerView?.scrollToPosition(mHintIndex)
                    mCoverDoodlePresenter?.also { presenter ->
                        if (ConfigUtils.isSupportOverlayPaint) {
                            presenter.correctingDoodle()
                        }
                        correctingSkinView(presenter)
                    }
                }
                NoteLoggers.logger.log(6, TAG, "index:" + mHintIndex + "  and flag:" + flagSoftInputBefore)
                // After 300 ms the adapter inserts the trimmed hint unless OCR was just closed;
                // the returned pair gives the item index and start offset, and the view model gets
                // the same values.
                mRichRecyclerView?.postDelayed({
                    if (!NoteViewEditFragment.mJustCloseOcr) {
                        val hintRange: Pair<Int, Int>? = mAdapter?.insertText(hintStr.trim(), true, mHintIndex, flagSoftInputBefore == 1)
                        mHintIndex = hintRange?.first ?: -1
                        mHintStart = hintRange?.second ?: -1
                        mLastHintSize = hintStr.trim().length
                        setHintData(mHintIndex, mLastHintSize, mHintStart)
                        mCoverDoodlePresenter?.also { presenter ->
                            if (ConfigUtils.isSupportOverlayPaint) {
                                presenter.correctingDoodle()
                            }
                            correctingSkinView(presenter)
                        }
                    }
                }, 300L)
            }
        }
        else {
            exitClipScreen()
            val context = getContext()
            if (context == null) {
                NoteLoggers.statisticsLogger.log(3, "RichUiHelper", "[G]statics: showToast ctx == null")
            } else {
                Toast.makeText(context, R.string.rich_note_reach_folder_name_lenth_limit, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Removes the hint at mHintIndex, realigns doodle and skin, and resets the index and the view
     * model copy to -1.
     */
    override fun removeHintText() {
        super.removeHintText()
        mCoverDoodlePresenter?.also { presenter ->
            if (ConfigUtils.isSupportOverlayPaint) {
                presenter.correctingDoodle()
            }
            correctingSkinView(presenter)
        }
        mAdapter?.removeHint(mHintIndex)
        mHintIndex = -1
        setHintData()
    }

    /**
     * Replaces the hint text in place: the adapter gets the old length to know what to replace,
     * then the new length becomes the last size.
     */
    override fun changeHint(hint: String?) {
        super.changeHint(hint)
        mCacheHint = hint
        hint?.also { _hint ->
            mAdapter?.changeHint(mHintIndex, mHintStart, _hint, mLastHintSize)
            mLastHintSize = _hint.length
            setHintData(mHintIndex, mLastHintSize, mHintStart)
        }
    }

    /**
     * Defaults of -1 mean no hint; the view model keeps these so the hint can be found again.
     */
    private fun setHintData(index: Int = -1, hintNum: Int = -1, hintStartPos: Int = -1) {
        mViewModel.mHintIndex = index
        mViewModel.mHintSize = hintNum
        mViewModel.mHintStart = hintStartPos
    }

    /**
     * The cache is cleared CACHE_DURATION (401 ms) later and only if the fragment is still added;
     * the hint itself is cleared at once.
     */
    override fun clearHint() {
        super.clearHint()
        mRichEditor?.postDelayed({
            if (isAdded) {
                mCacheHint = ""
            }
        }, CACHE_DURATION)
        mAdapter?.clearHint(mHintIndex)
        mHintIndex = -1
        setHintData()
    }

    /**
     * Index and keyboard flag are copied before posting so the delayed insert uses the values of
     * this call; hint-formatted text is inserted at once, other text after 300 ms, and all hint
     * state is reset afterwards.
     */
    override fun insertOcrText(value: String, requestId: Int, hintFormat: Boolean) {
        super.insertOcrText(value, requestId, hintFormat)
        if (value.isNotEmpty()) {
            if (flagSoftInputBefore == 1) {
                mHintIndex = (mRichRecyclerView?.adapter?.itemCount ?: 1) - 1
            }
            val hintIndexTemp: Int = mHintIndex
            NoteLoggers.logger.log(6, TAG, mRichRecyclerView?.adapter?.itemCount.toString() + " insertOcrText index:" + mHintIndex + "  flag:" + flagSoftInputBefore)
            val isSoftInputBefore: Boolean = flagSoftInputBefore == 1
            mRichRecyclerView?.postDelayed({
                mAdapter?.insertText(value, false, hintIndexTemp, isSoftInputBefore)
                mHintIndex = -1
                mHintStart = -1
                mLastHintSize = -1
                setHintData()
            }, if (hintFormat) 0L else 300L)
        }
    }

    /**
     * Tints the completion icon black for dark text and white otherwise, in step with the toolbar.
     */
    override fun updateQuickToolbar() {
        super.updateQuickToolbar()
        mCompleteImage?.also { image ->
            val drawable = VectorDrawableCompat.create(resources, R.drawable.menu_ic_edit_complete, activity?.theme)
            drawable?.setTint(if (mIsTextDark) Color.BLACK else Color.WHITE)
            image.setImageDrawable(drawable)
        }
    }

    /**
     * Marks the global recycled state from the note, then hides every menu entry except add quick
     * note.
     */
    override fun updateToolbarMenuVisible() {
        RichStatus.isRecycled = mViewModel.mRichData.isDeleted()
        NoteLoggers.logger.log(3, TAG, "updateToolbarMenuVisible isRecycled " + RichStatus.isRecycled)
        mSkinBtn?.isVisible = false
        mShareBtn?.isVisible = false
        mEncryptBtn?.isVisible = false
        mRemindBtn?.isVisible = false
        mTopNoteBtn?.isVisible = false
        mDeleteNoteBtn?.isVisible = false
        mMoveFolder?.isVisible = false
        mRecoverBtn?.isVisible = false
        mDeleteCompletelyBtn?.isVisible = false
        mAddQuickNote?.isVisible = true
        mAddWidgetBtn?.isVisible = false
        mMoveFolder?.isVisible = false
        mContentSearchMenu?.isVisible = false
    }

    override fun updateAddWidgetMenuVisible() {
        mAddWidgetBtn?.isVisible = false
    }

    /**
     * Parent enabling is kept, but entries that do not apply to quick notes are hidden afterwards.
     */
    override fun updateToolBarMenuEnable() {
        super.updateToolBarMenuEnable()
        mRemindBtn?.isVisible = false
        mEncryptBtn?.isVisible = false
        mMoveFolder?.isVisible = false
        mTopNoteBtn?.isVisible = false
        mDeleteNoteBtn?.isVisible = false
        mAddWidgetBtn?.isVisible = false
    }

    /**
     * Clears the doodle when overlay paint is supported and moves focus to index -1, i.e. no item
     * focused.
     */
    fun resetPaintView() {
        if (ConfigUtils.isSupportOverlayPaint) {
            val paintView = mPaintView
            if (paintView != null) {
                paintView.reset()
                NoteLoggers.logger.log(3, TAG, "resetPaintView")
            }
        }
        mAdapter?.focusInfo?.set(-1, 0, 0)
    }

    /**
     * Only acts while the mask is visible (0): it re-enables split screen, restores full content
     * alpha and hides the mask (8).
     */
    fun resetMaskScreen() {
        if (mMaskScreen?.visibility == 0) {
            mSplitScreenHelper.mDisableWhenSplitScreen = false
            mContent?.alpha = 1.0f
            mMaskScreen?.visibility = 8
        }
    }

    /**
     * Sets the size seek bar to 1, enables alignment and clears activated and selected state on
     * all nine style buttons, so a new note starts unstyled.
     */
    private fun resetTextEditor() {
        val textEditor: RichEditor? = mRichEditor
        val toolbar = textEditor?.absToolbar
        val textToolbar = toolbar?.editorToolbar()
        if (textToolbar != null) {
            textToolbar.mSeekBar?.progress = 1
            textToolbar.setAlignEnable(true)
            val toolbarButtons: Array<ImageButton> = arrayOf(textToolbar.mBoldBtn, textToolbar.mItalicBtn, textToolbar.mUnderlineBtn, textToolbar.mColorBtn, textToolbar.mNumberBtn, textToolbar.mBulletBtn, textToolbar.mAlignLeftBtn, textToolbar.mAlignCenterBtn, textToolbar.mAlignRightBtn)
            var index = 0
            while (index < toolbarButtons.size) {
                toolbarButtons[index].isActivated = false
                toolbarButtons[index].isSelected = false
                index++
            }
        }
    }

    /**
     * Applies the note's skin id to the title, URL and icon of each shown card.
     */
    private fun setCardSkin() {
        val childLength: Int = mLinearLayoutAddUrl?.childCount ?: 0
        mAdapter?.getContColor()
        if (childLength > 0) {
            for (i: Int in 0 until childLength) {
                val addUrl: View? = mLinearLayoutAddUrl?.getChildAt(i)
                val title: TextView? = addUrl?.findViewById<TextView>(R.id.title_textview)
                val url: TextView? = addUrl?.findViewById<TextView>(R.id.url_textview)
                val addIcon: ImageView? = addUrl?.findViewById<ImageView>(R.id.add_we_card)
                val richData = mViewModel.mRichData
                if (richData != null) {
                    setSkinView(richData.metadata.skinId, title, url, addIcon)
                }
            }
        }
    }

    /**
     * The skin configuration arrives in a callback; applying it is posted to the UI thread because
     * the callback thread is not known here.
     */
    private fun setSkinView(styleName: String, title: TextView?, url: TextView?, ic: ImageView?) {
        SkinManager.getEditPageConfiguration(requireActivity(), styleName) { page ->
            activity?.runOnUiThread(ApplySkinRunnable(this, styleName, page, title, url, ic))
        }
    }

    /**
     * Slides a view to its resting position over 400 ms: from dp_38 above when showing, from dp_38
     * below otherwise.
     */
    fun changeAnimation(view: View, isShow: Boolean = false) {
        if (isShow) {
            val animatorSet = AnimatorSet()
            val animator = ObjectAnimator.ofFloat(view, "translationY", -1f * resources.getDimensionPixelSize(R.dimen.dp_38), 0.0f)
            animatorSet.duration = 400L
            animatorSet.interpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
            animatorSet.playTogether(animator)
            animatorSet.start()
        } else {
            val animatorSet = AnimatorSet()
            val animator = ObjectAnimator.ofFloat(view, "translationY", resources.getDimensionPixelSize(R.dimen.dp_38).toFloat(), 0.0f)
            animatorSet.duration = 400L
            animatorSet.interpolator = PathInterpolator(0.33f, 0.0f, 0.1f, 1.0f)
            animatorSet.playTogether(animator)
            animatorSet.start()
        }
    }

    /**
     * Fades a view in or out over 183 ms with the same curve as the slide.
     */
    fun changeTextAnimation(view: View, isShow: Boolean = false) {
        if (isShow) {
            val animatorSet = AnimatorSet()
            val animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f)
            animatorSet.duration = 183L
            animatorSet.interpolator = PathInterpolator(0.33f, 0.0f, 0.1f, 1.0f)
            animatorSet.playTogether(animator)
            animatorSet.start()
        } else {
            val animatorSet = AnimatorSet()
            val animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f)
            animatorSet.duration = 183L
            animatorSet.interpolator = PathInterpolator(0.33f, 0.0f, 0.1f, 1.0f)
            animatorSet.playTogether(animator)
            animatorSet.start()
        }
    }

    override fun getPhotoBtnView(isShow: Boolean): View? {
        return mRichEditor?.mToolbar?.itemToolbar()?.getItemView(2)
    }

    /**
     * Undo and redo are disabled during OCR; afterwards each follows whether the undo manager can
     * undo or redo.
     */
    override fun setBtnOcrState(isOcr: Boolean) {
        super.setBtnOcrState(isOcr)
        if (isOcr) {
            mRedoBtn?.isEnabled = false
        } else {
            mRedoBtn?.isEnabled = mUndoManager.canRedo()
        }
        if (isOcr) {
            mUndoBtn?.isEnabled = false
        } else {
            mUndoBtn?.isEnabled = mUndoManager.canUndo()
        }
    }

    /**
     * Shows the OCR tip once at toolbar item 8 unless TalkBack is on; the tip callback then offers
     * the web-card tip.
     */
    override fun showRichToolbarTips(isShow: Boolean) {
        if (!GuideTipManager.getTipsIsShowed("key_paint_ocr_tip") && !AccessibilityUtils.isTalkBackAccessibility(context)) {
            val ocrItemView = mRichEditor?.mToolbar?.itemToolbar()?.getItemView(8)
            GuideTipManager.hitOcrShowTip(ocrItemView) {
                showRichCardTips()
                GuideTipManager.isLockScreen
            }
            GuideTipManager.setTipsShowed("key_paint_ocr_tip")
        }
    }

    override fun updateRedDot() {
        NoteLoggers.logger.log(3, TAG, "updateRedDot")
    }

    override fun initiateToolbar() {
        super.initiateToolbar()
        updateToolbarMenuVisible()
        mToolBar?.showOverflowMenu()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // When the toolbar panel shows, OCR is supported, voice input is off and the activity is
        // alive, the tips are offered with the lock screen flag cleared.
        mRichEditor?.absToolbar?.showPanelCallback = { show: Boolean ->
            val activity = activity
            if (activity != null) {
                if (AddonWrapper.OplusScreenShotManager.supportOcrText(activity) && !mViewModel.isVoiceInput && show && !activity.isDestroyed && !activity.isFinishing) {
                    GuideTipManager.isLockScreen = false
                    showRichToolbarTips(true)
                }
            }
            NoteLoggers.logger.log(3, TAG, "imeAnimatorEnd: isImeVisible " + show)
        }
        // A toolbar item click while in view mode switches the editor to edit mode.
        mRichEditor?.absToolbar?.itemClickCallback = { state: Boolean ->
            if (state && mViewModel.mCurrentUiMode.isViewMode) {
                mViewModel.mCurrentUiMode.enterEditMode(richEditor = mRichEditor)
            }
        }
    }

    override fun isMoveMenuVisible(): Boolean = false

    override fun updateQuickBackground(skinId: String) {
        super.updateQuickBackground(skinId)
    }

    /**
     * Action names for the browser link exchange, plus timing, limit and mode constants used
     * above.
     */
    companion object {
        const val ACTION_LINK_EXTRACT: String = "com.oplus.browser.ACTION_LINK_EXTRACT"
        const val ACTION_REGISTER_LINK_EXTRACT: String = "com.oplus.note.ACTION_REGISTER_LINK_EXT"
        const val ACTION_STATE_CONNECT_LINK_EXTRACT: String = "com.oplus.browser.ACTION_STATE_CONNECT_LINK_EXTRACT"
        const val ACTION_UNREGISTER_LINK_EXTRACT: String = "com.oplus.note.ACTION_UNREGISTER_LINK_EXT"
        /**
         * Delay in ms before clearHint drops the cached hint.
         */
        const val CACHE_DURATION: Long = 401L
        const val DATA_KEY: String = "data"
        const val DELAY_POST_TIME: Long = 300L
        const val DP_60: Int = 60
        const val FULL_SCREEN: String = "fullscreen"
        /**
         * Most web cards kept in the strip at once.
         */
        const val MAX_ITEM: Int = 2
        const val PACKAGE_NAME: String = "packageName"
        /**
         * Same value as the initial mLastMode, so a fresh fragment counts as being in the small
         * window.
         */
        const val SMALL_WINDOW: String = "100"
        const val STATE_CONNECT: String = "state_connect"
        const val TAG: String = "QuickNoteViewEditFragment"
        const val TYPE_HINT: Int = 1
        const val TYPE_OCR_TEXT: Int = 2

        /**
         * Builds the fragment with its arguments bundle; with no arguments given it is a
         * single-pane page for no note, detail type 3 and no new-note request.
         */
        fun newInstance(
            twoPane: Boolean = false,
            richNoteWithAttachments: RichNoteWithAttachments? = null,
            folderGuid: String? = null,
            folderName: String? = null,
            searchText: String? = null,
            hasOffset: Boolean = false,
            noteDetailType: Int = 3,
            isCreateNewNote: Boolean = false
        ): QuickNoteViewEditFragment {
            val bundle = Bundle()
            bundle.putParcelable("note", richNoteWithAttachments)
            bundle.putString("note_folder_guid", folderGuid)
            bundle.putString("note_folder", folderName)
            bundle.putBoolean("twopane", twoPane)
            bundle.putString("search_text", searchText)
            bundle.putBoolean("hasOffset", hasOffset)
            bundle.putInt("NoteDetailType", noteDetailType)
            bundle.putBoolean("create_new_note", isCreateNewNote)
            val fragment = QuickNoteViewEditFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
