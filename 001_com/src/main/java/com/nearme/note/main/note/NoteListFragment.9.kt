package com.nearme.note.main.note

import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.garberex.appcompat.bottomnavigation.COUINavigationView
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.searchview.COUISearchViewAnimate
import com.nearme.note.activity.list.NoteModeSwitcher
import com.nearme.note.activity.list.QueryChangedListener
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.NavigateUtils
import com.nearme.note.util.SortRule
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.scalebehavior.PrimaryTitleBehavior
import com.ixlalor.note.R
import com.oplus.note.databinding.NoteListBaseBinding
import com.oplus.note.edgeToEdge.BaseInsetsHandler
import com.oplus.note.edgeToEdge.InsetsListener
import com.oplus.note.logger.NoteLoggers

class NoteListFragment : BaseFragment() {

    private var binding: NoteListBaseBinding? = null

    // imeVisible 用于记录上一次输入法键盘显示状态
    private var imeVisible: Boolean = false

    private var needRefreshList = false

    private var noteModeSwitcher: NoteModeSwitcher? = null

    private var isGridMode: Boolean = false

    private var isSwitchGrideModing = false

    private var isAiAskQueryChange = false

    var searchView: COUISearchViewAnimate? = null

    private var behavior: PrimaryTitleBehavior? = null

    private var mSubCheckedPositionByTime = 0

    private var mSubCheckedPositionByGroup = 0

    private var searchItem: MenuItem? = null

    private var windowInsetsBottomValue = 0

    private var initiateSearchView = false

    private var searchPlaceHolderView: View? = null

    var twoPane = false
        private set

    private var mToolNavigationView: COUINavigationView? = null

    private var mToolNavigationViewSecondary: COUINavigationView? = null

    private var mToolbarOverflowPopupWindow: COUIPopupListWindow? = null


    companion object{
        private var menuClickId = -1
    }

    private fun initiateObservers() {
        isGrid().observe(this) { isGrid ->
            NoteLoggers.logger.log(3,"NoteListFragment", "initiateObservers noteMode = isGridMode : $isGridMode ; isGrid = $isGrid")
            // The adapter's "other" item is removed in grid mode and added back in list mode after
            // a 200 ms delay, so the change lands after the layout switch has begun instead of
            // racing it.
            binding?.noteList?.postDelayed({
                if (isGrid){
                    getAdapter().removeOther()
                }else{
                    getAdapter().addOther()
                }
                getAdapter().switchGrildListToppedDataHandle(isGrid)
            }, 200)

            // The switch animation only runs when the mode actually changes, so a repeated
            // emission of the same value leaves the list untouched.
            if (isGridMode != isGrid) {
                isSwitchGrideModing = true
                noteModeSwitcher?.beginSwitchModeDelayedLayoutAnimation(isGrid) {
                    updateRecyclerViewPadding()
                    if (isGrid) {
                        behavior?.updateToolbar()
                    }
                    // A refresh that was requested while the animation ran is deferred until it
                    // ends. Flipping dataRefresh makes observers fire even when the data itself is
                    // unchanged; a null value becomes false.
                    if (needRefreshList) {
                        NoteLoggers.logger.log(3,"NoteListFragment", "refresh list when animate ended.")
                        getNoteListViewModel().dataRefresh.value =
                            getNoteListViewModel().dataRefresh.value?.not() ?: false
                    }
                    // Both flags are cleared inside the end callback, not after the call, so they
                    // stay set for the whole animation.
                    isSwitchGrideModing = false
                    needRefreshList = false
                }
                // isGridMode is updated right away, before the animation's end callback runs.
                isGridMode = isGrid
            }
        }
    }

    private fun initiateSearchView() {
        if (context == null) {
            return
        }
        // The guard keeps a second call from creating a new COUISearchViewAnimate and attaching
        // the listeners twice.
        if (initiateSearchView) {
            return
        }
        if (binding?.toolbar == null) {
            return
        }
        val menu: Menu? = binding?.toolbar?.menu
        // The search item can only be found once the toolbar menu has been inflated; until then
        // this returns without setting the flag, so a later call can try again.
        if (menu != null && menu.size() != 0) {
            searchItem = menu.findItem(R.id.note_searchView)
            if (searchItem == null) {
                return
            }
            correctSearchViewState()
            context?.let {
                val animate = COUISearchViewAnimate(it)
                searchView = animate
                searchItem?.actionView = animate
            }
            initiateSearchView = true
            initToolBarSearchView(searchItem)
            searchView?.setAtBehindToolBar(binding?.toolbar, Gravity.TOP, searchItem)
            searchView?.addOnCancelButtonClickListener {
                // Cancel and click are ignored while the search animation is still running.
                // Returning true consumes the cancel so the animation is not interrupted.
                if (getSearchViewAnimatorHelper()?.isAnimationRunning() == true) {
                    return@addOnCancelButtonClickListener true
                }
                binding?.noteList?.visibility = View.VISIBLE
                getSharedViewModel().isSearch().value = false
                true
            }
            getSearchViewAnimatorHelper()?.setOnClickListener {
                NoteLoggers.logger.log(3, "NoteListFragment", "searchViewAnimatorHelper ")
                if (getSearchViewAnimatorHelper()?.isAnimationRunning() == true) {
                    return@setOnClickListener
                }
                getSharedViewModel().isSearch().value = false
            }
            searchView?.searchView?.setOnQueryTextListener(prepareTextChangeListener(this))
        }
    }

    private fun initiateSearchViewAdapter() {
        val activity: FragmentActivity = activity ?: return
        // 搜索结果列表的占位视图
        searchPlaceHolderView = View(activity).apply {
            // The placeholder starts at zero height and is invisible. Its height is adjusted later
            // through the margin update.
            layoutParams =
                AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0
                )
            visibility = View.INVISIBLE
        }
        getSearchAdapter().addPlaceHolderView(searchPlaceHolderView!!)
        getSearchViewAnimatorHelper()?.apply {
            setAdapter(getSearchAdapter())
            setLayoutManager(LinearLayoutManager(activity))
        }

        getSearchAdapter().initAiAsk(object : QueryChangedListener {

            override fun onQueryChanged(query: String) {
                // This flag marks that the query text was set programmatically from the AI ask
                // entry and not typed by the user.
                isAiAskQueryChange = true
                searchView?.searchView?.searchAutoComplete?.apply {
                    setText(query)
                    setSelection(query.length)
                }
            }
        })

        // 输入法弹出或收起时调整搜索列表的底部边距
        binding?.noteList?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it, object : BaseInsetsHandler() {
                override fun onApplyInsets(v: View, insets: WindowInsetsCompat) {
                    val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
                    val imeHeight = imeInsets.bottom
                    updateSearchListMargin(imeHeight)
                    // The IME state is stored after the margin update and read back by the
                    // system-bar insets handler to detect the keyboard closing.
                    imeVisible =  insets.isVisible(WindowInsetsCompat.Type.ime())
                }
            })
        }
    }

    private fun initiateSort() {
        // Index 0 of the sort submenu is the time entry used when a sort rule other than 0 is
        // stored; index 1 is used when the rule is 0. These indices are read directly from
        // subMenuItemList when the overflow menu opens.
        mSubCheckedPositionByTime = if (SortRule.readSortRule() != 0) {
            0
        } else {
            1
        }
        // Group positions share the same submenu list as the time entries, so 2 or 3 follows the
        // two time items. If the submenu has fewer than four items, the lookup in the overflow
        // listener goes out of range.
        mSubCheckedPositionByGroup = if (SortRule.isGroupByPeople()) {
            2
        } else {
            3
        }
    }

    private fun initiateToolbar() {
        binding?.toolbar?.inflateMenu(R.menu.menu_note_list)

        binding?.toolbar?.setPopupWindowOnDismissListener {
            // Menu actions run when the popup is dismissed, not when the item is clicked. This
            // lets the popup close first. menuClickId is then reset to -1 so a plain dismiss does
            // nothing.
            when(menuClickId){
                R.id.edit_note -> {
                    if (activity != null) {
                        enterEditMode()
                        StatisticsUtils.setEventNoteEditModel()
                    }
                }
                R.id.jump_setting -> {
                    activity?.let {
                        // In two-pane mode the activity is flagged before settings are started.
                        if (activity is MainActivity && getSharedViewModel().twoPane) {
                            NoteLoggers.logger.log(3, "NoteListFragment", "startSettingsActivity change twoPanelToNewActivity is true")
                            (activity as MainActivity).twoPanelToNewActivity = true
                        }
                        startSettingsActivity(it)
                    }
                }
            }
            menuClickId = -1
        }

        updateToolbarMenuBySortRule(SortRule.readSortRule())
        initiateSort()

        // 溢出菜单展开时，为当前选中的排序项设置选中图标
        binding?.toolbar?.menuView?.let { overflowMenuView ->
            overflowMenuView.setOverflowMenuListener { popupWindow ->
                mToolbarOverflowPopupWindow = popupWindow
                for (item in popupWindow.itemList) {
                    when (item.id) {
                        R.id.group_sort_by -> {
                            // Both the time and the group entry are marked checked at once, so the
                            // submenu always shows one choice from each pair.
                            val timeItem = item.subMenuItemList[mSubCheckedPositionByTime]
                            val groupItem = item.subMenuItemList[mSubCheckedPositionByGroup]
                            timeItem.isChecked = true
                            timeItem.setStateIcon(ContextCompat.getDrawable(overflowMenuView.context, R.drawable.coui_menu_ic_checkbox_selected))
                            groupItem.isChecked = true
                            groupItem.setStateIcon(ContextCompat.getDrawable(overflowMenuView.context, R.drawable.coui_menu_ic_checkbox_selected))
                        }
                        R.id.sort_create_time -> {
                            if (item.isChecked) {
                                item.setStateIcon(ContextCompat.getDrawable(overflowMenuView.context, R.drawable.coui_menu_ic_checkbox_selected))
                            }
                        }
                        R.id.sort_update_time -> {
                            if (item.isChecked) {
                                item.setStateIcon(ContextCompat.getDrawable(overflowMenuView.context, R.drawable.coui_menu_ic_checkbox_selected))
                            }
                        }
                    }
                }
            }
        }

        binding?.toolbar?.setOnMenuItemClickListener { menu ->
            if (getAdapter().inSelectionMode()) {
                if (menu.itemId == R.id.select_all) {
                    onMenuItemClickListener(menu)
                    return@setOnMenuItemClickListener true
                } else if (menu.itemId == R.id.cancel && !menu.title.isNullOrEmpty()) {
                    onMenuItemClickListener(menu)
                    return@setOnMenuItemClickListener true
                }
            }
            checkAIGCState("OnMenuItemClickListener", null, false) {
                onMenuItemClickListener(menu)
            }
            true
        }
    }

    private fun initiateWindowInsets() {
        val coordinatorLayout = binding?.coordinatorLayout
        val onApplyWindowInsets: (View, WindowInsetsCompat) -> Unit = { v, insets ->
            val systemBars: Insets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            windowInsetsBottomValue = systemBars.bottom

            val statusBarsIcon = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars())
            val isImeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            // 双栏模式下输入法收起后，延迟刷新标题栏
            if (twoPane && imeVisible && !isImeVisible){
                binding?.headerRoot?.postDelayed({
                    behavior?.updateToolbar()
                }, 100)
            }
            imeVisible = isImeVisible

            val leftInsetsValue = systemBars.left
            val rightInsetsValue = if (twoPane) 0 else systemBars.right

            v.setPadding(
                leftInsetsValue,
                statusBarsIcon.top,
                rightInsetsValue,
                v.paddingBottom
            )
            initToolNavigationMenu()
            setOS16BottomMenuBg()

            mToolNavigationView?.layoutParams =
                (mToolNavigationView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    // Both bottom navigation views are lifted above the system bars by a margin
                    // rather than padding.
                    bottomMargin = systemBars.bottom
                }
            mToolNavigationViewSecondary?.layoutParams =
                (mToolNavigationViewSecondary?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    bottomMargin = systemBars.bottom
                }

            // 全屏手势导航时，标签栏底部不预留导航栏高度
            if (ConfigUtils.isToDoDeprecated() && NavigateUtils.isFullScreenNavigationGesture(context)) {
                binding?.notebookLabelContainer?.apply {
                    setPadding(
                        paddingLeft,
                        paddingTop,
                        paddingRight,
                        0
                    )
                }
            } else {
                binding?.notebookLabelContainer?.apply {
                    setPadding(
                        paddingLeft,
                        paddingTop,
                        paddingRight,
                        systemBars.bottom
                    )
                }
            }

            v.postDelayed({
                mToolNavigationView?.apply {
                    setPadding(systemBars.left, paddingTop, 0, paddingBottom)
                }
                mToolNavigationViewSecondary?.apply {
                    setPadding(systemBars.left, paddingTop, 0, paddingBottom)
                }
            }, 100)

            behavior?.setSystemBarInsetsTop(systemBars.top)

            binding?.coordinatorLayout?.visibility = View.VISIBLE
        }
        // windowInsets 监听设置在 coordinatorLayout 上
        if (coordinatorLayout != null) {
            ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, InsetsListener(onApplyWindowInsets))
        }
    }
}
