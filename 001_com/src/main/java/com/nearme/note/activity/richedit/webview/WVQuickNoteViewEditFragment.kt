/*
 * Runs the quick-note editor on top of the web-view note editor. It hides most note menu actions
 * and shows a strip of web page cards that a browser app supplies through broadcasts. onCreate
 * registers LinkReceiver and picks the first installed package from packageList. onResume sends
 * the register broadcast to that package, and onDestroy sends the unregister broadcast and
 * unregisters the receiver. Incoming pages go through initReciviResult into
 * mViewModel.mPageResultList, whose observer filters duplicates and shows at most MAX_ITEM cards;
 * a tapped card becomes a type 4 web card item in the rich data and the web view. The fragment
 * also tracks the OCR or clip hint text and its position, which it mirrors into the view model,
 * and finishes the activity from the complete button or when the note is recycled in the
 * background.
 */
package com.nearme.note.activity.richedit.webview

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.PathInterpolator
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.google.gson.Gson
import com.nearme.note.BaseActivity
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.NoteDetailMaskHelper
import com.nearme.note.activity.richedit.NoteViewEditFakeCurrentScreenHelper
import com.nearme.note.activity.richedit.PocketStudioWrapper
import com.nearme.note.activity.richedit.QuickNoteListActivity
import com.nearme.note.activity.richedit.QuickNoteViewRichEditActivity
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.isDeleted
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.activity.richedit.entity.reachImageLimit
import com.nearme.note.external.result.impl.DragImageResultHandler
import com.nearme.note.external.result.impl.ImageResultHandler
import com.nearme.note.guide.GuideTipManager
import com.nearme.note.guide.GuideTipUtils
import com.nearme.note.manager.AiPaintAttachmentInsertManager
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
import com.nearme.note.skin.SkinData
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.AccessibilityUtils
import com.nearme.note.util.AddonWrapper
import com.nearme.note.util.AppInfoUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.NotePermissionUtil
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.StatusBarUtil
import com.nearme.note.view.EditCompleteTextButton
import com.ixlalor.note.R
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.CardAttr
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.utils.MediaFileUtils
import com.oplus.notes.webview.container.api.InputContent
import com.oplus.richtext.core.utils.RichUiHelper
import wa.RecycleState
import com.oplus.richtext.editor.view.toolbar.itemview.CameraItem
import com.oplus.richtext.editor.view.toolbar.itemview.EditItem
import com.oplus.richtext.editor.view.toolbar.itemview.ItemView
import com.oplus.richtext.editor.view.toolbar.itemview.ScanItem
import com.oplus.richtext.editor.view.toolbar.itemview.ShotItem
import com.oplus.richtext.editor.view.toolbar.itemview.TodoItem
import com.oplus.richtext.editor.view.toolbar.itemview.VoiceItem
import com.oplus.statistics.OplusTrack
import com.valberen.vfxsdk.doodleengine.stylusapi.FingerTouchListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The quick-note variant of the web-view editor fragment. It relies on the base class for the
 * editor, paint view and view model, and overrides the toolbar, the hint handling and the
 * navigation so the screen behaves as a small quick-note window.
 */
class WVQuickNoteViewEditFragment : WVNoteViewEditFragment() {

    /**
     * Sent under PACKAGE_NAME in every link broadcast so the browser knows which app to answer. It
     * is resolved on first use from the application context.
     */
    private val notePackageName: String by lazy { lookupNotePackageName() }

    /**
     * Set to the host activity in onCreateView. showRichCardTips holds it only through a
     * WeakReference and checks it for finishing or destroyed before posting the web card tip.
     */
    var mFragment: FragmentActivity? = null

    /**
     * Created and registered in onCreate, before the view exists, so link results can arrive
     * early. It is unregistered in onDestroy inside runCatching, so a failed or missing
     * registration does not throw there.
     */
    private var linkReceiver: LinkReceiver? = null

    /**
     * The last right padding of the toolbar seen by the layout listener below. Layout passes that
     * keep the same padding skip updateToolbarAndCompleteBtn.
     */
    override var lastToolBarPaddingEnd = 0

    /**
     * The complete button. Its visibility decides whether the toolbar keeps an end margin equal to
     * the button's width, and its text colour follows mIsTextDark in updateQuickToolbar.
     */
    var mCompleteBtn: EditCompleteTextButton? = null

    /**
     * Registered with observeForever, so no lifecycle removes it. initDataObserver creates it at
     * most once, and removeDataObserver in onDestroy must detach it or it keeps calling into this
     * fragment.
     */
    private var observer: Observer<RichNoteWithAttachments?>? = null

    /**
     * Candidate link providers in priority order. registerLinkReceiver stops at the first one
     * installed, so an earlier entry wins even when several are present.
     */
    private val packageList = arrayListOf("com.heytap.browser", "com.coloros.browser", "com.android.browser")

    /**
     * Computed on first read from the attached activity, so the first read has to happen while the
     * fragment is attached. onCreateView and onKeyboardVisibilityChanged both read it.
     */
    private val supportOcrText: Boolean by lazy { querySupportOcrText(this) }

    /**
     * Routes a paste gesture on the paint view to pasteImageFromClipboardOrFallback with the touch
     * coordinates.
     */
    override val paintFingerTouchListener: FingerTouchListener by lazy { createPaintFingerTouchListener(this) }

    /** Keeps the toolbar end margin in line with the complete button when the toolbar padding changes. */
    private val mToolbarAndCompleteBtnLayoutListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // A null view counts as padding 0. updateToolbarAndCompleteBtn sets new layout params,
            // which causes another layout pass. That pass sees the same padding, so the comparison
            // stops the update from repeating on every layout.
            val paddingEnd = v?.paddingRight ?: 0
            if (paddingEnd != lastToolBarPaddingEnd) {
                lastToolBarPaddingEnd = paddingEnd
                updateToolbarAndCompleteBtn()
            }
        }
    }

    /**
     * Receives the browser's connection state and extracted page data. It holds the fragment only
     * weakly, so a receiver still registered after the fragment is gone updates nothing.
     */
    class LinkReceiver(fragment: WVQuickNoteViewEditFragment) : BroadcastReceiver() {
        @JvmField
        val fragmentRef: WeakReference<WVQuickNoteViewEditFragment> = WeakReference(fragment)

        companion object {
            /** Read before a posted link result (SwitchRunnable 2) is parsed; it sets nothing. */
            const val RESERVED_FLAG = 0
        }

        @SuppressLint("UnsafeBroadcastReceiverActionDetector")
        override fun onReceive(context: Context?, intent: Intent?) {
            // An intent without an action is ignored. Any action other than the two below falls
            // through with no effect.
            intent?.action?.let {
                when (it) {
                    ACTION_STATE_CONNECT_LINK_EXTRACT -> {
                        // A missing extra reads as 1, so only an explicit state 0 (the link
                        // connection is down) clears the card strip. Any other value is only
                        // logged.
                        val state = intent.getIntExtra(STATE_CONNECT, 1)
                        if (state == 0) {
                            // The weak reference is read again inside the runnable because the
                            // fragment may be gone by the time the UI thread runs it.
                            fragmentRef.get()?.activity?.runOnUiThread {
                                fragmentRef.get()?.mLinearLayoutAddUrl?.removeAllViews()
                            }
                        } else {
                            NoteLoggers.basic.d(TAG, "onReceive: $state")
                        }
                    }

                    ACTION_LINK_EXTRACT -> {
                        // The payload is a JSON form of PageResult. An empty payload and the
                        // literal text "null" both count as no page.
                        val data: CharSequence? = intent.getStringExtra(DATA_KEY)
                        if (!data.isNullOrEmpty() && !TextUtils.equals("null", data)) {
                            fragmentRef.get()?.activity?.runOnUiThread {
                                // Malformed JSON is swallowed by runCatching and yields null, so
                                // no card is added and nothing is cleared.
                                runCatching { Gson().fromJson(data.toString(), PageResult::class.java) }.getOrNull()?.let { pageResult ->
                                    fragmentRef.get()?.initReciviResult(pageResult)
                                }
                            }
                        } else {
                            // With no usable page, any cards still shown are removed, so the strip
                            // never offers a page the browser no longer reports.
                            if ((fragmentRef.get()?.mLinearLayoutAddUrl?.childCount ?: 0) > 0) {
                                fragmentRef.get()?.mLinearLayoutAddUrl?.removeAllViews()
                            }
                            NoteLoggers.basic.d(TAG, "receive web change url null")
                        }
                    }
                }
            }
        }
    }

    /**
     * The adapter position of the hint text. -1 means no hint. insertHint sets it to 0 when the
     * keyboard was up, and it is reset to -1 after the hint is removed, cleared or replaced by OCR
     * text.
     */
    private var mHintIndex = -1
    /**
     * The hint's start offset handed to the adapter's changeHint. It is reset with the index and
     * mirrored into the view model by setHintData.
     */
    private var mHintStart = -1
    /**
     * Target package for the link broadcasts. It stays empty until registerLinkReceiver finds an
     * installed entry of packageList.
     */
    var linkPackageName = ""
    /**
     * The length of the hint currently in the note. changeHint passes the old length to the
     * adapter so it can replace exactly that many characters, then stores the new length.
     */
    private var mLastHintSize = -1

    /**
     * Holds the web page cards inflated from quick_web_card. The text of each card's url_textview
     * is what the duplicate checks compare.
     */
    var mLinearLayoutAddUrl: LinearLayout? = null

    /**
     * While OCR is active, undo and redo are both disabled. Otherwise each button follows
     * webUndoManager, and a missing manager leaves the button disabled.
     */
    override fun setBtnOcrState(ocrState: Boolean) {
        super.setBtnOcrState(ocrState)
        if (ocrState) {
            mRedoBtn?.isEnabled = false
        } else {
            mRedoBtn?.isEnabled = webUndoManager?.canRedo() ?: false
        }
        if (ocrState) {
            mUndoBtn?.isEnabled = false
        } else {
            mUndoBtn?.isEnabled = webUndoManager?.canUndo() ?: false
        }
    }

    /**
     * Here recycling only asks the view model to verify its data. No fragment state is put into
     * the recycle data.
     */
    override fun putDataForRecycle() {
        NoteLoggers.basic.d(TAG, "putDataForRecycle")
        mViewModel.verifyDataForRecycle()
    }

    /**
     * Acts only when the mask is visible. It re-enables split screen, restores the content's full
     * opacity and hides the mask. A hidden or missing mask is left unchanged.
     */
    fun resetMaskScreen() {
        mMaskScreen?.let {
            if (it.visibility == View.VISIBLE) {
                mSplitScreenHelper.mDisableWhenSplitScreen = false
                mContent?.alpha = 1F
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Sends an explicit broadcast limited to linkPackageName. The note's package name is in a
     * Bundle under DATA_KEY. Any failure while building or sending is swallowed, so callers in
     * lifecycle methods never see an exception.
     */
    fun sendBroadcast(action: String) {
        try {
            val intent = Intent(action)
            intent.setPackage(linkPackageName)
            val dataBundle = Bundle()
            dataBundle.putString(PACKAGE_NAME, notePackageName)
            intent.putExtra(DATA_KEY, dataBundle)
            MyApplication.appContext.sendBroadcast(intent)
        } catch (_: Throwable) {
        }
    }

    /**
     * Registers the receiver exported with NotePermissionUtil.PERMISSION, so only senders holding
     * that permission can deliver link results. A failed registration is swallowed, and the
     * package search below still runs.
     */
    @SuppressLint("WrongConstant")
    private fun registerLinkReceiver() {
        linkReceiver = LinkReceiver(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_STATE_CONNECT_LINK_EXTRACT)
        intentFilter.addAction(ACTION_LINK_EXTRACT)
        try {
            ContextCompat.registerReceiver(
                requireContext(), linkReceiver, intentFilter, NotePermissionUtil.PERMISSION, null, ContextCompat.RECEIVER_EXPORTED
            )
        } catch (_: Exception) {
        }
        // Returns at the first installed package. If none is installed, linkPackageName keeps its
        // previous value.
        for (i in packageList) {
            if (AppInfoUtils.checkAppInstalled(MyApplication.appContext, i)) {
                linkPackageName = i
                return
            }
        }
    }

    /**
     * Empties the card strip, then asks the browser again for the current page. Used when the
     * add-quick-note menu starts a new note, so cards from the old note do not carry over.
     */
    private fun initsetSendBroadcast() {
        if (mLinearLayoutAddUrl != null && mLinearLayoutAddUrl!!.childCount > 0) {
            mLinearLayoutAddUrl?.removeAllViews()
        }
        sendBroadcast(ACTION_REGISTER_LINK_EXTRACT)
    }

    /**
     * The quick note never offers the AI entry.
     */
    override fun isNeedShowAi(): Boolean {
        return false
    }

    /**
     * Bound to the view lifecycle, so the observer goes away with the view. A value posted by
     * initReciviResult is delivered to onPageResults on the main thread.
     */
    private fun initPageResultListObserver() {
        mViewModel.mPageResultList.observe(viewLifecycleOwner) { results -> onPageResults(results) }
    }

    /** The page results the quick note was opened with (ApplyAttachmentFunction 1): each new page shows as a card to add. */
    private fun onPageResults(results: ArrayList<PageResult>) {
        // A result is kept only if it has a url and that url is not already a web card in the
        // note. getAddUrlIsEquals also removes any shown card with the same url, or with a url
        // already in the note, so a repeated page replaces its older card instead of doubling it.
        val filteredResults = ArrayList<PageResult>()
        results.forEach { pageResult ->
            if (pageResult.url.isNotEmpty() &&
                !getAddUrlIsEquals(pageResult.url) &&
                !getIsEquals(pageResult.url)
            ) {
                filteredResults.add(pageResult)
            }
        }

        // Each kept result gets its own card. Views and listeners are created per result, so every
        // click handler works on its own page and view.
        filteredResults.forEach { pageResult ->
            val childView = LayoutInflater.from(context).inflate(
                R.layout.quick_web_card, mLinearLayoutAddUrl, false
            )
            val titleTextView = childView.findViewById<TextView>(R.id.title_textview)
            val urlTextView = childView.findViewById<TextView>(R.id.url_textview)
            val addButton = childView.findViewById<ImageView>(R.id.add_we_card)
            // An empty title leaves the layout's default text in place. The url is set the same
            // way just below.
            if (!TextUtils.isEmpty(pageResult.title) && titleTextView != null) {
                titleTextView.text = pageResult.title
            }
            val url = pageResult.url
            if (!TextUtils.isEmpty(url) && urlTextView != null) urlTextView.text = url
            // A tap runs three checks in order: the image limit, the character room left for the
            // url, and whether the url is already in the note. The first failing check animates
            // the card out and removes it without inserting anything.
            childView.setOnClickListener {
                if (mAdapter?.mRichData.reachImageLimit()) {
                    // The toast is launched on a main-thread coroutine, so it always shows on the
                    // UI thread.
                    CoroutineScope(Dispatchers.Main).launch {
                        RichUiHelper.showToast(context, R.string.rich_note_reach_image_limit)
                    }
                    changeAnimation(childView, false)
                    mLinearLayoutAddUrl?.removeView(childView)
                    return@setOnClickListener
                }
                if (mAdapter?.mRichData.reachImageLimit()) {
                    CoroutineScope(Dispatchers.Main).launch {
                        RichUiHelper.showToast(context, R.string.rich_note_reach_image_limit)
                    }
                    changeAnimation(childView, false)
                    mLinearLayoutAddUrl?.removeView(childView)
                    return@setOnClickListener
                }
                // A note holds at most 30000 characters.
                val charNumLeft: Int = 30000 - (mAdapter?.mRichData?.totalCharCount ?: 0)
                if (charNumLeft < url.length) {
                    CoroutineScope(Dispatchers.Main).launch {
                        RichUiHelper.showToast(context, R.string.rich_note_reach_folder_name_lenth_limit)
                    }
                    changeAnimation(childView, false)
                    mLinearLayoutAddUrl?.removeView(childView)
                    return@setOnClickListener
                }
                // Checked again at tap time because the same url may have been inserted since the
                // card appeared, for example from an earlier card.
                if (getIsEquals(url)) {
                    changeAnimation(childView, false)
                    mLinearLayoutAddUrl?.removeView(childView)
                    return@setOnClickListener
                } else {
                    // The non-null assertions require quick_web_card to contain both text views; a
                    // layout without one throws here. The fade and slide start before the card is
                    // inserted into the note and removed from the strip.
                    changeTextAnimation(titleTextView!!, false)
                    changeTextAnimation(urlTextView!!, false)
                    changeAnimation(childView, false)
                    insertCard(pageResult)
                    mLinearLayoutAddUrl?.removeView(childView)
                }
            }

            // At most MAX_ITEM (2) cards are kept and the oldest goes first. Example: with cards A
            // and B shown, a new card C removes A, and the strip then shows B and C.
            if (mLinearLayoutAddUrl != null && mLinearLayoutAddUrl!!.childCount >= MAX_ITEM) {
                mLinearLayoutAddUrl?.removeViewAt(0)
            }
            // The entry animations start before the view is attached, so the card appears already
            // moving.
            changeAnimation(childView, true)
            changeTextAnimation(titleTextView!!, true)
            changeTextAnimation(urlTextView!!, true)

            mLinearLayoutAddUrl?.addView(childView)
            // Re-tints every card in the strip, not only the new one, so all cards share the
            // current skin colours.
            setCardSkin()
            // The web card tip is offered only after the OCR toolbar tip has been shown, so the
            // two tips never compete.
            if (GuideTipManager.getTipsIsShowed("key_paint_ocr_tip")) {
                showRichCardTips()
            }
        }
    }

    /**
     * Slides the view vertically by the dp_38 dimension over CHANGE_ANIMATION_DURATION (400 ms).
     * On show it starts dp_38 above and moves to 0; otherwise it starts dp_38 below and moves to
     * 0. Both curves use the same control values (0.33, 0, 0.1, 1). Callers remove the view right
     * after starting the hide variant.
     */
    fun changeAnimation(view: View, isShow: Boolean = false) {
        if (isShow) {
            val animatorSet = AnimatorSet()
            val translationYAnimation = ObjectAnimator.ofFloat(
                view, "translationY",
                -1 * resources.getDimensionPixelSize(R.dimen.dp_38).toFloat(), 0f
            )
            animatorSet.duration = CHANGE_ANIMATION_DURATION
            animatorSet.interpolator = PathInterpolator(
                PATH_INTERPOLATOR_1_CONTROL_X1,
                PATH_INTERPOLATOR_1_CONTROL_Y1,
                PATH_INTERPOLATOR_1_CONTROL_X2,
                PATH_INTERPOLATOR_1_CONTROL_Y2
            )
            animatorSet.playTogether(translationYAnimation)
            animatorSet.start()
        } else {
            val animatorSet = AnimatorSet()
            val translationYAnimation = ObjectAnimator.ofFloat(
                view, "translationY",
                resources.getDimensionPixelSize(R.dimen.dp_38).toFloat(), 0f
            )
            animatorSet.duration = CHANGE_ANIMATION_DURATION
            animatorSet.interpolator = PathInterpolator(
                PATH_INTERPOLATOR_2_CONTROL_X1,
                PATH_INTERPOLATOR_2_CONTROL_Y1,
                PATH_INTERPOLATOR_2_CONTROL_X2,
                PATH_INTERPOLATOR_2_CONTROL_Y2
            )
            animatorSet.playTogether(translationYAnimation)
            animatorSet.start()
        }
    }

    /**
     * Fades the view from 0 to 1 on show, or from 1 to 0 otherwise, over
     * CHANGE_TEXT_ANIMATION_DURATION (183 ms) with the same curve as changeAnimation.
     */
    fun changeTextAnimation(view: View, isShow: Boolean = false) {
        if (isShow) {
            val animatorSet = AnimatorSet()
            val alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
            animatorSet.duration = CHANGE_TEXT_ANIMATION_DURATION
            animatorSet.interpolator = PathInterpolator(
                PATH_INTERPOLATOR_1_CONTROL_X1,
                PATH_INTERPOLATOR_1_CONTROL_Y1,
                PATH_INTERPOLATOR_1_CONTROL_X2,
                PATH_INTERPOLATOR_1_CONTROL_Y2
            )
            animatorSet.playTogether(alphaAnimation)
            animatorSet.start()
        } else {
            val animatorSet = AnimatorSet()
            val alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
            animatorSet.duration = CHANGE_TEXT_ANIMATION_DURATION
            animatorSet.interpolator = PathInterpolator(
                PATH_INTERPOLATOR_2_CONTROL_X1,
                PATH_INTERPOLATOR_2_CONTROL_Y1,
                PATH_INTERPOLATOR_2_CONTROL_X2,
                PATH_INTERPOLATOR_2_CONTROL_Y2
            )
            animatorSet.playTogether(alphaAnimation)
            animatorSet.start()
        }
    }

    /**
     * Walks the card strip by child index and removes a card whose url is already a web card in
     * the note, or equals urlLink. Cards with an empty url are never removed here.
     */
    fun getAddUrlIsEquals(urlLink: String?): Boolean {
        var isEquals = false
        val childCount = mLinearLayoutAddUrl?.childCount ?: 0
        if (childCount > 0) {
            for (index in 0 until childCount) {
                val view = mLinearLayoutAddUrl?.getChildAt(index)
                val urlTextView = view?.findViewById<TextView>(R.id.url_textview)
                val url = urlTextView?.text?.toString()
                if (!TextUtils.isEmpty(url) && getIsEquals(url)) {
                    mLinearLayoutAddUrl?.removeView(view)
                }
                if (!TextUtils.isEmpty(url) && TextUtils.equals(url, urlLink)) {
                    mLinearLayoutAddUrl?.removeView(view)
                }
            }
        }
        return isEquals
    }

    /**
     * Scans the note's web items for type 4 entries and compares each card url with the argument;
     * a missing card url compares as empty. With no rich data loaded, the result is false.
     */
    fun getIsEquals(url: String?): Boolean {
        var isEquals = false
        mViewModel.mRichData?.let {
            for (data in it.webItems) {
                // 4 is the web card item type
                if (data.type == 4) {
                    val urlText = data.card?.url ?: ""
                    if (TextUtils.equals(url, urlText)) {
                        isEquals = true
                    }
                }
            }
        }
        return isEquals
    }

    /**
     * Applies the note's skin to every card. Nothing happens while no rich data is loaded, since
     * the skin id comes from the note metadata.
     */
    private fun setCardSkin() {
        val childCount = mLinearLayoutAddUrl?.childCount ?: 0
        if (childCount > 0) {
            for (index in 0 until childCount) {
                val view = mLinearLayoutAddUrl?.getChildAt(index)
                val titleTextView = view?.findViewById<TextView>(R.id.title_textview)
                val urlTextView = view?.findViewById<TextView>(R.id.url_textview)
                val addButton = view?.findViewById<ImageView>(R.id.add_we_card)
                mViewModel.mRichData?.let { data ->
                    setSkinView(data.metadata.skinId, titleTextView, urlTextView, addButton)
                }
            }
        }
    }

    /**
     * The skin configuration is delivered to a callback, and all view changes run inside
     * activity.runOnUiThread. If the activity is gone by then, nothing is updated.
     */
    private fun setSkinView(
        skinId: String,
        titleTextView: TextView?,
        urlTextView: TextView?,
        addButton: ImageView?
    ) {
        SkinManager.getEditPageConfiguration(requireActivity(), skinId) { skinEditConfiguration ->
            activity?.runOnUiThread {
                // A manual skin in dark mode, with manual skins added, forces white text. Every
                // other case takes the skin's content text colour. The result is also stored in
                // mSkinContentColor, which other toolbar colouring reads.
                mSkinContentColor = if (SkinData.isAddManualSkin
                    && DarkModeUtil.isDarkMode(context)
                    && SkinData.isManualSkin(skinId)
                ) {
                    resources.getColor(R.color.white)
                } else {
                    SkinManager.getIntColor(skinEditConfiguration?.content?.textColor)
                }
                // mIsTextDark is shared state. updateQuickToolbar uses it for the complete button,
                // and here it picks a black add icon on dark text and a white one on light text.
                mIsTextDark = StatusBarUtil.getIsDarkColor(mSkinContentColor)
                titleTextView?.setTextColor(mSkinContentColor)
                urlTextView?.setTextColor(mSkinContentColor)
                context?.resources?.let { res ->
                    val addColor = if (mIsTextDark) {
                        Color.BLACK
                    } else {
                        Color.WHITE
                    }
                    // A null drawable leaves the add button's current image unchanged.
                    val drawable = VectorDrawableCompat.create(res, R.drawable.ic_add_card, activity?.theme)
                    if (drawable != null) {
                        drawable.setTint(addColor)
                        addButton?.setImageDrawable(drawable)
                    }
                }
            }
        }
    }

    /**
     * The defaults of -1 clear the view model's copy of the hint position. insertOcrText,
     * removeHintText and clearHint call it with no arguments after resetting their own fields.
     */
    private fun setHintData(index: Int = -1, size: Int = -1, start: Int = -1) {
        mViewModel.mHintIndex = index
        mViewModel.mHintSize = size
        mViewModel.mHintStart = start
    }

    /**
     * Static bridges that let outside helpers call into a fragment instance, plus the link
     * broadcast constants and the animation and delay values used above.
     */
    companion object {
        /** The note package name's lazy value (FragmentStateSupplier 1). */
        @JvmStatic
        fun supplyQuickNoteValue(fragment: WVQuickNoteViewEditFragment): Any = lookupNotePackageName()

        /**
         * The unchecked cast assumes the list holds only PageResult items. A different element
         * type fails inside onPageResults.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onPageResultsChanged(fragment: WVQuickNoteViewEditFragment, results: ArrayList<*>): Any = fragment.onPageResults(results as ArrayList<PageResult>)

        @JvmStatic
        fun onRichNoteChanged(fragment: WVQuickNoteViewEditFragment, value: RichNoteWithAttachments?): Any = fragment.onRichNoteObserved(value)

        /**
         * The clicked view is ignored. Every call runs the same complete-button flow.
         */
        @JvmStatic
        fun onQuickNoteClick(fragment: WVQuickNoteViewEditFragment, view: View?): Any = fragment.onCompleteBtnClick()

        /** The lazy bodies of [supportOcrText] (SwitchingSupplier 2) and [paintFingerTouchListener] (SwitchingResultSupplier 1). */
        @JvmStatic
        fun querySupportOcrText(fragment: WVQuickNoteViewEditFragment): Boolean =
            AddonWrapper.OplusScreenShotManager.supportOcrText(fragment.activity)

        /**
         * The listener holds the fragment strongly for as long as the paint view keeps it.
         */
        @JvmStatic
        fun createPaintFingerTouchListener(fragment: WVQuickNoteViewEditFragment): FingerTouchListener =
            object : FingerTouchListener {
                override fun onPaste(x: Float, y: Float) {
                    fragment.pasteImageFromClipboardOrFallback(x, y)
                }
            }

        /** The web card tip (WVNoteViewEditLaunchRunnable 2), shown once at the card list. */
        @JvmStatic
        fun showWebCardTip(layout: LinearLayout) {
            GuideTipManager.setTipsShowed("key_web_card_tip")
            GuideTipManager.hitWebShowTip(layout)
        }

        /** The OCR tip closed (PopupDismissListener 1): the web card tip may follow. */
        @JvmStatic
        fun onGuidePopupDismiss(fragment: WVQuickNoteViewEditFragment) {
            // The card tip still shows only if cards are present and it has not been shown.
            fragment.showRichCardTips()
            GuideTipManager.isLockScreen
        }

        /** The skin's offset moved: the fragment keeps it as its rect's scroll. */
        @JvmStatic
        fun onRectScrollYChanged(fragment: WVQuickNoteViewEditFragment, offset: Float): Any {
            fragment.mRectScrollY = offset
            return Unit
        }

        /** The attachment insert callback that [registerAttachmentInsertCallback] registers (androidx.window.embedding.e). */
        @JvmStatic
        fun onAttachmentInsertEvent(fragment: WVQuickNoteViewEditFragment, event: AiPaintAttachmentInsertManager.InsertEvent): Boolean =
            fragment.handleInsertEvent(event)

        /** The lazy body of the note's package name. */
        @JvmStatic
        fun lookupNotePackageName(): String = MyApplication.appContext.packageName

        /** The keyboard shows or hides: the rich tool bar's tips show with the keyboard where OCR text is supported. */
        @JvmStatic
        fun onKeyboardVisibilityChanged(fragment: WVQuickNoteViewEditFragment, isImeVisible: Boolean): Any {
            // Without an activity nothing happens. The tips need OCR support, no voice input in
            // progress, a visible keyboard and an activity that is neither finishing nor
            // destroyed. Example: if the keyboard closes, or voice input is running, no tip
            // appears.
            fragment.activity?.let { activity ->
                val needShowRichToolbarTips =
                    fragment.supportOcrText && !fragment.mViewModel.isVoiceInput && isImeVisible &&
                            !activity.isDestroyed && !activity.isFinishing

                NoteLoggers.basic.d(
                    TAG,
                    "imeAnimatorEnd: isImeVisible $isImeVisible, needShowRichToolbarTips=$needShowRichToolbarTips"
                )
                if (needShowRichToolbarTips) {
                    // The lock-screen flag is cleared before showing the tips, so they are allowed
                    // to appear.
                    GuideTipManager.isLockScreen = false
                    fragment.showRichToolbarTips(true)
                }
            }
            return Unit
        }

        const val TAG = "WVQuickNoteViewEditFragment"

        const val PACKAGE_NAME = "packageName"
        const val DATA_KEY = "data"
        /**
         * Sent to the browser on resume and from the add-quick-note menu, to ask for the current
         * page.
         */
        const val ACTION_REGISTER_LINK_EXTRACT = "com.oplus.note.ACTION_REGISTER_LINK_EXT"
        /**
         * Sent from onDestroy, so the browser stops sending link results to this app.
         */
        const val ACTION_UNREGISTER_LINK_EXTRACT = "com.oplus.note.ACTION_UNREGISTER_LINK_EXT"
        /**
         * Browser broadcast that carries a page result as JSON under DATA_KEY.
         */
        const val ACTION_LINK_EXTRACT = "com.oplus.browser.ACTION_LINK_EXTRACT"
        /**
         * Browser broadcast that reports the link connection state under STATE_CONNECT.
         */
        const val ACTION_STATE_CONNECT_LINK_EXTRACT = "com.oplus.browser.ACTION_STATE_CONNECT_LINK_EXTRACT"
        const val STATE_CONNECT = "state_connect"
        const val CHANGE_ANIMATION_DURATION = 400L
        const val CHANGE_TEXT_ANIMATION_DURATION = 183L
        const val PATH_INTERPOLATOR_1_CONTROL_X1 = 0.33f
        const val PATH_INTERPOLATOR_1_CONTROL_Y1 = 0f
        const val PATH_INTERPOLATOR_1_CONTROL_X2 = 0.1f
        const val PATH_INTERPOLATOR_1_CONTROL_Y2 = 1f
        const val PATH_INTERPOLATOR_2_CONTROL_X1 = 0.33f
        const val PATH_INTERPOLATOR_2_CONTROL_Y1 = 0f
        const val PATH_INTERPOLATOR_2_CONTROL_X2 = 0.1f
        const val PATH_INTERPOLATOR_2_CONTROL_Y2 = 1f
        /**
         * Delay before a hint or OCR text is inserted, and each of the two delays before the web
         * card tip.
         */
        const val DELAY_POST_TIME = 300L
        /**
         * Type values that insertOcrText accepts. onConfigurationChanged passes TYPE_OCR_TEXT when
         * it flushes a cached hint.
         */
        const val TYPE_HINT = 1
        const val TYPE_OCR_TEXT = 2
        /**
         * Delay before clearHint drops the cached hint text.
         */
        const val CACHE_DURATION = 401L
        const val DP_60 = 60
        /**
         * Mode names compared with BaseActivity.getMode in onConfigurationChanged.
         */
        const val SMALL_WINDOW = "100"
        const val FULL_SCREEN = "fullscreen"
        /**
         * The largest number of web cards the strip keeps at once.
         */
        const val MAX_ITEM = 2

        /**
         * Builds the arguments for a new quick note in the quick note folder. noteDetailType
         * defaults to 3. jumpToQuickNote uses 2 when the pencil was in use and 3 otherwise.
         */
        fun newInstance(
            searchStr: String? = null,
            noteDetailType: Int = 3,
            extraCreateNew: Boolean = false
        ): WVQuickNoteViewEditFragment {
            val args = Bundle()
            args.putParcelable("note", null)
            args.putString("note_folder_guid", "00000000_0000_0000_0000_000000000001")
            args.putString("note_folder", null)
            args.putBoolean("twopane", false)
            args.putString("search_text", searchStr)
            args.putBoolean("hasOffset", false)
            args.putInt("NoteDetailType", noteDetailType)
            args.putBoolean("create_new_note", extraCreateNew)
            val fragment = WVQuickNoteViewEditFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /** Height of the web-card area (title and url), in pixels. */
    override fun quickAddUrlHeight(): Int {
        val addUrlViewHeight: Int = mLinearLayoutAddUrl?.height ?: -1
        val addUrlMeasuredHeight: Int = mLinearLayoutAddUrl?.measuredHeight ?: -1

        val value =
            if (addUrlViewHeight > 0) addUrlViewHeight else if (addUrlMeasuredHeight > 0) addUrlMeasuredHeight else 0
        NoteLoggers.basic.d(
            TAG,
            "quickAddUrlHeight: height=$addUrlViewHeight measuredHeight=$addUrlMeasuredHeight value=$value"
        )
        return value
    }

    /**
     * In overlay or view mode the web view is focused at its end first, so the card is added after
     * the existing content.
     */
    private fun insertCard(pageResult: PageResult) {
        NoteLoggers.basic.d(TAG, "insertCard: pageResult=$pageResult")
        val currentMode = mAdapter?.currentMode
        if (currentMode?.isOverlayMode == true || currentMode?.isViewMode == true) {
            webViewContainer?.focus(1, "end")
        }
        mViewModel.mRichData?.apply {
            // Emptiness is read before the item is added. Only the change from empty to non-empty
            // refreshes the toolbar menus and the back button.
            val isFirstContent = isEmpty()
            val data = Data(4, card = pageResult)
            addItem(-1, data)

            if (isFirstContent) {
                updateToolBarMenuEnable()
                updateBackBtn()
            }
            // show complete button
            mViewModel.mCurrentUiMode.enterEditMode(false, mRichEditor, false)
            mEditCompleteBtn?.visibility = View.VISIBLE
        }?.run {
            val cardAttr = CardAttr(
                title = pageResult.title,
                content = pageResult.content,
                url = pageResult.url,
                cover = pageResult.cover,
                attachId = pageResult.item_id,
                packageName = pageResult.package_name,
                sourceLabel = pageResult.sourceLabel,
            )
            webViewContainer?.insertCard(cardAttr)
        }
        // The insert event is reported even when no rich data was loaded.
        OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_insert_card", null)
    }

    /**
     * The wrapper is created only when flexible windows exist. Every later call to it is
     * null-safe, so without one, resume and destroy skip it.
     */
    private fun initPocketStudioWrapper() {
        val hasFlexibleWindow = OplusFlexibleWindowManagerProxy.hasFlexibleWindow()
        NoteLoggers.basic.d(TAG, "initPocketStudioWrapper hasFlexibleWindow = $hasFlexibleWindow")
        if (hasFlexibleWindow) {
            pocketStudioWrapper = PocketStudioWrapper(this)
            pocketStudioWrapper?.onFragmentCreate()
        }
    }

    /**
     * The view model calls this callback after the paint view is cleared. It acts only when
     * mIsFromQuickNoteViewAdd was set by the add-quick-note menu: it resets the paint view and
     * opens a fresh quick note.
     */
    private fun initCoverDoodleClear() {
        mViewModel.clearPaintViewCallback = {
            if (mViewModel.mIsFromQuickNoteViewAdd) {
                NoteLoggers.basic.d(TAG, "initCoverDoodleClear")
                resetPaintView()
                resetTextEditor()
                jumpToQuickNote()
            }
        }
    }

    /**
     * Once the base paint setup has run, the paint view is marked as inside the quick screen.
     */
    override fun initPaintIfNeed(paintInitialCallback: (() -> Unit)?) {
        super.initPaintIfNeed(paintInitialCallback)
        mPaintView?.setInQuickScreen(true)
    }

    /**
     * Starts a new quick note screen in the quick note folder. The detail type is 2 if the pencil
     * was in use, which makes shouldJumpToNewPaintActivity open paint mode there.
     */
    private fun jumpToQuickNote() {
        val intent = Intent(activity, QuickNoteViewRichEditActivity::class.java)
        intent.putExtra("note_folder", resources.getString(R.string.quick_note))
        intent.putExtra("note_folder_guid", "00000000_0000_0000_0000_000000000001")
        intent.putExtra("create_new_note", true)
        val isPaintMode = WVNoteViewEditFragment.isPencilTouch
        intent.putExtra(
            "NoteDetailType",
            if (isPaintMode) {
                2
            } else {
                3
            }
        )
        intent.putExtra("note_create_again", true)
        activity?.startActivity(intent)
        OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_add", null)
    }

    /**
     * When overlay paint is supported and the cover doodle is empty, the cover picture and its
     * sub-attachment cover are detached from the note. If the note is now empty but its original
     * was not, their files are queued in mDeletedAttachmentList.
     */
    private fun openNoteList() {
        mCoverDoodlePresenter?.isSaveWithNode = false
        if (ConfigUtils.isSupportOverlayPaint) {
            val presenter = mCoverDoodlePresenter
            if (presenter != null && presenter.isCoverPaintEmpty) {
                if (mViewModel.mRichData.isEmpty() && !mViewModel.mOriginalRichData.isEmpty()) {
                    val coverPath = mViewModel.mRichData?.coverPictureAttachment?.absolutePath(requireContext())
                    val sunCoverPath = mViewModel.mRichData?.findSunAttachmentCover()?.absolutePath(requireContext())
                    if (coverPath != null) {
                        mViewModel.mDeletedAttachmentList.add(coverPath)
                    }
                    if (sunCoverPath != null) {
                        mViewModel.mDeletedAttachmentList.add(sunCoverPath)
                    }
                }
                mViewModel.mRichData?.coverPictureAttachment = null
                val sunCover = mViewModel.mRichData?.findSunAttachmentCover()
                mViewModel.mRichData?.subAttachments?.let {
                    @Suppress("UNCHECKED_CAST")
                    (it as MutableCollection<Attachment?>).remove(sunCover)
                }
            }
        }
        // Voice input stops and the data is verified before the list opens, so the list sees the
        // note's current state.
        voiceDestroy()
        mIsShowVioceToast = false
        mViewModel.verifyDataForRecycle()
        activity?.let { act ->
            val intent = QuickNoteListActivity.createIntent(
                act,
                resources.getString(R.string.quick_note),
                mViewModel.mRichData?.metadata?.folderGuid
            )
            // A note that is empty is excluded from the list by its guid, so the blank quick note
            // does not show up as an entry.
            if (mViewModel.mRichData.isEmpty()) {
                val noteGuid = mViewModel.mRichData?.noteGuid
                if (!noteGuid.isNullOrEmpty()) {
                    NoteLoggers.basic.d(TAG, "openNoteList exclude note guid = $noteGuid")
                    intent.putExtra("exclude_note_guid", noteGuid)
                }
            }
            // Opened for result with request code 8 and without a transition animation.
            act.startActivityForResult(intent, 8)
            act.overridePendingTransition(0, 0)
        }
        OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_list_btn", null)
    }

    /** Pastes an image from the clipboard at the touch point, or falls back to the paint view's own paste. */
    override fun pasteImageFromClipboardOrFallback(eventX: Float, eventY: Float) {
        // Finds the first clip item that has a uri, directly or through its intent data. Errors
        // while reading the clip count as no uri.
        NoteLoggers.basic.d(TAG, "PASTE.tryClipboardImage")
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val primaryClip = clipboard?.primaryClip
        val firstUri = runCatching {
            (0 until (primaryClip?.itemCount ?: 0)).firstNotNullOfOrNull { index ->
                val item = primaryClip?.getItemAt(index)
                item?.uri ?: item?.intent?.data
            }
        }.getOrNull()
        if (firstUri != null) {
            // The media lookup runs on the IO dispatcher. An image is handed to
            // DragImageResultHandler at the touch point; anything else goes back to the main
            // thread for the paint view's own paste.
            lifecycleScope.launch(Dispatchers.IO) {
                val fileInfo = MediaFileUtils.queryMediaFileInfo(context, firstUri)
                if (fileInfo != null && fileInfo.mimeType.startsWith("image/")) {
                    NoteLoggers.basic.d("WVNoteViewEditFragment", "PASTE.delegateToDragHandler uri=$firstUri")
                    val handler: ImageResultHandler =
                        DragImageResultHandler(this@WVQuickNoteViewEditFragment, PointF(eventX, eventY))
                    handler.handleResult(fileInfo, false, true, true)
                } else {
                    withContext(Dispatchers.Main) {
                        mPaintView?.pasteInLocation(eventX, eventY)
                    }
                }
            }
        } else {
            // With no uri, the paint view pastes at once on the calling thread.
            mPaintView?.pasteInLocation(eventX, eventY)
        }
    }

    /**
     * The quick note never shows the move menu.
     */
    override fun isMoveMenuVisible(): Boolean {
        return false
    }

    /**
     * The menu visibility is adjusted after the base toolbar setup, then the overflow menu is
     * opened.
     */
    override fun initiateToolbar() {
        super.initiateToolbar()
        updateToolbarMenuVisible()
        mToolBar?.showOverflowMenu()
    }

    override fun updateAddWidgetMenuVisible() {
        mAddWidgetBtn?.isVisible = false
    }

    /**
     * Only the add-quick-note action stays visible. The recycled flag is also stored in
     * RecycleState.isRecycled, which holds it outside this fragment.
     */
    override fun updateToolbarMenuVisible() {
        val isRecycled = mViewModel.mRichData.isDeleted()
        RecycleState.isRecycled = isRecycled
        NoteLoggers.basic.d(TAG, "updateToolbarMenuVisible isRecycled $isRecycled")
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

    /**
     * navigationAction starts encryption when the folder is encrypted. This callback then puts the
     * toolbar into mode 1 and opens the note list only if the encryption check succeeded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerLinkReceiver()
        encryptedActivityResultProcessor.setEncryptCallback { success ->
            mRichEditor?.mToolbar?.onModeChanged(1)
            if (success) {
                openNoteList()
            }
        }
        lifecycleScope.launch(Dispatchers.IO) {
            NoteLoggers.basic.d(TAG, "quick note to copy plugin")
        }
    }

    /**
     * Picks the layout by device type: 1 and 4 share the phone layout, 2 is the pad layout, 3 is
     * the fold layout, and any other value falls back to the generic layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        NoteLoggers.basic.d(TAG, "WVQuickNoteViewEditFragment --onCreateView--")
        mFragment = requireActivity()
        val view = when (CoverScaleRatio.getDeviceType()) {
            1 -> inflater.inflate(
                R.layout.quick_fragment_wv_note_view_edit_phone, container, false
            )

            2 -> inflater.inflate(
                R.layout.quick_fragment_wv_note_view_edit_pad, container, false
            )

            3 -> inflater.inflate(
                R.layout.quick_fragment_wv_note_view_edit_fold, container, false
            )

            4 -> inflater.inflate(
                R.layout.quick_fragment_wv_note_view_edit_phone, container, false
            )
            else -> inflater.inflate(R.layout.quick_fragment_wv_note_view_edit, container, false)
        }
        mEditFrame = view.findViewById(R.id.note_edit_content)
        mFakeCurrentScreen =
            NoteViewEditFakeCurrentScreenHelper(view.findViewById<ViewStub>(R.id.fake_current_screen))
        mRichLinearLayout = view.findViewById(R.id.rich_linearlayout)
        // initRichEditor must run before mBackGround and mBackCloth are read from the editor,
        // which would still be null otherwise.
        initRichEditor(view)
        mBackGround = mRichEditor?.mBackGround
        mRedoBtn = view.findViewById(R.id.menu_redo)
        mUndoBtn = view.findViewById(R.id.menu_undo)
        mLinearLayoutAddUrl = view.findViewById(R.id.add_url_LinearLayout)
        mCompleteBtn = view.findViewById(R.id.quick_edit_complete)
        mMaskScreen = NoteDetailMaskHelper(view.findViewById<ViewStub>(R.id.mask_screen))
        mMaskOcr = view.findViewById(R.id.mask_screen_ocr)
        mContent = view.findViewById(R.id.content_layout)
        guideCycleStylusStub = view.findViewById(R.id.guide_cycle_stylus_click_stub)
        // The skin offset listener is attached only if the cover doodle presenter already exists
        // at this point.
        mCoverDoodlePresenter?.skinOffsetChangeListener = { onRectScrollYChanged(this, it) }

        mBackCloth = mRichEditor?.mBackCloth
        mMaskScreen?.setScrollChild(mRichEditor?.mRichRecyclerView as? WebView, mCoverDoodlePresenter)
        getMuitAndZoomState()
        initCoverUndoManager()
        initCoverDoodleClear()

        // Init toolbar.
        val toolbarList = ArrayList<ItemView>()
        context?.let {
            if (supportOcrText) {
                NoteLoggers.basic.d(TAG, "Add ocr item.")
                val ocr = ScanItem(it, null)
                ocr.setIconResource(R.drawable.color_menu_tab_ic_ocr_selector)
                val string = it.getString(R.string.content_description_ocr)
                ocr.iconView.contentDescription = string
                toolbarList.add(ocr)
            }

            if (AddonWrapper.OplusScreenShotManager.supportScreenShot()) {
                NoteLoggers.basic.d(TAG, "Add screen shot item.")
                val screenShot = ShotItem(it, null)
                screenShot.setIconResource(R.drawable.color_menu_tab_ic_screen_shot_selector)

                val description = it.getString(R.string.content_description_screenshot)
                screenShot.setItemDescription(description)
                toolbarList.add(screenShot)
            }
        }
        context?.let {
            val todo = TodoItem(it, null)
            todo.setIconResource(R.drawable.color_menu_tab_ic_to_do_selector)
            toolbarList.add(todo)
            // Voice appears only if speech input is enabled. Simplified or traditional Chinese
            // gets the voice-to-word icon.
            if (SpeechAgentFactory.isEnabled(context)) {
                if (ToolbarMenuItemHelper.isSimplifiedOrTraditionalChinese()) {
                    val voice = VoiceItem(it, null)
                    voice.setIconResource(R.drawable.color_menu_ic_voice_word_selector)
                    toolbarList.add(voice)
                } else {
                    val voice = VoiceItem(it, null)
                    voice.setIconResource(R.drawable.color_menu_ic_voice_selector)
                    toolbarList.add(voice)
                }
            }
            val edit = EditItem(it, null)
            edit.setIconResource(R.drawable.color_menu_ic_richtext)
            toolbarList.add(edit)
            val camera = CameraItem(it, null)
            camera.setIconResource(R.drawable.color_menu_ic_photo_selector)
            toolbarList.add(camera)
        }
        initSupport()

        mRichEditor?.initToolbar(1, toolbarList)
        richTextToolItemClickListener?.let { mRichEditor?.mToolbar?.setItemClickListener(it) }
        mRichEditor?.mToolbar?.delegate = stateChangeListener
        mRichEditor?.isQuickFragment = true

        // The rich editor starts invisible.
        mRichEditor?.visibility = View.INVISIBLE
        mToolBar = view.findViewById(R.id.tool_bar)
        mToolBar?.addOnLayoutChangeListener(mToolbarAndCompleteBtnLayoutListener)

        mCompleteBtn?.setOnClickListener { onCompleteBtnClick() }
        mNoteTimeLinearLayout = view.findViewById(R.id.note_time)
        mNoteTimeLinearLayout?.visibility = View.INVISIBLE

        // The page-result observer needs the view lifecycle, so it is registered here rather than
        // in onCreate.
        initPageResultListObserver()
        initPocketStudioWrapper()
        initDataObserver()
        GuideTipManager.resetKeyWhenConfigChange {
            GuideTipUtils.reShowTipsWhenConfigChange(this)
        }
        // The start event is reported only in multi-window mode.
        if (isInMultiWindowMode()) {
            val appContext = MyApplication.appContext
            val mapEvent = HashMap<String, String>()
            mapEvent["key_show_quick_note"] = 1.toString()
            OplusTrack.onCommon(appContext, "2001032", "event_start_quick_note_activity", mapEvent)
        }
        return view
    }

    /**
     * The adapter replaces the hint at mHintIndex and mHintStart using the previous length, then
     * inserts the new text. Example: an old hint of 5 characters replaced by "abc" is passed with
     * 5, and mLastHintSize becomes 3.
     */
    override fun changeHint(hintString: String?) {
        super.changeHint(hintString)
        mCacheHint = hintString
        hintString?.run {
            mAdapter?.changeHint(mHintIndex, mHintStart, hintString, mLastHintSize)
            mLastHintSize = this.length
            mAdapter?.insertHint(hintString)
        }
    }

    /**
     * Starts as the small window, so the first change to full screen counts as a switch.
     */
    private var mLastMode = SMALL_WINDOW
    /**
     * The latest hint text. It is kept so it can be inserted for real when the window grows to
     * full screen.
     */
    private var mCacheHint: String? = ""

    /**
     * When the window goes from the small window to full screen and a hint is cached, the hint is
     * inserted as OCR text without delay and the cache is cleared. The current mode is always
     * stored for the next change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val config = newConfig.toString()
        val currMode: String = BaseActivity.getMode(config)
        if (mLastMode == SMALL_WINDOW && currMode == FULL_SCREEN && !TextUtils.isEmpty(mCacheHint)) {
            mCacheHint?.run {
                insertOcrText(this, TYPE_OCR_TEXT, true)
                mCacheHint = ""
            }
        }
        mLastMode = currMode
    }

    override fun onDestroy() {
        super.onDestroy()
        NoteLoggers.basic.d(TAG, " --onDestroy--")
        mRichEditor?.absToolbar?.imeVisibleListener = null
        mRichEditor?.absToolbar?.endCallback = null
        mToolBar?.removeOnLayoutChangeListener(mToolbarAndCompleteBtnLayoutListener)
        sendBroadcast(ACTION_UNREGISTER_LINK_EXTRACT)
        runCatching {
            context?.unregisterReceiver(linkReceiver)
        }
        pocketStudioWrapper?.onFragmentDestroy()
        mViewModel.clearPaintViewCallback = null
        removeDataObserver()
    }

    /**
     * Empty OCR text inserts nothing. Otherwise, after the base handling, the text is posted after
     * DELAY_POST_TIME, or at once when forced.
     */
    override fun insertOcrText(ocrResult: String, type: Int, force: Boolean) {
        super.insertOcrText(ocrResult, type, force)
        NoteLoggers.basic.d(TAG, "insertOcrText")
        if (ocrResult.isNotEmpty()) {
            // Read before the delay, so the keyboard state at call time decides whether the web
            // view is focused at its end.
            val needShowKeyboard = flagSoftInputBefore == 1
            mRichRecyclerView?.postDelayed(
                {
                    mAdapter?.mInOcrHint = false
                    if (needShowKeyboard) {
                        webViewContainer?.focus(1, "end")
                    }
                    mAdapter?.insertText(InputContent(ocrResult, false, false, false, 1))
                    // After the text is inserted, the hint tracking is reset in the fragment and,
                    // through setHintData, in the view model.
                    mHintIndex = -1
                    mHintStart = -1
                    mLastHintSize = -1
                    setHintData()
                }, if (force) {
                    0L
                } else {
                    DELAY_POST_TIME
                }
            )
        }
    }

    /**
     * An encrypted folder has to be verified first. The encryption callback set in onCreate opens
     * the list if that succeeds.
     */
    override fun navigationAction() {
        if (noteBookViewModel.isCurrentDetailFolderEncrypted()) {
            encryptedActivityResultProcessor.startEncrypt()
            return
        }
        openNoteList()
    }

    /**
     * Registers with QUICK_NOTE priority, tied to this fragment's lifecycle. The key joins TAG
     * with the instance hash, so each instance has its own key.
     */
    override fun registerAttachmentInsertCallback() {
        insertCallbackId =
            AiPaintAttachmentInsertManager.registerCallback(
                AiPaintAttachmentInsertManager.Priority.QUICK_NOTE,
                lifecycle,
                "$TAG@" + Integer.toHexString(hashCode())
            ) { event -> handleInsertEvent(event) }
    }

    /** The complete button tapped (SearchClickListener 0): the note is saved and the quick note closes. */
    private fun onCompleteBtnClick() {
        // The clip screen and its hint are removed before the data is verified and saved.
        exitClipScreen()
        mViewModel.verifyDataForRecycle()
        OplusTrack.onCommon(MyApplication.appContext, "2001032", "event_quick_note_complete", null)
        // Edit mode switches to view mode and saves the note and doodle with an immediate sync.
        // Overlay mode only switches to view mode. The activity is finished in every case.
        if (mViewModel.mCurrentUiMode.isEditMode) {
            enterViewMode()
            if (activity != null) {
                saveNoteAndDoodle(fromParent = false, syncImmediately = true)
                StatisticsUtils.setEventNoteComplete(MyApplication.appContext)
            }
        }
        if (mViewModel.mCurrentUiMode.isOverlayMode) {
            enterViewMode()
            StatisticsUtils.setEventNoteComplete(MyApplication.appContext)
        }
        updateToolbarAndCompleteBtn()
        activity?.finish()
    }

    /**
     * Any error while detaching the observer is swallowed.
     */
    private fun removeDataObserver() {
        runCatching {
            observer?.let { mViewModel.richNoteObservable.removeObserver(it) }
        }
    }

    /**
     * Errors during registration are swallowed, which leaves observer as set so far.
     */
    private fun initDataObserver() {
        runCatching {
            if (observer == null) {
                observer = Observer { onRichNoteObserved(it) }
                observer?.let {
                    mViewModel.richNoteObservable.observeForever(it)
                }
            }
        }
    }

    /** The note changed in the database (ObserverDispatcher 0): a quick note recycled meanwhile closes. */
    private fun onRichNoteObserved(it: RichNoteWithAttachments?) {
        val currentRichData = mViewModel.mRichData
        val isInStartedState =
            activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED)
        // A missing activity makes the lifecycle state null, and that case is only logged like a
        // null note.
        if (it != null && currentRichData != null && isInStartedState != null) {
            if (currentRichData.recycleTime == 0L &&
                it.richNote.recycleTime > 0L && !isInStartedState
            ) {
                NoteLoggers.basic.d(TAG, "initDataObserver: the note has been recycled")
                activity?.finish()
            }
        } else {
            NoteLoggers.basic.d(TAG, "initDataObserver: the note is null.")
        }
    }

    /**
     * Copies the received page into a new PageResult, title and content included. Posting a
     * one-item list replaces earlier results and triggers onPageResults.
     */
    fun initReciviResult(it: PageResult) {
        val result = PageResult(it.package_name, it.sourceLabel, it.url, it.cover, it.item_id, it.contentLoaded)
        result.title = it.title
        result.content = it.content
        mViewModel.mPageResultList.value = arrayListOf(result)
    }

    fun clearContent() {
        NoteLoggers.basic.d(TAG, "clearContent")
        mViewModel.clearTitleAndContentJson()
    }

    /**
     * The hint is cached even when it is too long to insert. The non-null assertion requires rich
     * data to be loaded before any hint arrives.
     */
    override fun insertHint(hintString: String) {
        mCacheHint = hintString
        hintString ?: return
        val totalCharCount = mViewModel.mRichData?.totalCharCount!!
        // A note holds at most 30000 characters.
        if (hintString.length + totalCharCount < 30000) {
            if (hintString.isNotEmpty()) {
                // With the keyboard up, the hint goes to index 0 and the web view is focused at
                // its end before the delayed insert.
                if (flagSoftInputBefore == 1) {
                    mHintIndex = 0
                    webViewContainer?.focus(1, "end")
                    //插入Hint时，涂鸦需要整体偏移
                    mCoverDoodlePresenter?.let {
                        if (ConfigUtils.isSupportOverlayPaint) {
                            it.correctingDoodle()
                        }
                        correctingSkinView(it)
                    }
                }
                NoteLoggers.basic.e(TAG, "index:$mHintIndex  and flag:$flagSoftInputBefore")
                mRichRecyclerView?.postDelayed({
                    // If OCR was just closed during the delay, the hint is dropped.
                    if (WVNoteViewEditFragment.mJustCloseOcr) {
                        return@postDelayed
                    }
                    mLastHintSize = hintString.length
                    mAdapter?.insertHint(hintString)
                    //插入Hint时，涂鸦需要整体偏移
                    mCoverDoodlePresenter?.let {
                        if (ConfigUtils.isSupportOverlayPaint) {
                            it.correctingDoodle()
                        }
                        correctingSkinView(it)
                    }
                }, DELAY_POST_TIME)
            }
        } else {
            exitClipScreen()
            RichUiHelper.showToast(
                context,
                R.string.rich_note_reach_folder_name_lenth_limit
            )
        }
    }

    /**
     * The adapter removes the hint at mHintIndex before the index is reset, so the order matters.
     */
    public override fun removeHintText() {
        super.removeHintText()
        //删除Hint时，涂鸦需要整体偏移
        mCoverDoodlePresenter?.let {
            if (ConfigUtils.isSupportOverlayPaint) {
                it.correctingDoodle()
            }
            correctingSkinView(it)
        }
        mAdapter?.removeHint(mHintIndex)
        mHintIndex = -1
        setHintData()
    }

    /**
     * The adapter clears the hint at once. The cached text is dropped after CACHE_DURATION, and
     * only if the fragment is still added.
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
     * Leaving the clip screen always removes the hint text as well.
     */
    override fun exitClipScreen() {
        super.exitClipScreen()
        removeHintText()
    }

    override fun updateToolBarMenuEnable() {
        super.updateToolBarMenuEnable()
        // After the base update, menus not used in the quick note are disabled.
        disableMenusForQuickNote()
    }

    override fun updateQuickToolbar() {
        super.updateQuickToolbar()
        // Black text for dark skin text, white otherwise. This matches the card add icon.
        mCompleteBtn?.setTextColor(if (mIsTextDark) Color.BLACK else Color.WHITE)
    }

    override fun changeToolBarAndStatusColorInDarkMode(contentTextColor: Int, isSkinClick: Boolean) {
        super.changeToolBarAndStatusColorInDarkMode(contentTextColor, isSkinClick)
        // The drawer icon follows the same rule and is mirrored for right-to-left layouts.
        val addColor = if (StatusBarUtil.getIsDarkColor(contentTextColor)) Color.BLACK else Color.WHITE
        val drawerDrawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_oplus_drawer)
        drawerDrawable?.let {
            it.isAutoMirrored = true
            it.setTint(addColor)
            it.setLayoutDirection(resources.configuration.layoutDirection)
            mToolBar?.navigationIcon = it
        }
    }

    override fun updateQuickBackground(skinId: String) {
        super.updateQuickBackground(skinId)
    }

    /**
     * With overlay paint, the paint view is reset and the doodle re-aligned. Otherwise the paint
     * data is cleared only if resetPaint is true. Both paths re-align the skin view and reset the
     * adapter's focus.
     */
    fun resetPaintView(resetPaint: Boolean = false) {
        if (ConfigUtils.isSupportOverlayPaint) {
            mPaintView?.let {
                it.reset()
                mCoverDoodlePresenter?.correctingDoodle()
                NoteLoggers.basic.d(TAG, "resetPaintView")
            }
        } else if (resetPaint) {
            mPaintView?.let {
                it.enableRulerMode(false)
                it.resetData()
                NoteLoggers.basic.d(TAG, "resetPaintView ResetData")
            }
        }
        mCoverDoodlePresenter?.let { correctingSkinView(it) }
        mAdapter?.updateFocusInfo(-1, 0, 0)
    }

    private fun resetTextEditor() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // These callbacks are set here and cleared in onDestroy. Showing the keyboard in view mode
        // switches to edit mode.
        mRichEditor?.absToolbar?.imeVisibleListener = { isImeVisible -> onKeyboardVisibilityChanged(this, isImeVisible) }
        mRichEditor?.absToolbar?.endCallback = { imeVisible ->
            if (imeVisible && mViewModel.mCurrentUiMode.isViewMode) {
                mViewModel.mCurrentUiMode.enterEditMode(false, mRichEditor, false)
            }
        }
        // The jump to paint happens at most once per view model, on the first note value.
        if (shouldJumpToNewPaintActivity() && !mViewModel.hasJumpToNewPaint) {
            mViewModel.mRichNoteLive.observe(
                viewLifecycleOwner,
                object : Observer<RichData> {
                    override fun onChanged(value: RichData) {
                        //自动触发只触发一次
                        mViewModel.hasJumpToNewPaint = true
                        mViewModel.mRichNoteLive.removeObserver(this)
                        // A recreated fragment does not jump again, even if the flag was lost.
                        if (savedInstanceState != null) {
                            NoteLoggers.basic.d(
                                TAG,
                                "skip jump to paint: config change recreate, user may be saving/returning"
                            )
                            return
                        }
                        optionClickListener?.onPaintClick(false)
                    }
                }
            )
        }
    }

    /**
     * Reads NoteDetailType from the activity intent, not from the fragment arguments. A missing
     * extra gives -1.
     */
    private fun shouldJumpToNewPaintActivity(): Boolean {
        val detailType = IntentParamsUtil.getIntExtra(activity?.intent, "NoteDetailType", -1)
        // NoteDetailType 2 opens the note in overlay (paint) mode
        if (detailType == 2) {
            NoteLoggers.basic.d(
                TAG,
                "shouldJumpToNewPaintActivity: NoteDetailType=$detailType (OverlayMode), jump to paint"
            )
            return true
        }
        return false
    }

    /**
     * The button's end margin follows the toolbar's right padding. While the button is visible,
     * the toolbar's end margin equals its measured width, so the two do not overlap. Example: a 96
     * px button gives the toolbar a 96 px margin, and a hidden button gives 0.
     */
    override fun updateToolbarAndCompleteBtn() {
        val completeButtonParams = mCompleteBtn?.layoutParams as? ViewGroup.MarginLayoutParams
        completeButtonParams?.marginEnd = mToolBar?.paddingRight ?: 0
        mCompleteBtn?.layoutParams = completeButtonParams
        val toolbarParams = mToolBar?.layoutParams as? ViewGroup.MarginLayoutParams
        if (mCompleteBtn?.visibility == View.VISIBLE) {
            mCompleteBtn?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            toolbarParams?.marginEnd = mCompleteBtn?.measuredWidth ?: 0
        } else {
            toolbarParams?.marginEnd = 0
        }
        mToolBar?.layoutParams = toolbarParams
    }

    /**
     * Needs at least one card and an unshown card tip. After one delay it checks TalkBack and the
     * activity's state, then posts the tip after a second delay.
     */
    fun showRichCardTips() {
        val activityRef = WeakReference(mFragment)
        val addUrlLayout = mLinearLayoutAddUrl
        if (addUrlLayout != null && addUrlLayout.childCount > 0 &&
            !GuideTipManager.getTipsIsShowed("key_web_card_tip")
        ) {
            mLinearLayoutAddUrl?.postDelayed({
                if (!AccessibilityUtils.isTalkBackAccessibility(context)) {
                    mLinearLayoutAddUrl?.let { layout ->
                        if (activityRef.get()?.isFinishing != true && activityRef.get()?.isDestroyed != true) {
                            layout.postDelayed(WVNoteViewEditLaunchRunnable(layout, 2), DELAY_POST_TIME)
                        }
                    }
                }
            }, DELAY_POST_TIME)
        }
    }

    /**
     * Looks up the toolbar item with id 8 as the OCR anchor. The tip is marked as shown right
     * away, and its dismiss listener goes on to the web card tip.
     */
    override fun showRichToolbarTips(isImeVisible: Boolean) {
        if (!GuideTipManager.getTipsIsShowed("key_paint_ocr_tip") &&
            !AccessibilityUtils.isTalkBackAccessibility(context)
        ) {
            val ocrItemView = mRichEditor?.mToolbar?.getToolbarView()?.findItemView(8)
            GuideTipManager.hitOcrShowTip(ocrItemView, null, PopupDismissListener(this, 1))
            GuideTipManager.setTipsShowed("key_paint_ocr_tip")
        }
    }

    /**
     * Adding a new quick note is refused while the doodle scroll is rolling. If the note has
     * content or paint, it is saved without an immediate sync, and the flag set here makes
     * clearPaintViewCallback open a fresh quick note.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_add_quick) {
            if (mCoverDoodlePresenter?.isRollStart == true) {
                NoteLoggers.basic.e(TAG, "scroll is rolling")
                return false
            }
            NoteLoggers.basic.d(
                TAG,
                "onOptionsItemSelected hasTextOrAttachment:${hasTextOrAttachment()} contentHasPaint:${mViewModel.contentHasPaint}"
            )
            if (hasTextOrAttachment() || mViewModel.contentHasPaint) {
                exitClipScreen()
                mViewModel.mIsFromQuickNoteViewAdd = true
                enterViewMode()
                saveNoteAndDoodle(fromParent = false, syncImmediately = false)
            }
            initsetSendBroadcast()
            voiceDestroy()
            // With pencil touch the event counts as handled here and does not reach the base
            // class.
            if (WVNoteViewEditFragment.isPencilTouch) return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        NoteLoggers.basic.d(TAG, "send link REGISTER broadcast!")
        // The register broadcast is sent on every resume, so the browser reports the current page
        // again.
        sendBroadcast(ACTION_REGISTER_LINK_EXTRACT)
        pocketStudioWrapper?.onFragmentResume()
        checkShowSameNote()
    }

    override fun onStop() {
        super.onStop()
        // A local broadcast asks OCR screens to close whenever this fragment stops.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("ocr_need_close"))
    }
}
