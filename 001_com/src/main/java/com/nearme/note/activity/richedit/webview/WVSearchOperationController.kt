/*
 * Runs in-note text search for a web-view note editor, including text extracted from paint
 * attachments. onSearchMenuClick binds the toolbar search view, inflates the search overlay once
 * and shows a result bar with previous and next buttons. Typed queries go into the fragment's
 * search list and are sent to the web view container together with paint texts, which are read on
 * an IO coroutine and cached until quitSearchMode. Match counts come back through
 * onMatchResultUpdate, which drives the count label, the button states and the dimming mask. Inset
 * changes resize a spacer under the result bar, and window focus changes schedule a delayed
 * focus-and-show-IME step; isSearchMode is just the overlay's visibility, so most entry points do
 * nothing outside a session.
 */
package com.nearme.note.activity.richedit.webview

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.searchview.COUISearchViewAnimate
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.nearme.note.activity.richedit.search.SearchViewModel
import com.nearme.note.main.MainActivity
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.WindowInsetsUtil
import com.nearme.note.view.helper.NavigationAnimatorHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.PaintTextEntity
import com.oplus.note.repo.note.entity.PaintTextSearchEntity
import com.oplus.notes.webview.container.WebViewSearchData
import com.oplus.nearx.track.internal.ext.TrackCryptoExt
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.editor.view.RichEditText
import java.io.File
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WVSearchOperationController(
    val editFragment: WVNoteViewEditFragment,
    viewModel: SearchViewModel? = null
) {

    companion object {
        private const val TAG = "WebViewSearchOperationController"
        /**
         * Milliseconds between the window regaining focus and the posted focus-and-IME step; see
         * updateSearchViewFocusable.
         */
        private const val FOCUS_DELAY = 150L
        /**
         * Debounce window for refreshSearchOnContentChanged, so a burst of edits within 100 ms
         * causes one re-search.
         */
        private const val CONTENT_CHANGE_SEARCH_DELAY = 100L

        /** The refresh after a content change (androidx.room.k 3): the search runs again, keeping the position. */
        @JvmStatic
        fun refreshSearchResults(controller: WVSearchOperationController) = controller.search(false)

        /** The delayed focus step of [runnable]: search input focused, IME shown. */
        @JvmStatic
        fun focusSearchAndShowIme(controller: WVSearchOperationController) = controller.runnable.run()

        /** The previous and next buttons' click (SearchClickListener kind 1): moves to that match. */
        @JvmStatic
        fun onSearchClick(controller: WVSearchOperationController, view: View?) = with(controller) {
            // Cancels any pending delayed focus step so it cannot run after the user has moved on
            // to a result button.
            getSearchAutoComplete()?.removeCallbacks(runnable)
            if (view == previousButton) {
                webViewContainer?.searchPrevious(null)
            } else {
                webViewContainer?.searchNext(null)
            }
            // Button states are recomputed from the matchIndex and matchSize stored at this
            // moment; new values only arrive through onMatchResultUpdate.
            setPreviousNextButtonEnable()
        }

        /** The paint notes' texts are loaded (WVSearchResultFunction): the web view searches the note and them. */
        @JvmStatic
        fun onSearchResultsLoaded(
            editFragment: WVNoteViewEditFragment,
            scrollToFirstOne: Boolean,
            controller: WVSearchOperationController,
            paintList: List<PaintTextSearchEntity>
        ): Any {
            // Unlike the typed-query path in onQueryTextChange, this passes the fragment's
            // attachment id (empty when null), the from-list flag and scrollToFirstOne explicitly,
            // with the third argument set to true.
            editFragment.webViewContainer?.startSearch(
                WebViewSearchData(
                    editFragment.searchList,
                    editFragment.searchAttachmentId.orEmpty(),
                    true,
                    scrollToFirstOne,
                    editFragment.isFromSearchNoteList,
                    paintList,
                    controller.getDensity(),
                    editFragment.scaleUtils.currentScaleValue
                ), null
            )
            return Unit
        }
    }

    /**
     * Bound once from the search menu item's action view in onSearchMenuClick; while it is null,
     * getSearchAutoComplete returns null and getSearchText returns an empty string.
     */
    private var searchViewAnimate: COUISearchViewAnimate? = null
    private var searchContainer: ViewGroup? = null
    private var searchResultLayout: ViewGroup? = null
    private var searchResultTextView: TextView? = null
    private var searchResultBottom: View? = null
    private var previousButton: ImageView? = null
    private var nextButton: ImageView? = null
    private var searchMask: View? = null
    private var textViewForMeasure: RichEditText? = null
    /**
     * Paint texts cached for the current search session; filled by getPaintTextList and set back
     * to null in quitSearchMode, so the next session loads them again.
     */
    private var paintTextList: List<PaintTextSearchEntity>? = null
    /**
     * Read once when the controller is built; later changes to the fragment's property are not
     * seen through this field.
     */
    private val webViewContainer = editFragment.webViewContainer

    /**
     * Whether the main bottom menu is hidden: starts from the selection-mode value and is
     * overwritten by notifySearchToolBarOffsetChange.
     */
    private var mainMenuHide = false
    /**
     * Total match count and zero-based current index; both reset to 0 in initViews, on an empty
     * query and in quitSearchMode.
     */
    private var matchSize = 0
    private var matchIndex = 0
    /**
     * Updated by onWindowInsetsChange; while true, notifySearchToolBarOffsetChange records the
     * state but skips the result bar animation.
     */
    private var imeVisible = false
    /**
     * Last bottom navigation-bar inset stored by updateLayoutByWindowInsets; the onEnd callback
     * uses a local variable of the same name instead.
     */
    private var navBarHeight = 0 // navigation bar height
    /**
     * Distance the result bar slides when the bottom menu appears or disappears; 0 when the
     * fragment has no context at construction.
     */
    private var mainBottomMenuHeight = 0

    init {
        mainBottomMenuHeight = editFragment.context?.resources?.getDimensionPixelOffset(R.dimen.coui_tool_navigation_item_height) ?: 0
        mainMenuHide = editFragment.sharedViewModel.noteSelectionMode.value ?: false
    }

    /**
     * Focuses the search input, then lets the IME appear: through the input method proxy when the
     * version check passes, otherwise by clearing FLAG_ALT_FOCUSABLE_IM, which when set keeps the
     * window from working with the soft keyboard. A failure to clear it is only logged, and the
     * IME is still asked to show.
     */
    @SuppressLint("RestrictedApi")
    val runnable = Runnable {
        getSearchAutoComplete()?.apply {
            requestFocus()
            if (OplusBuildProxy.isVersionAtLeast37()) {
                OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
            } else {
                runCatching {
                    editFragment.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                }.onFailure {
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG, TAG, "clearFlags: FLAG_ALT_FOCUSABLE_IM, e = ${it.message}"
                    )
                }
            }
            windowInsetsController?.show(WindowInsets.Type.ime())
        }
    }

    /**
     * Posted on searchContainer by refreshSearchOnContentChanged; it is removed on an empty query
     * and on quit so a stale refresh cannot run against a cleared search list.
     */
    private val refreshSearchRunnable = Runnable {
        search(false)
    }

    /**
     * One listener serves both buttons; onSearchClick tells them apart by comparing the view with
     * previousButton. It is attached only while a button is enabled.
     */
    private val previousNextClickListener: View.OnClickListener = SearchClickListener(this, 1)

    /**
     * Registered while the overlay is shown and removed in quitSearchMode. Losing window focus
     * makes the input unfocusable, and regaining it restores focusability and schedules the
     * delayed focus step.
     */
    private val windowFocusListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG, "observe window focus: $hasFocus $imeVisible"
        )
        updateSearchViewFocusable(hasFocus)
    }

    /**
     * Calls back synchronously with the cached list when one exists, otherwise loads, caches and
     * then calls back. Two queries typed before the first load finishes each start a load, and the
     * later result overwrites the cache.
     */
    private fun getPaintTextList(onSearchResultsLoaded: (List<PaintTextSearchEntity>) -> Unit) {
        paintTextList?.let {
            onSearchResultsLoaded(it)
        } ?: let {
            getPaintText(editFragment.lifecycleScope) { paintList ->
                paintTextList = paintList
                onSearchResultsLoaded(paintList)
            }
        }
    }

    /**
     * Asks the web view for the attachment ids it reports as a JSON string array, then keeps the
     * rich data's sub-attachments of type 16 whose associated id is in that array. For example,
     * reported ids ["a","b"] and sub-attachments associated with "a" and "c" keep only the "a"
     * one. A missing container, an empty reply, or missing rich data or sub-attachments each give
     * an empty list.
     */
    private fun getPaintTextPath(onPaintTextLoaded: (List<Attachment>) -> Unit) {
        if (webViewContainer == null){
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG, "getPaintAttachmentIdList webViewContainer is null")
            onPaintTextLoaded(mutableListOf())
        } else {
            webViewContainer.getPaintAttachmentIds { attachmentIds ->
                if (attachmentIds.isEmpty()) {
                    onPaintTextLoaded(mutableListOf())
                } else {
                    // The anonymous TypeToken subclass keeps the generic List<String> type for
                    // Gson at runtime.
                    val list = Gson().fromJson(attachmentIds, object : TypeToken<List<String>>() {})
                    val paintAttachments = editFragment.mViewModel.mRichData?.subAttachments?.filter { attachment ->
                        val associateAttachmentId = attachment.subAttachment?.associateAttachmentId ?: ""
                        // 16: paint attachment type
                        attachment.type == 16 && list.contains(associateAttachmentId)
                    }
                    onPaintTextLoaded(paintAttachments ?: mutableListOf())
                }
            }
        }
    }

    private fun getSearchAutoComplete(): SearchView.SearchAutoComplete? {
        return searchViewAnimate?.searchView?.searchAutoComplete
    }

    /**
     * Returns an empty query before the search view is bound, which updateResultCountText treats
     * the same as no query typed.
     */
    private fun getSearchText(): CharSequence {
        return searchViewAnimate?.searchView?.query ?: ""
    }

    /**
     * Makes every toolbar child visible and fully opaque again, hides the search view and cancels
     * a pending focus step.
     */
    private fun hideSearchView() {
        val toolBar = editFragment.mToolBar
        if (toolBar != null) {
            val childCount = toolBar.childCount
            for (i in 0 until childCount) {
                toolBar.getChildAt(i).run {
                    visibility = View.VISIBLE
                    alpha = 1f
                }
            }
        }
        searchViewAnimate?.visibility = View.GONE
        getSearchAutoComplete()?.removeCallbacks(runnable)
    }

    /**
     * In dark mode, any skin in the list gets white input text with a dark container hint colour.
     * In light mode only the single listed id does. All other skins, including a null skinId, get
     * the neutral primary and secondary colours.
     */
    private fun initTextAndHintColor(skinId: String?) {
        val context = searchViewAnimate?.context ?: return
        val textColorSkinId = listOf(
            "color_skin_white",
            "color_skin_yellow",
            "color_skin_blue",
            "color_skin_green",
            "color_skin_red",
            "color_skin_grey",
            "5f3126a60629f900669fc118",
        )
        if (DarkModeUtil.isDarkMode(context)) {
            if (skinId in textColorSkinId) {
                searchViewAnimate?.setInputTextColor(Color.WHITE)
                searchViewAnimate?.setInputHintTextColor(
                    context.getColor(R.color.coui_color_container12_dark))
            } else {
                searchViewAnimate?.setInputTextColor(
                    context.getColor(R.color.coui_color_primary_neutral_light))
                searchViewAnimate?.setInputHintTextColor(
                    context.getColor(R.color.coui_color_secondary_neutral_light))
            }
        } else {
            if (skinId in listOf("5f3126a60629f900669fc118")) {
                searchViewAnimate?.setInputTextColor(Color.WHITE)
                searchViewAnimate?.setInputHintTextColor(
                    context.getColor(R.color.coui_color_container12_dark))
            } else {
                searchViewAnimate?.setInputTextColor(
                    context.getColor(R.color.coui_color_primary_neutral_light))
                searchViewAnimate?.setInputHintTextColor(
                    context.getColor(R.color.coui_color_secondary_neutral_light))
            }
        }
    }

    /**
     * Reached only from the searchViewAnimate == null branch of onSearchMenuClick, so the stub is
     * inflated once; a ViewStub leaves the hierarchy after inflating and cannot be inflated again.
     */
    private fun initViews() {
        searchContainer =
            (editFragment.view?.findViewById<ViewStub>(R.id.search_container)?.inflate()) as? ViewGroup
        searchMask = searchContainer?.findViewById(R.id.search_mask)
        searchMask?.setOnClickListener {
            getSearchAutoComplete()?.removeCallbacks(runnable)
            quitSearchMode()
        }
        searchResultLayout = searchContainer?.findViewById(R.id.content_search_result_layout)
        searchResultTextView = searchResultLayout?.findViewById(R.id.search_result_text)
        searchResultBottom = searchContainer?.findViewById(R.id.navigation_bar_space_for_result)
        previousButton = searchResultLayout?.findViewById(R.id.previous_search_result)
        nextButton = searchResultLayout?.findViewById(R.id.next_search_result)
        textViewForMeasure = searchContainer?.findViewById(androidx.media.R.id.text)
        // Gives the measuring text view the recycler view's measured width, or 0 if that view is
        // missing.
        textViewForMeasure?.layoutParams?.width = editFragment.mRichRecyclerView?.measuredWidth ?: 0
        searchContainer?.let {
            // Pushes the overlay content below the status bar and toolbar; for example, a 80 px
            // status bar and a toolbar layout measured at 168 px give 248 px of top padding.
            val statusBarHeight = WindowInsetsUtil.getStatusBarHeight(it.context)
            it.setPadding(
                0, statusBarHeight + (editFragment.mToolBarLayout?.measuredHeight ?: 0), 0, 0
            )
        }
        matchSize = 0
        matchIndex = 0
    }

    /**
     * Enabled only when the current match is not the last one: with matchSize 3, indices 0 and 1
     * allow next but 2 does not, and with matchSize 0 the check 0 < -1 fails.
     */
    private fun nextEnable(): Boolean {
        return matchIndex >= 0 && matchIndex < matchSize - 1
    }

    /**
     * Enabled for any match after the first, so index 0 and an empty result both disable it.
     */
    private fun previousEnable(): Boolean {
        return matchIndex > 0
    }

    /**
     * When the two-pane layout inside MainActivity has its shared list search on, turns that flag
     * off before in-note search starts.
     */
    private fun quitListSearchIfNeed() {
        if (editFragment.twoPane && editFragment.activity is MainActivity
            && editFragment.sharedViewModel.isSearch.value == true
        ) {
            editFragment.sharedViewModel.isSearch.value = false
        }
    }

    /**
     * Re-runs the stored search list once pending editor UI work is done. Unlike getPaintTextList,
     * it reloads paint texts instead of using the cache. An empty search list does nothing.
     */
    fun search(scrollToFirstOne: Boolean = true) {
        if (editFragment.searchList.isNotEmpty()) {
            editFragment.mRichEditor?.post {
                getPaintText(editFragment.lifecycleScope) { paintList ->
                    onSearchResultsLoaded(editFragment, scrollToFirstOne, this, paintList)
                }
            }
        }
    }

    /**
     * An enabled button gets the enabled drawable and the shared listener. A disabled one gets the
     * disabled drawable and a null listener, so taps do nothing. The content description is the
     * same in both states.
     */
    private fun setPreviousNextButtonEnable() {
        if (previousEnable()) {
            previousButton?.apply {
                setImageResource(R.drawable.previous_enable)
                setOnClickListener(previousNextClickListener)
                contentDescription = context.getString(R.string.previous_result)
            }
        } else {
            previousButton?.apply {
                setImageResource(R.drawable.previous_disable)
                setOnClickListener(null)
                contentDescription = context.getString(R.string.previous_result)
            }
        }
        if (nextEnable()) {
            nextButton?.apply {
                setImageResource(R.drawable.next_enable)
                setOnClickListener(previousNextClickListener)
                contentDescription = context.getString(R.string.next_result)
            }
        } else {
            nextButton?.apply {
                setImageResource(R.drawable.next_disable)
                setOnClickListener(null)
                contentDescription = context.getString(R.string.next_result)
            }
        }
    }

    /**
     * Tracks the IME animation frame by frame through onProgress, then settles in onEnd from the
     * root window insets rather than the animation's. This leaves the spacer at the final height
     * even when the last progress frame was not the end state; the dispatch mode also passes the
     * callbacks on to child views.
     */
    private fun setWindowCallback() {
        searchResultLayout?.let { layout ->
            ViewCompat.setWindowInsetsAnimationCallback(
                layout,
                object : WindowInsetsAnimationCompat.Callback(
                    WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE
                ) {

                    override fun onProgress(
                        insets: WindowInsetsCompat,
                        runningAnimations: MutableList<WindowInsetsAnimationCompat>
                    ): WindowInsetsCompat {
                        onWindowInsetsProgress(insets)
                        return insets
                    }

                    override fun onEnd(animation: WindowInsetsAnimationCompat) {
                        super.onEnd(animation)
                        if (!isSearchMode()) {
                            return
                        }
                        // Gives up without resizing when the root view has no window insets, such
                        // as when it is detached.
                        val rootInsets = ViewCompat.getRootWindowInsets(layout.rootView) ?: return
                        val imeHeight = rootInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                        val navBarHeight =
                            rootInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            TAG,
                            "imeHeight = $imeHeight, navBarHeight = $navBarHeight"
                        )
                        searchResultBottom?.apply {
                            layoutParams = layoutParams.apply {
                                // For example, an open IME of 900 px over a 120 px navigation bar
                                // gives 900, and a hidden IME (0) gives 120.
                                height = max(imeHeight, navBarHeight)
                            }
                        }
                    }
                })
        }
    }

    /**
     * Resizes the spacer under the result bar to the larger of the IME and navigation-bar insets,
     * and only while the overlay is visible. The logged height is the old laid-out one, because
     * new layout params apply on the next layout pass.
     */
    private fun updateLayoutByWindowInsets(insets: WindowInsetsCompat) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG, "updateLayoutByWindowInsets: isSearchMode=${isSearchMode()}"
        )
        if (!isSearchMode()) {
            return
        }
        val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        searchResultBottom?.apply {
            layoutParams = layoutParams.apply {
                height = max(imeHeight, navBarHeight)
            }
        }

        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "updateLayoutByWindowInsets($imeHeight,$navBarHeight,${searchResultBottom?.height})"
        )
    }

    /**
     * With a query and no matches, shows the "no results" text in its own colour. Otherwise it
     * shows current/total, with min clamping the current value: five matches at index 2 read
     * "3/5", and no matches with an empty query read "0/0".
     */
    private fun updateResultCountText() {
        if (matchSize <= 0 && getSearchText().isNotEmpty()) {
            searchResultTextView?.apply {
                text = context.getString(R.string.search_no_note)
                setTextColor(context.getColor(R.color.no_search_result_color))
            }
            return
        }
        val countCount = StringBuilder()
        // In RTL layouts, except for the languages the helper marks as special, the total comes
        // first, so the same case reads "5/3".
        if (RichUiHelper.isRtl && !TrackCryptoExt.isSpecialLanguage()) {
            countCount.append(String.format("%d", matchSize))
            countCount.append("/")
            countCount.append(String.format("%d", min(matchIndex + 1, matchSize)))
        } else {
            countCount.append(String.format("%d", min(matchIndex + 1, matchSize)))
            countCount.append("/")
            countCount.append(String.format("%d", matchSize))
        }

        searchResultTextView?.apply {
            text = countCount.toString()
            setTextColor(context.getColor(R.color.black))
        }
    }

    /**
     * Removing before posting keeps at most one pending focus step, so several focus gains within
     * 150 ms lead to a single run.
     */
    @SuppressLint("RestrictedApi")
    private fun updateSearchViewFocusable(focusable: Boolean) {
        searchViewAnimate?.searchView?.isFocusable = focusable
        getSearchAutoComplete()?.apply {
            isFocusable = focusable
            isFocusableInTouchMode = focusable
            if (focusable) {
                removeCallbacks(runnable)
                postDelayed(runnable, FOCUS_DELAY)
            }
        }
    }

    /**
     * Returns 0f when the fragment has no context.
     */
    fun getDensity(): Float {
        return editFragment.context?.resources?.displayMetrics?.density ?: 0f
    }

    /**
     * Moves the attachment lookup onto the IO dispatcher and passes the attachments it finds to
     * the result callback. The thread the attachments callback runs on is decided by
     * getPaintAttachmentIds.
     */
    fun getPaintText(
        scope: CoroutineScope, onSearchResultsLoaded: ((List<PaintTextSearchEntity>) -> Unit)? = null
    ) {
        scope.launch(Dispatchers.IO) {
            // Each readable paint text file becomes its handwriting and text box search entries.
            val toSearchEntities = WVSearchResultCallback(onSearchResultsLoaded, this@WVSearchOperationController, 0)
            this@WVSearchOperationController.getPaintTextPath { attachments -> toSearchEntities(attachments) }
        }
    }

    /**
     * A read failure is logged and treated as empty text, and empty text returns null. JSON that
     * Gson cannot parse is logged and also gives null, so callers only need to handle null.
     */
    fun getPaintTextFromFile(path: String): PaintTextEntity? {
        val json = runCatching { File(path).readText() }.getOrElse { e ->
            NoteLoggers.untitledLogger.e("FileHelper", "readFile failed $e")
            ""
        }

        if (json.isNullOrEmpty()) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, TAG, "getPaintText json is null"
            )
            return null
        } else {
            var paintListEntity: PaintTextEntity? = null
            runCatching {
                val gson = Gson()
                paintListEntity = gson.fromJson(json, PaintTextEntity::class.java)
            }.onFailure { e ->
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG, TAG, "getPaintText e:$e"
                )
            }
            return paintListEntity
        }
    }

    /**
     * False before the first onSearchMenuClick, because the container is still null, and false
     * after quitSearchMode hides it.
     */
    fun isSearchMode(): Boolean {
        return searchContainer?.isVisible == true
    }

    /**
     * Acts only in the two-pane layout. A call from list search while list search is active ends
     * in-note search instead. Otherwise it records the selection state and, unless the IME is up,
     * slides the result bar by mainBottomMenuHeight from its current translationY: down when
     * selecting, up otherwise.
     */
    fun notifySearchToolBarOffsetChange(
        isSelect: Boolean,
        fromSearch: Boolean,
        helper: NavigationAnimatorHelper? = null
    ) {
        if (!editFragment.twoPane) {
            return
        }

        if (fromSearch && editFragment.sharedViewModel.isSearch.value == true) {
            quitSearchMode()
            return
        }

        mainMenuHide = isSelect
        if (imeVisible) {
            return
        }
        helper?.initSearchResultBarAnimator(searchResultLayout)
        // Deferred with post so the animators set up by initSearchResultBarAnimator are used after
        // pending UI work on the layout.
        searchResultLayout?.post {
            if (isSelect) {
                // With no helper the elvis return ends this branch. A running exit animation is
                // also left alone, so repeated selections do not stack offsets.
                val isRunning =
                    helper?.mSearchResultBarExitAnim?.isRunning ?: return@post
                if (isRunning) {
                    return@post
                }
                helper?.mSearchResultBarExitAnim?.apply {
                    val startValue = searchResultLayout?.translationY ?: 0f
                    // For example, translationY 0 and a 112 px menu animate 0 to 112, and the
                    // later show animation takes 112 back to 0.
                    setFloatValues(startValue, mainBottomMenuHeight + startValue)
                    start()
                }
            } else {
                val bottom = searchResultLayout?.translationY ?: 0f
                helper?.mSearchResultBarShowAnim?.apply {
                    setFloatValues(bottom, bottom - mainBottomMenuHeight)
                    start()
                }
            }
        }
    }

    /**
     * Stores the new count and index, then refreshes the label and buttons. The mask is visible
     * exactly when there are no matches, and tapping it (see initViews) leaves search mode.
     */
    fun onMatchResultUpdate(matchedSize: Int, matchedIndex: Int) {
        matchSize = matchedSize
        matchIndex = matchedIndex
        updateResultCountText()
        setPreviousNextButtonEnable()
        if (matchSize > 0) {
            searchMask?.isVisible = false
        } else {
            searchMask?.isVisible = true
        }
    }

    /**
     * Every call hides the undo/redo bar, resets the query to empty, re-registers the query
     * listener and shows the overlay. Only the first call binds the search view and inflates the
     * overlay views.
     */
    @SuppressLint("WrongConstant")
    fun onSearchMenuClick(item: MenuItem, skinId: String?) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG, TAG, "onSearchMenuClick: skinId=$skinId"
        )
        val undoLayout = editFragment.mEditFrame?.findViewById<View>(R.id.ll_undo_redo_container)
        undoLayout?.visibility = View.INVISIBLE

        quitListSearchIfNeed()

        // Binding happens only while nothing is bound yet and the action view has the expected
        // type, so initViews and setWindowCallback run at most once per controller.
        if (searchViewAnimate == null && item.actionView is COUISearchViewAnimate) {
            searchViewAnimate = item.actionView as COUISearchViewAnimate
            searchViewAnimate?.apply {
                setQueryHint(context.getString(R.string.note_content))
                setAtBehindToolBar(editFragment.mToolBar, Gravity.TOP, item)
                functionalButton.setOnClickListener {
                    quitSearchMode()
                }
                setPaddingRelative(
                    context.resources.getDimensionPixelOffset(R.dimen.coui_search_view_padding_start_in_toolbar),
                    0,
                    context.resources.getDimensionPixelOffset(R.dimen.coui_search_view_padding_end_in_toolbar),
                    0
                )
                setSearchAnimateType(0)

                initViews()
                setWindowCallback()
            }
        }
        initTextAndHintColor(skinId)
        searchViewAnimate?.searchView?.setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Changes are ignored while the overlay is hidden, such as before it is made
                // visible further down.
                if (isSearchMode()) {
                    // Clearing the query empties the search list, cancels a pending refresh,
                    // resets both counters and shows the mask, giving an empty label and disabled
                    // buttons.
                    if (newText.isEmpty()) {
                        editFragment.searchList = ArrayList()
                        searchContainer?.removeCallbacks(refreshSearchRunnable)
                        webViewContainer?.getScrollPosition(null)
                        matchSize = 0
                        matchIndex = 0
                        updateResultCountText()
                        setPreviousNextButtonEnable()
                        searchMask?.isVisible = true
                    } else {
                        // A non-empty query replaces the search list with that single string and
                        // searches with the cached paint texts when present.
                        val list = arrayListOf(newText)
                        editFragment.searchList = list
                        getPaintTextList { paintList ->
                            webViewContainer?.startSearch(
                                WebViewSearchData(
                                    list,
                                    paintTextList = paintList,
                                    density = getDensity(),
                                    scale = editFragment.scaleUtils.currentScaleValue
                                ), null
                            )
                        }
                    }
                }
                return true
            }
        })
        // Set here and cleared in quitSearchMode, so the editor knows a content search is active.
        editFragment.mRichEditor?.isContentSearchMode = true
        searchViewAnimate?.setInputMethodAnimationEnabled(false)
        searchViewAnimate?.searchView?.setQuery("", false)
        searchViewAnimate?.showInToolBar()
        searchContainer?.visibility = View.VISIBLE
        searchContainer?.viewTreeObserver?.addOnWindowFocusChangeListener(windowFocusListener)
        searchMask?.isVisible = true
        searchResultLayout?.isVisible = true
        // If the overlay was never inflated, this elvis return leaves the method here, skipping
        // the label, button and accessibility updates below.
        editFragment.activity?.window?.navigationBarColor =
            ContextCompat.getColor(
                searchContainer?.context ?: return,
                R.color.note_navigation_bar_color
            )
        updateResultCountText()
        setPreviousNextButtonEnable()
        // Hides the editor toolbar and its descendants from accessibility services during the
        // search; quitSearchMode restores AUTO.
        editFragment.mRichEditor?.mToolbarContainer?.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
    }

    /**
     * Records IME visibility first, because notifySearchToolBarOffsetChange reads it, then resizes
     * the spacer. When the IME appears during a search, it refreshes the count label.
     */
    fun onWindowInsetsChange(insets: WindowInsetsCompat) {
        imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onWindowInsetsChange imeVisible: $imeVisible")
        updateLayoutByWindowInsets(insets)
        if (imeVisible && isSearchMode()) {
            showCurrentSelectSearchResult()
        }
    }

    fun onWindowInsetsProgress(insets: WindowInsetsCompat) {
        updateLayoutByWindowInsets(insets)
    }

    /**
     * Restoring the undo bar and editor toolbar and resetting the counters happens on every call.
     * The teardown after the isSearchMode check runs only while the overlay is visible.
     */
    fun quitSearchMode() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "quitSearchMode: ")
        val undoLayout = editFragment.mEditFrame?.findViewById<View>(R.id.ll_undo_redo_container)
        undoLayout?.visibility = View.VISIBLE
        editFragment.mRichEditor?.absToolbar?.showToolbar()
        editFragment.mRichEditor?.isContentSearchMode = false
        matchSize = 0
        matchIndex = 0
        if (!isSearchMode()) {
            return
        }
        searchContainer?.removeCallbacks(refreshSearchRunnable)
        webViewContainer?.getScrollPosition(null)
        hideSearchView()
        // With the listener detached, later text changes in the search view cannot start a search
        // after the search list is cleared below.
        searchViewAnimate?.searchView?.setOnQueryTextListener(null)
        searchViewAnimate?.setInputMethodAnimationEnabled(false)
        searchContainer?.viewTreeObserver?.removeOnWindowFocusChangeListener(windowFocusListener)
        searchResultLayout?.visibility = View.GONE
        // The offset animations start from the current translationY, so resetting it here makes
        // the next session start from the base position.
        searchResultLayout?.translationY = 0F
        searchContainer?.visibility = View.GONE
        searchMask?.isVisible = false
        editFragment.mRichEditor?.mToolbarContainer?.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_AUTO // 还原无障碍字段
        // searchContainer is non-null here because isSearchMode passed, so this elvis return is
        // not taken and the cache and list are cleared below.
        editFragment.activity?.window?.navigationBarColor =
            ContextCompat.getColor(
                searchContainer?.context ?: return,
                R.color.bottombar
            ) // 恢复退出时的底部栏颜色
        paintTextList = null
        editFragment.searchList.clear()
        editFragment.updateMenuBuildNewNoteIconVisibility()
    }

    /**
     * Does nothing outside search mode or with an empty search list; otherwise each call restarts
     * the 100 ms wait before the refresh.
     */
    fun refreshSearchOnContentChanged() {
        if (isSearchMode() && editFragment.searchList.isNotEmpty()) {
            searchContainer?.apply {
                removeCallbacks(refreshSearchRunnable)
                postDelayed(refreshSearchRunnable, CONTENT_CHANGE_SEARCH_DELAY)
            }
        }
    }

    /**
     * Focuses the overlay and then runs the same path as a window focus gain, ending in the
     * delayed focus-and-IME step.
     */
    fun requestFocus() {
        searchContainer?.requestFocus()
        updateSearchViewFocusable(true)
    }

    /**
     * Only refreshes the count label from the stored matchIndex and matchSize.
     */
    fun showCurrentSelectSearchResult() {
        updateResultCountText()
    }


}
