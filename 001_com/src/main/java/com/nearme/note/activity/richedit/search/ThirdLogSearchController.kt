/*
 * Runs find-in-page over the rows of a ThirdLogDetailFragment list. It uses a search view in the
 * toolbar, an inflated result bar (a count plus previous/next buttons) and a mask. Query text goes
 * to SearchViewModel.searchThirdLogData, and updateSearchResultUI then paints spans on the visible
 * rows. The previous/next buttons move the selected-match spans and scroll the list. The
 * currentSearchResult* fields record the selected match's text and range, so the next move can
 * demote it to a plain match. initSearchResultView should run before initiateSearchStatus, because
 * the window-focus listener is added to the inflated container. onSearchViewClick enters search
 * mode and quitSearchMode leaves it.
 */
package com.nearme.note.activity.richedit.search

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.searchview.COUISearchViewAnimate
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.search.span.ISearchResultSpan
import com.nearme.note.activity.richedit.search.span.SearchResultBackgroundSpan
import com.nearme.note.activity.richedit.search.span.SearchResultForegroundSpan
import com.nearme.note.activity.richedit.search.span.SearchTextBackgroundRender
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailAdapter
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.util.ScreenUtil
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.nearx.track.internal.ext.TrackCryptoExt
import com.oplus.richtext.core.utils.RichUiHelper
import com.valberen.vfxsdk.doodleengine.util.isInMultiWindowMode as isInMultiWindowModeExt
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min

/**
 * Drives search for one fragment. When no view model is passed in, one scoped to the fragment is
 * created lazily on first use.
 */
class ThirdLogSearchController(
    val thirdLog: ThirdLogDetailFragment,
    viewModel: SearchViewModel? = null
) {

    /**
     * Highlight colour for the selected match. It is read again in initiateSearchStatus, so a
     * theme change made before the search view is set up is picked up.
     */
    private var selectedSpanBackgroundColor = COUIContextUtil.getAttrColor(
        thirdLog.requireContext(),
        R.attr.couiColorPrimary
    )

    /**
     * The same two span instances mark whichever match is selected. Spannable.setSpan moves a span
     * that is already attached, so reusing these objects leaves at most one selected highlight
     * within a single text. clearSelectSpan removes them explicitly before another row gets them.
     */
    private val currentSearchResultSpanList by lazy {
        val spanList = ArrayList<ISearchResultSpan>()
        spanList.add(SearchResultForegroundSpan(thirdLog.requireContext(), true))
        spanList.add(SearchResultBackgroundSpan())
        spanList
    }

    /**
     * Row position, text and [start, end) range of the selected match, written by
     * highlightSearchResultText and childViewSpanSetting. clearSelectSpan reads them back.
     */
    private var currentSelectResultPosition = 0
    private var currentSearchResultStart = 0
    private var currentSearchResultEnd = 0
    private var currentSearchResultTextView: Spannable? = null
    /**
     * While true, windowFocusListener ignores focus changes.
     */
    private var isClickLink = false

    private var searchItem: MenuItem? = null
    private var searchContainer: ViewGroup? = null
    private var searchResultLayout: ViewGroup? = null
    private var searchMask: View? = null
    private var searchView: COUISearchViewAnimate? = null
    /**
     * Set only after the search view has actually been found and configured, so
     * initiateSearchStatus can be called again until setup succeeds.
     */
    var initiateSearchView = false// 是否已经初始化过searchView
    private var previousButton: ImageView? = null
    private var nextButton: ImageView? = null
    private var searchResultTextView: TextView? = null
    private var navigationBarSpaceForResult: View? = null

    val searchViewModel: SearchViewModel by lazy {
        if (viewModel == null) {
            ViewModelProvider(thirdLog)[SearchViewModel::class.java]
        } else {
            viewModel
        }
    }

    /**
     * Inflates the search container from its ViewStub and caches its child views. A ViewStub can
     * be inflated only once, so this belongs in one-time setup.
     */
    fun initSearchResultView() {
        searchContainer = thirdLog.view?.findViewById<ViewStub>(R.id.search_container)?.inflate() as? ViewGroup
        searchResultLayout = searchContainer?.findViewById(R.id.content_search_result_layout)
        navigationBarSpaceForResult = searchContainer?.findViewById(R.id.navigation_bar_space_for_result)
        searchResultTextView = searchResultLayout?.findViewById(R.id.search_result_text)
        previousButton = searchResultLayout?.findViewById(R.id.previous_search_result)
        nextButton = searchResultLayout?.findViewById(R.id.next_search_result)
        searchMask = searchContainer?.findViewById(R.id.search_mask)
        // Tapping the mask cancels any pending delayed keyboard show first, so the keyboard does
        // not pop up after search mode has closed.
        searchMask?.setOnClickListener {
            searchView?.removeCallbacks(runnableSoftShow)
            quitSearchMode()
        }
        // Aligns the container's top padding with the list's current position in the window.
        updateSearchContainerPadding()
    }

    /**
     * Wires the toolbar's search action view. Each early return leaves initiateSearchView false,
     * so a later call can retry when the toolbar or menu is not ready yet.
     */
    fun initiateSearchStatus() {
        if (initiateSearchView) {
            return
        }
        if (thirdLog.toolbar == null) {
            return
        }
        val toolbar = thirdLog.toolbar
        val menu = toolbar?.menu
        if (menu == null || menu.size() == 0) {
            return
        }

        searchItem = menu.findItem(R.id.note_searchView)
        searchItem ?: return

        val actionView = searchItem?.actionView
        // Returns if the action view is missing or of another type. searchView then stays null and
        // setup is not marked done.
        searchView = if (actionView is COUISearchViewAnimate) {
            actionView
        } else {
            null
        } ?: return
        initiateSearchView = true

        searchView?.apply {
            setQueryHint(context.getString(R.string.find))
            setAtBehindToolBar(thirdLog.toolbar, Gravity.TOP, searchItem)
            functionalButton.setOnClickListener {
                quitSearchMode()
            }
            setPaddingRelative(
                context.resources.getDimensionPixelOffset(R.dimen.coui_search_view_padding_start_in_toolbar),
                0,
                context.resources.getDimensionPixelOffset(R.dimen.coui_search_view_padding_end_in_toolbar),
                0
            )
            // Selects animation type 0 of COUISearchViewAnimate.
            setSearchAnimateType(0)
        }
        // Query changes go through prepareTextChangeListener, which feeds the view model and then
        // the fragment.
        searchView?.searchView?.setOnQueryTextListener(prepareTextChangeListener(thirdLog))
        searchView?.setInputMethodAnimationEnabled(true)
        searchView?.searchView?.setQuery("", false)
        // The listener is added only if initSearchResultView has already inflated the container;
        // otherwise searchContainer is null and nothing is registered.
        searchContainer?.viewTreeObserver?.addOnWindowFocusChangeListener(windowFocusListener)
        updateResultCountText()
        selectedSpanBackgroundColor = COUIContextUtil.getAttrColor(
            thirdLog.requireContext(),
            R.attr.couiColorPrimary
        )
    }

    /**
     * Focuses the search view and asks the input method to show the keyboard. It is posted with
     * FOCUS_DELAY from updateSearchViewFocusable and removed on the mask click and the
     * previous/next click.
     */
    private val runnableSoftShow =
        Runnable {
            searchView?.let { searchView ->
                searchView.requestFocus()
                val mInputManager = MyApplication.appContext.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                mInputManager.showSoftInput(searchView, 0)
            }
        }

    /**
     * Leaves search mode. It returns at once if the search view is already GONE. A null searchView
     * gives a null visibility, so that case still runs the teardown.
     */
    fun quitSearchMode() {
        if (searchView?.visibility == View.GONE) {
            return
        }
        hideSearchView()
        searchView?.setInputMethodAnimationEnabled(false)
        searchContainer?.viewTreeObserver?.removeOnWindowFocusChangeListener(windowFocusListener)
        // 恢复之前被隐藏掉的播放面板
        thirdLog.thirdLogAnimatorHelper?.showPlayPanel(thirdLog.binding?.playPanel?.let {
            thirdLog.binding?.playPanel?.rootLayout
        })
        // Hides the result bar, container and mask. Hiding the container also makes isSearchMode
        // return false.
        searchResultLayout?.visibility = View.GONE
        searchContainer?.visibility = View.GONE
        searchMask?.visibility = View.GONE
        thirdLog.adapter?.isSearchMode = false
        // Resets the view model's result, then gives the adapter an empty query list and redraws
        // every row, so bound rows drop their highlights.
        searchResultReset()
        thirdLog.adapter?.setQueryList(mutableListOf())
        thirdLog.adapter?.notifyDataSetChanged()
        val manager = MyApplication.appContext.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // Hides the keyboard through the search view's window token only while the input method
        // manager reports it is active.
        if (manager.isActive) {
            (MyApplication.appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                searchView?.windowToken, 0
            )
        }
        // Subtracts the result-bar height that adjustRecyclerViewForSearch added.
        restoreRecyclerViewPadding()
    }

    /**
     * Strips every search span from the row text. The background render is reset first. A text
     * that is not Spannable is left alone.
     */
    private fun cancelHighlightSearchResultText(childView: TextView) {
        // This casts the TextView's text to Spannable. If the cast fails, the
        // method returns before anything is reset.
        val spannable: Spannable = childView.text as? Spannable ?: return
        SearchTextBackgroundRender.reset(spannable)
        if (spannable.isNotEmpty()) {
            val spans = spannable.getSpans(0, spannable.length, ISearchResultSpan::class.java)
            spans.forEach { spannable.removeSpan(it) }
        }
    }

    /**
     * Paints all matches of one row. The row's match ranges are read from contentResultMap by row
     * position, and exactly one range (the view model's selected one) gets the shared selected
     * spans.
     */
    private fun highlightSearchResultText(childView: TextView, contentPosition: Int) {
        // A match counts as selected when its row is resultPositionList[indexOfPositionList] and
        // its index within the row is indexOfMapEachList. With no search result, nothing is
        // selected.
        fun isSelect(position: Int, index: Int): Boolean {
            val searchResult = searchViewModel.searchResult.value ?: return false
            return position == searchResult.resultPositionList[searchResult.indexOfPositionList] &&
                    index == searchResult.indexOfMapEachList
        }

        // Clears old spans first, so repainting a recycled row never stacks highlights.
        cancelHighlightSearchResultText(childView)
        val spannable: Spannable = childView.text as? Spannable ?: return
        val searchResult = searchViewModel.searchResult.value ?: return
        val contentMap = searchResult.contentResultMap[contentPosition] ?: return

        val allSpanList = ArrayList<ISearchResultSpan>(contentMap.size)
        var index = 0
        while (index < contentMap.size) {
            val searchSpanList = mutableListOf<ISearchResultSpan>()
            val pair = contentMap[index]
            val start = pair.first
            var end = pair.second

            // Unselected matches that touch end-to-start are merged into one foreground span. For
            // example, (0,2),(2,4),(6,8) give spans 0..4 and 6..8. The inner loop advances index
            // past each merged entry, so the outer index++ skips them.
            if (!isSelect(contentPosition, index)) {
                // 合并首尾相连且未被选中的结果
                var nextIndex = index + 1
                // Merging stops at a selected match, so the selected range always keeps its own
                // span.
                while (nextIndex < contentMap.size && !isSelect(contentPosition, nextIndex)) {
                    val nextStart = contentMap[nextIndex].first
                    val nextEnd = contentMap[nextIndex].second
                    if (end != nextStart) {
                        break
                    }
                    end += nextEnd - nextStart
                    nextIndex++
                    index++
                }
                searchSpanList.add(SearchResultForegroundSpan(thirdLog.requireContext()))
            } else {
                // Records the selected match so clearSelectSpan can later swap its spans for a
                // plain one.
                currentSelectResultPosition = contentPosition
                currentSearchResultTextView = spannable
                currentSearchResultStart = start
                currentSearchResultEnd = end
                searchSpanList.addAll(currentSearchResultSpanList)
            }
            searchSpanList.forEach {
                spannable.setSpan(it, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The background render runs for any span laid on the text recorded as holding the
                // selected match. That includes unselected spans painted on the same row after the
                // selected one.
                if (currentSearchResultTextView == spannable) {
                    SearchTextBackgroundRender.render(
                        spannable,
                        selectedSpanBackgroundColor,
                        childView.textAlignment
                    )
                }
            }
            allSpanList.addAll(searchSpanList)
            index++
        }
    }

    /**
     * Makes every toolbar child visible at full alpha, then hides the search view.
     */
    private fun hideSearchView() {
        val toolbar = thirdLog.toolbar
        toolbar?.let {
            for (i in 0 until it.childCount) {
                val view = it.getChildAt(i)
                view.visibility = View.VISIBLE
                view.alpha = 1.0F
            }
        }
        searchView?.visibility = View.GONE
    }

    /**
     * On window focus changes, makes the search field focusable or not, unless isClickLink is set.
     */
    private val windowFocusListener =
        ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
            if (!isClickLink) {
                updateSearchViewFocusable(hasFocus)
                isClickLink = false
            }
        }

    /**
     * Regaining focus schedules runnableSoftShow after FOCUS_DELAY, so the keyboard comes back
     * once the window is focused. Losing focus only clears focusability.
     */
    @SuppressLint("RestrictedApi")
    private fun updateSearchViewFocusable(hasFocus: Boolean) {
        searchView?.searchView?.isFocusable = hasFocus
        val autoComplete = getSearchAutoComplete()
        autoComplete?.let {
            autoComplete.isFocusable = hasFocus
            autoComplete.isFocusableInTouchMode = hasFocus
            if (hasFocus) {
                autoComplete.postDelayed(runnableSoftShow, FOCUS_DELAY)
            }
        }
    }

    /**
     * Holds the fragment weakly for the forwarded callback. If the fragment is gone,
     * onQueryTextChange returns false.
     */
    private fun prepareTextChangeListener(resultListFragment: ThirdLogDetailFragment): SearchView.OnQueryTextListener {
        val fragmentRef = WeakReference(resultListFragment)
        return object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                if (isSearchMode()) {
                    // An empty query becomes a null list, which the view model gets along with the
                    // fragment's paragraph data. The mask is shown again so the empty state covers
                    // the list.
                    val queryList = if (TextUtils.isEmpty(newText)) null else mutableListOf(newText)
                    searchViewModel.searchThirdLogData(queryList, thirdLog.viewModel?.thirdLog?.thirdLogParagraph)
                    if (TextUtils.isEmpty(newText)) {
                        if (searchMask?.visibility == View.GONE) {
                            searchMask?.visibility = View.VISIBLE
                        }
                    }
                }

                return fragmentRef.get()?.onQueryTextChange(newText) ?: false
            }

            // Returning false leaves submit handling to SearchView.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        }
    }

    /**
     * Search mode is defined purely by the container's visibility, which onSearchViewClick and
     * quitSearchMode toggle.
     */
    fun isSearchMode(): Boolean {
        return searchContainer?.visibility == View.VISIBLE
    }

    /**
     * Enters search mode only when not already in it: it shows the result bar, clears the query,
     * animates the search view into the toolbar, shows the container and mask, and makes room at
     * the bottom of the list.
     */
    fun onSearchViewClick() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onSearchViewClick")
        if (isSearchMode()) {
            // 不处理
        } else {
            clearFlagsOnClick()
            searchResultLayout?.visibility = View.VISIBLE
            searchView?.setInputMethodAnimationEnabled(true)
            searchView?.searchView?.setQuery("", false)
            searchView?.showInToolBar()
            searchContainer?.visibility = View.VISIBLE
            setPreviousNextButtonEnable()
            searchMask?.visibility = View.VISIBLE
            adjustRecyclerViewForSearch()
        }
    }

    /**
     * 为搜索结果视图调整RecyclerView的底部内边距。
     */
    private fun adjustRecyclerViewForSearch() {
        // Adds the result-bar height to the list's bottom padding and turns clipping off, so the
        // last rows can scroll clear of the bar.
        val recyclerView = thirdLog.listView ?: return
        val searchResultHeight = getSearchResultLayoutHeight()
        
        // 在当前底部内边距的基础上添加搜索结果布局的高度。
        recyclerView.clipToPadding = false
        val newBottomPadding = recyclerView.paddingBottom + searchResultHeight

        recyclerView.setPadding(
            recyclerView.paddingLeft,
            recyclerView.paddingTop,
            recyclerView.paddingRight,
            newBottomPadding
        )
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "adjustRecyclerViewForSearch: added bottomPadding=$searchResultHeight, clipToPadding=false")
    }

    /**
     * 当退出搜索模式时，恢复RecyclerView的底部内边距。
     */
    private fun restoreRecyclerViewPadding() {
        // Reverses adjustRecyclerViewForSearch. The result is clamped at 0: with padding 40 and
        // height 120, the new padding is 0, not -80.
        val recyclerView = thirdLog.listView ?: return
        val searchResultHeight = getSearchResultLayoutHeight()

        // 从当前底部内边距中减去搜索高度，并重新启用剪裁。
        recyclerView.clipToPadding = true
        val newBottomPadding = (recyclerView.paddingBottom - searchResultHeight).coerceAtLeast(0)

        recyclerView.setPadding(
            recyclerView.paddingLeft,
            recyclerView.paddingTop,
            recyclerView.paddingRight,
            newBottomPadding
        )
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "restoreRecyclerViewPadding: removed bottomPadding=$searchResultHeight, clipToPadding=true")
    }

    /**
     * Uses the measured result-bar height. Before the first layout the height is 0, so the audio
     * player panel height dimension is used instead.
     */
    private fun getSearchResultLayoutHeight(): Int {
        val h = searchResultLayout?.height ?: 0
        return if (h > 0) h else thirdLog.resources.getDimensionPixelSize(R.dimen.audio_player_panel_height)
    }

    /**
     * Demotes the recorded selected match: it removes the shared spans, resets the background
     * render and puts a plain foreground span on the same range. It returns false when no match is
     * recorded, or when setSpan throws because the range no longer fits the text (for example,
     * start 10 in a 6-char text).
     */
    private fun clearSelectSpan(): Boolean {
        currentSearchResultTextView?.let { currentSearchResultTextView ->
            currentSearchResultSpanList.forEach {
                currentSearchResultTextView.removeSpan(it)
                SearchTextBackgroundRender.reset(currentSearchResultTextView)
            }
            val span = SearchResultForegroundSpan(thirdLog.requireContext())
            try {
                currentSearchResultTextView.setSpan(
                    span,
                    currentSearchResultStart,
                    currentSearchResultEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                return true
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.log(
                    3, TAG, "clearSelectSpan error " +
                        "text length ${currentSearchResultTextView.length} " +
                        "start $currentSearchResultStart end $currentSearchResultEnd"
                )
                return false
            }
        }
        return false
    }

    /**
     * Moves the selection highlight to the row at selectPosition. When the first demotion fails,
     * it is retried after the list's next post.
     */
    private fun childViewRefresh(
        childTextView: TextView?,
        selectPosition: Int,
        start: Int,
        end: Int
    ) {
        val isClearSelectSpan = clearSelectSpan()
        thirdLog.listView?.post {
            if (!isClearSelectSpan) {
                clearSelectSpan()
            }
            // If the row is attached, spans are set directly. A null childTextView means the row
            // was not laid out at scroll time, so the scroll is repeated first. An unattached row
            // is rebound through notifyItemChanged instead.
            val childView = thirdLog.layoutManager?.findViewByPosition(selectPosition)
            if (childView != null) {
                if (childTextView == null) {
                    thirdLog.scrollToPositionWithOffset(selectPosition)
                    thirdLog.listView?.onScrollToPositionListener?.invoke(0, 0, 12)
                }
                childViewSpanSetting(childView, start, end, selectPosition)
            } else {
                thirdLog.adapter?.notifyItemChanged(selectPosition)
            }
        }
    }

    /**
     * Finds the row's TextView through its R.integer.text_view tag. Spans are set only when start
     * < length and end <= length. The background render runs either way, and the selection is
     * recorded even when the text is not Spannable.
     */
    private fun childViewSpanSetting(childView: View, start: Int, end: Int, selectPosition: Int) {
        val tv = childView.getTag(R.integer.text_view) as? TextView
        tv?.let { childTextView ->
            val spannable = childTextView.text as? Spannable
            spannable?.let { spannableText ->
                currentSearchResultSpanList.forEach {
                    if (spannableText.length > start && spannableText.length >= end) {
                        spannableText.setSpan(it, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    SearchTextBackgroundRender.render(
                        spannableText,
                        selectedSpanBackgroundColor, childTextView.textAlignment
                    )
                }
            }
            currentSelectResultPosition = selectPosition
            currentSearchResultTextView = spannable
            currentSearchResultStart = start
            currentSearchResultEnd = end
        }
    }

    /**
     * Paints or clears highlights on the rows between the first and last visible positions. Rows
     * outside that range are painted when they bind.
     */
    private fun highlightSearchResultText(showHighlight: Boolean) {
        // 手动遍历可见的子控件进行span的绘制
        var firstVisibleItemPosition = -1
        var lastVisibleItemPosition = -1
        val layoutManager = thirdLog.listView?.localLayoutManager
        if (layoutManager != null) {
            // Partly visible rows count, from the top and from the bottom (-1 when none is visible).
            firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "highlightSearchResultText first $firstVisibleItemPosition last $lastVisibleItemPosition"
            )
            for (index in firstVisibleItemPosition..lastVisibleItemPosition) {
                val viewHolder = thirdLog.listView?.findViewHolderForAdapterPosition(index)
                viewHolder?.let {
                    if (it is ThirdLogDetailAdapter.ThirdLogViewHolder) {
                        val childView = it.tvContent
                        if (showHighlight) {
                            highlightSearchResultText(childView, index)
                        } else {
                            cancelHighlightSearchResultText(childView)
                        }
                    }
                }
            }

            val refreshPositionSet = mutableSetOf<Int>()
            refreshPositionSet.removeIf(
                SearchPredicate({ position: Int -> position in firstVisibleItemPosition..lastVisibleItemPosition }, 0)
            )
            refreshPositionSet.forEach {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "notifyItemChanged $it")
                thirdLog.adapter?.notifyItemChanged(it)
            }
        }
    }

    /**
     * Moves the selection: previous is true for back, false for forward, and null to reshow the
     * current match. If the view model reports no move, only the count text is refreshed.
     */
    private fun showCurrentSearchResult(previous: Boolean?) {
        val searchResult = searchViewModel.searchResult.value ?: return
        if (!searchViewModel.showCurrentSelectSearchResult(previous)) {
            updateResultCountText()
            return
        }
        var resultPositionIndex = searchResult.indexOfPositionList
        // An index equal to the list size is pulled back by one. For example, size 3 and index 3
        // read position 2.
        if (resultPositionIndex >= searchResult.resultPositionList.size) {
            resultPositionIndex -= 1
        }
        val selectPosition = searchResult.resultPositionList[resultPositionIndex]
        val listView = thirdLog.listView
        if (listView != null) {
            listView.stopScroll()
            val searchResultMap = searchResult.contentResultMap[selectPosition] ?: return
            val (start, end) = searchResultMap[searchResult.indexOfMapEachList] ?: return
            val childView = listView.layoutManager?.findViewByPosition(selectPosition)
            val tv = childView?.getTag(R.integer.text_view) as? TextView
            // 使结果滚到可见的范围内，在RecyclerView内部
            val textLayout = tv?.layout
            // Offsets the scroll by the bottom of the text line that holds the match start. When
            // the row is not laid out, the offset is 0.
            val topY =
                if (textLayout != null) textLayout.getLineBottom(textLayout.getLineForOffset(start)) else 0
            thirdLog.scrollToPositionWithOffset(selectPosition, topY)
            childViewRefresh(tv, selectPosition, start, end)
        }

        updateResultCountText()
        thirdLog.listView?.onScrollToPositionListener?.invoke(0, 0, 12)
    }

    private fun getSearchAutoComplete(): SearchView.SearchAutoComplete? {
        return searchView?.searchView?.getSearchAutoComplete()
    }

    /**
     * Clears the view model's result, then refreshes the buttons and count text from the reset
     * state.
     */
    fun searchResultReset() {
        searchViewModel.searchResult.value?.reset()
        setPreviousNextButtonEnable()
        updateResultCountText()
    }

    private fun updateResultCountText() {
        // The no-result message appears only when a query exists but finds nothing. An empty query
        // falls through to the counter.
        if (searchViewModel.searchResult.value?.resultCount == 0 && !searchViewModel.searchResult.value?.searchList.isNullOrEmpty()) {
            searchResultTextView?.apply {
                text = this.context.getString(R.string.search_no_note)
                setTextColor(this.context.getColor(R.color.no_search_result_color))
            }
        } else {
            // Shows "current/total" with current capped at total: index 0 of 5 gives "1/5", and a
            // count of 0 gives "0/0". In RTL, unless TrackCryptoExt.isSpecialLanguage() is true,
            // the order is reversed to "5/1".
            val searchResult = searchViewModel.searchResult.value ?: SearchResult(0, 0)
            val countBuild = StringBuilder()
            if (RichUiHelper.isRtl && !TrackCryptoExt.isSpecialLanguage()) {
                countBuild.append(String.format("%d", searchResult.resultCount))
                countBuild.append("/")
                countBuild.append(String.format("%d", min(searchResult.resultIndex + 1, searchResult.resultCount)))
            } else {
                countBuild.append(
                    String.format(
                        "%d",
                        min(searchResult.resultIndex + 1, searchResult.resultCount)
                    )
                )
                countBuild.append("/")
                countBuild.append(String.format("%d", searchResult.resultCount))
            }
            searchResultTextView?.apply {
                text = countBuild.toString()
                setTextColor(context.getColor(R.color.black))
            }
        }
    }

    /**
     * Each button shows its enabled or disabled drawable and description. A disabled button has
     * its click listener removed, so taps do nothing. A null search result disables both buttons.
     */
    private fun setPreviousNextButtonEnable() {
        val searchResult = searchViewModel.searchResult.value
        if (searchResult?.previousEnable() == true) {
            previousButton?.apply {
                setImageResource(R.drawable.previous_enable)
                setOnClickListener(previousNextClickListener)
                contentDescription = this.context.getString(R.string.previous_result)
            }
        } else {
            previousButton?.apply {
                setImageResource(R.drawable.previous_disable)
                setOnClickListener(null)
                contentDescription = this.context.getString(R.string.button_disabled)
            }
        }

        if (searchResult?.nextEnable() == true) {
            nextButton?.apply {
                setImageResource(R.drawable.next_enable)
                setOnClickListener(previousNextClickListener)
                contentDescription = this.context.getString(R.string.next_result)
            }
        } else {
            nextButton?.apply {
                setImageResource(R.drawable.next_disable)
                setOnClickListener(null)
                contentDescription = this.context.getString(R.string.button_disabled)
            }
        }
    }

    /**
     * Cancels a pending keyboard show. A click on previousButton moves back and any other view
     * moves forward, then the button states are refreshed.
     */
    internal val previousNextClickListener =
        View.OnClickListener { v ->
            getSearchAutoComplete()?.removeCallbacks(runnableSoftShow)
            showCurrentSearchResult(v == previousButton)
            setPreviousNextButtonEnable()
        }

    /**
     * Pads the buttons by the side system-bar insets. The bottom spacer height is the larger of
     * the IME and system-bar bottoms: an IME of 800 and a bar of 48 give 800.
     */
    fun updateLayoutByWindowInsets(insets: WindowInsetsCompat) {
        val systemBarInsets =
            insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val systemBarStart = systemBarInsets.left
        val systemBarEnd = systemBarInsets.right
        val systemBarBottom = systemBarInsets.bottom
        val ime =
            insets.getInsets(WindowInsetsCompat.Type.ime())
        val imeBottom = ime.bottom
        updateSearchContainerPadding()
        updatePadding(systemBarStart, systemBarEnd)
        navigationBarSpaceForResult?.let {
            val layoutParams = it.layoutParams
            layoutParams.height = max(imeBottom, systemBarBottom)
            it.layoutParams = layoutParams
        }
    }

    /**
     * Takes the layout direction from previousButton. In RTL the left inset goes on nextButton's
     * left and the right inset on previousButton's right; in LTR it is the other way round.
     */
    fun updatePadding(left: Int, right: Int) {
        val isRTL = previousButton?.layoutDirection == View.LAYOUT_DIRECTION_RTL
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "left = $left,right=$right,isRTL = $isRTL"
        )
        if (previousButton?.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            nextButton?.setPadding(
                left,
                nextButton!!.paddingTop,
                nextButton!!.paddingRight,
                nextButton!!.paddingBottom
            )
            previousButton?.setPadding(
                previousButton!!.paddingLeft,
                previousButton!!.paddingTop,
                right,
                previousButton!!.paddingBottom
            )
        } else {
            previousButton?.setPadding(
                left,
                previousButton!!.paddingTop,
                previousButton!!.paddingRight,
                previousButton!!.paddingBottom
            )
            nextButton?.setPadding(
                nextButton!!.paddingLeft,
                nextButton!!.paddingTop,
                right,
                nextButton!!.paddingBottom
            )
        }
    }

    /**
     * Sets the container's top padding to the list's y position in the window, so its content
     * starts where the list starts.
     */
    private fun updateSearchContainerPadding() {
        val location = IntArray(2) { 0 }
        thirdLog.listView?.getLocationInWindow(location)
        searchContainer?.let {
            it.setPadding(
                it.paddingLeft,
                location[1],
                it.paddingRight,
                it.paddingBottom
            )
        }
    }

    /**
     * Called once new results exist. The mask is hidden only when there are hits. The rest is
     * posted so it runs after the list lays out with the new data.
     */
    fun updateSearchResultUI() {
        val hasSearchResult = searchViewModel.hasSearchResult()
        if (hasSearchResult) {
            searchMask?.visibility = View.GONE
        } else {
            searchMask?.visibility = View.VISIBLE
        }
        thirdLog.listView?.post {
            highlightSearchResultText(hasSearchResult)
            setPreviousNextButtonEnable()
            // When the fragment's searchModel flag is set, the list scrolls to the view model's
            // positionIndex, with values of 0 or less going to the top, before the current match
            // is shown.
            if (thirdLog.searchModel) {
                thirdLog.listView?.scrollToPosition(
                    if (searchViewModel.positionIndex > 0) searchViewModel.positionIndex else 0
                )
            }
            showCurrentSearchResult(null)
        }
    }

    fun setBehavior(behavior: PrimaryTitleBehavior?) {
        this.behavior = behavior
    }

    fun getBehavior(): PrimaryTitleBehavior? {
        return behavior
    }

    private var behavior: PrimaryTitleBehavior? = null

    /**
     * Flag stored for callers through setReCreated and isReCreated. Nothing in this controller
     * reads it.
     */
    private var isReCreated = false

    fun setReCreated(isReCreated: Boolean) {
        this.isReCreated = isReCreated
    }

    fun isReCreated(): Boolean {
        return isReCreated
    }

    /**
     * When the animated search view is no taller than its inner SearchView, the mask's top margin
     * becomes the toolbar height minus half the final title height. For example, 200 - 100/2 gives
     * 150.
     */
    private fun setMaskMarginTop() {
        val echoHeight = searchView?.height?.minus(
            searchView?.searchView?.height!!
        )
        if (echoHeight != null && echoHeight <= 0) {
            val height = thirdLog.resources.getDimensionPixelOffset(R.dimen.toolbar_title_final_height)
            val marginTopSub = thirdLog.toolbar!!.height - height / 2
            (searchMask?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = marginTopSub
        }
    }

    // 清除全屏点击的标记位
    fun clearFlagsOnClick() {
        // Acts only on large screens and outside multi-window mode. It then calls clearFlags on
        // the WVNoteViewEditFragment found by tag in a NoteViewRichEditActivity.
        if (!ScreenUtil.isLargeScreenRefinement(thirdLog.activity)) {
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "clearFlagsOnClick not large screen so return"
            )
            return
        }
        if (thirdLog.activity?.let { isInMultiWindowModeExt(it) } == true) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "clearFlagsOnClick not large screen so return")
            return
        }
        (thirdLog.activity as? NoteViewRichEditActivity)?.let {
            it.supportFragmentManager.findFragmentByTag("WVNoteViewEditFragment")?.let {
                if (it is WVNoteViewEditFragment) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onSearchViewClick clearFlags")
                    it.clearFlags()
                }
            }
        }
    }

    companion object {
        /**
         * Delay, in milliseconds, between regaining window focus and showing the keyboard.
         */
        private const val FOCUS_DELAY = 100L
        private const val TAG = "ThirdLogSearchController"

        /** A removeIf test written as a Kotlin function (SearchPredicate kind 0): the function's answer. */
        @JvmStatic
        fun testWithFilter(value: Any?, filter: Function1<Any?, Any?>): Boolean = filter(value) as Boolean
    }
}
