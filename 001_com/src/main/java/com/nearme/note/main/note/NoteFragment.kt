/*
 * Hosts a note list pane and a note detail pane as child fragments and switches between a single
 * pane and a two pane layout as the window changes. When the view is created, it starts zoom
 * window observer registration on a background coroutine. On a fresh start it then commits both
 * child fragments, and showDetailIfNeed sets container visibility and detail width. The resulting
 * twoPane flag goes to this fragment, to sharedViewModel and to the list fragment with its two
 * adapters. Container width changes, configuration changes, multi-window changes and zoom window
 * callbacks rerun parts of that decision. Activity results are forwarded to the children.
 */
package com.nearme.note.main.note

import android.animation.ObjectAnimator
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import c8.x_2
import com.garberex.component.responsiveui.window.WindowWidthSizeClass
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.MainActivity
import com.nearme.note.util.TwoPaneCalculateWidthUtils
import com.ixlalor.note.R
import com.oplus.note.os.a
import com.oplus.note.os.e
import com.oplus.zoomwindow.IOplusZoomWindowObserver
import com.oplus.zoomwindow.OplusZoomWindowInfo
import com.oplus.zoomwindow.OplusZoomWindowManager
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoteFragment: Fragment() {

    companion object {
        /**
         * Tag under which the list child is committed and looked up. Every lookup of the list in
         * this class uses it.
         */
        const val TAG_NOTE_LIST = "note_list_fragment"

        /**
         * Back stack entry name used only when bindFragments commits the list fragment.
         */
        const val STACK_NAME = "NoteFragment"

        /**
         * Duration in milliseconds of the content fade-in started by bindFragments.
         */
        const val FRAGMENT_ALPHA_TIME = 500L

        private const val TAG_NOTE_DETAIL = "note_detail_fragment"

        private const val TAG = "NoteFragment"
    }

    /**
     * Scoped to the activity through requireActivity, so twoPane and needResetCheckedInfo written
     * here are shared with every component that uses the same owner.
     */
    private val sharedViewModel by viewModels<ActivitySharedViewModel>({requireActivity()})
    /**
     * Created lazily by registerAndCheckZoomWindowObserver. It stays null if creation threw, and
     * onDestroyView clears it so the next view builds and registers a fresh observer.
     */
    private var mOplusZoomWindowServer: Any? = null

    /**
     * Local copy of the pane mode, written only by showDetailIfNeed together with
     * sharedViewModel.twoPane. It is false until the first showDetailIfNeed, so onCreateView
     * always logs the earlier value.
     */
    private var twoPane = false
    var  binding: x_2? = null



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to container, because the fragment manager adds the returned
        // root itself.
        binding = x_2.inflate(inflater, container, false)
        i8.a_2.g.h(
            Log.DEBUG,
            TAG,
            "onCreateView twoPane=$twoPane"
        )
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration runs on a background dispatcher and may finish after the rest of this
        // method.
        registerZoomWindowObserver()
        // After recreation the fragment manager restores the children itself, so they are bound
        // only on a fresh start; binding again would replace the restored instances.
        if (savedInstanceState == null) {
            bindFragments()
        }
        // Runs on restores too, so the pane layout always matches the current window rather than
        // the saved one.
        showDetailIfNeed()
        i8.a_2.g.h(Log.DEBUG, TAG, "onViewCreated needResetCheckedInfo ${sharedViewModel.needResetCheckedInfo}")
        // One-shot flag: it is consumed here and cleared below whether or not a reset ran.
        if (sharedViewModel.needResetCheckedInfo) {
            resetCheckedInfo(sharedViewModel.isGridMode(), twoPane)
        }
        sharedViewModel.needResetCheckedInfo = false
        // twoPane here is the value showDetailIfNeed just computed, not a restored one.
        if (savedInstanceState != null && !twoPane) {
            // restored in single pane: reset the detail's rebuild dialog state
            (childFragmentManager.findFragmentByTag(TAG_NOTE_DETAIL) as? NoteDetailFragment)?.noteViewEditFragment?.resetRebuildDialogStatus()
        }

        doOnLayoutChangeListener(view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        i8.a_2.g.h(Log.DEBUG, TAG,
            " onActivityResult req $requestCode"
        )
        // The list receives every result while this fragment is added, whatever the pane mode.
        if (isAdded) {
            (childFragmentManager.findFragmentByTag(TAG_NOTE_LIST) as? NoteListFragment)?.onActivityResult(requestCode, resultCode, data)
        }

        // Only codes 1004, 1005 and 1006 also reach the detail, and only in two pane mode, where
        // the detail container is visible.
        if (isAdded && sharedViewModel.twoPane) {
            when (requestCode) {
                1004,
                1005,
                1006 -> {
                        (childFragmentManager.findFragmentByTag(TAG_NOTE_DETAIL) as? NoteDetailFragment)
                            ?.onActivityResult(requestCode, resultCode, data)
                }
                else -> {}
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        showDetailIfNeed()
    }

    /**
     * Installs at most one width listener per view, stored under the R.id.total_container_view
     * tag, and removes it when the view detaches.
     */
    private fun doOnLayoutChangeListener(view: View) {
        fun doAction() {
            val listener = view.getTag(R.id.total_container_view) as? View.OnLayoutChangeListener
            // The tag check keeps repeated attach events from stacking duplicate listeners.
            if (listener != null) {
                return
            }
            val onLayoutChangeListener = View.OnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
                //fragmentContainerView 布局宽度变化
                if (right - left != oldRight - oldLeft) {
                    // Only width changes count. For example, left 0, right 1080 with old right
                    // 2400 reruns the pane decision, while a height-only change does not.
                    showDetailIfNeed()
                }
            }
            view.setTag(R.id.total_container_view, onLayoutChangeListener)
            view.addOnLayoutChangeListener(onLayoutChangeListener)
        }

        // If the view is already attached, the attach callback will not fire for this attachment,
        // so the listener is installed now.
        if (view.isAttachedToWindow) {
            doAction()
        }
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                doAction()
            }

            // Detaching removes this attach listener as well, so a later reattach does not
            // reinstall the width listener.
            override fun onViewDetachedFromWindow(v: View) {
                view.removeOnAttachStateChangeListener(this)
                val listener = view.getTag(R.id.total_container_view) as? View.OnLayoutChangeListener
                view.setTag(R.id.total_container_view, null)
                view.removeOnLayoutChangeListener(listener)
            }
        })
    }

    private fun bindFragments() {
        // fade the content in
        ObjectAnimator.ofFloat(binding?.contentLayout, "alpha", 0f, 1f).also {
            it.duration = FRAGMENT_ALPHA_TIME
            it.start()
        }
        // Reuses a list fragment already registered under the tag instead of creating a second
        // one.
        var masterFragment = childFragmentManager.findFragmentByTag(TAG_NOTE_LIST)
        if (masterFragment == null) {
            masterFragment = NoteListFragment()
        }
        if (masterFragment is NoteListFragment) {
            activity?.let {
                // Starts the list in the inverse of the same activity check that showDetailIfNeed
                // uses, so the list mode matches the layout about to be shown.
                masterFragment.twoPane = !it.e()
            }
            // Unlike the detail commit, this one goes on the back stack under STACK_NAME and
            // allows reordering.
            childFragmentManager.commit {
                replace(R.id.fragment_container_view_master, masterFragment, TAG_NOTE_LIST)
                setReorderingAllowed(true)
                addToBackStack(STACK_NAME)
            }
        }
        bindDetailFragmentIfNeeded()
    }

    // Switches between the single pane and the two pane layout
    fun showDetailIfNeed() {
        // Does nothing while the fragment has no activity.
        val ctx = activity ?: return
        // Grid mode decides between a full adapter refresh and refreshing only the previously
        // checked items.
        val singleMode = sharedViewModel.isGridMode()
        // When ctx.e() is true, the detail container is hidden and the list container shown, dialogs and text menus in the detail
        // are closed, and the list's checked state is cleared and put into single pane mode.
        if (ctx.e()) {
            //单列：隐藏detail，恢复list为单列。
            twoPane = false
            sharedViewModel.twoPane = false
            binding?.detailContainer?.visibility = View.GONE
            binding?.masterContainer?.visibility = View.VISIBLE
            (this.childFragmentManager.findFragmentByTag(TAG_NOTE_DETAIL) as? NoteDetailFragment)?.let {
                it.noteViewEditFragment?.dismissRecoverDialog()
                it.noteViewEditFragment?.mUiHelper?.dismissTextMenu()
            }
            resetCheckedInfo(singleMode, twoPane)
        } else {
            twoPane = true
            sharedViewModel.twoPane = true
            // Detail width is recomputed on every call, so a container resize also resizes the
            // detail pane.
            binding?.detailContainer?.layoutParams?.width = TwoPaneCalculateWidthUtils.getTwoPaneDetailSizeSafe(ctx)
            binding?.detailContainer?.visibility = View.VISIBLE
            binding?.masterContainer?.visibility = View.VISIBLE
            val noteListFragment = childFragmentManager.findFragmentByTag(TAG_NOTE_LIST)
            if (noteListFragment is NoteListFragment) {
                i8.a_2.g.f(TAG, "NoteListFragment twoPane")
                noteListFragment.twoPane = twoPane
                noteListFragment.adapter.twoPane = twoPane
                noteListFragment.searchAdapter.twoPane = twoPane
            }
            // In two pane mode only grid mode forces a full refresh; list mode keeps its current
            // items.
            if (singleMode == true && noteListFragment is NoteListFragment) {
                noteListFragment.adapter.notifyDataSetChanged()
            }
        }
        (ctx as? MainActivity)?.updateFabMarginEnd()
    }

    /**
     * The detail is committed without a back stack entry, and an existing detail fragment found by
     * tag is reused.
     */
    private fun bindDetailFragmentIfNeeded() {
        // 原窗口切换小窗模式后，若原窗口有选中数据，需要重置选中状态
        if (activity?.isInMultiWindowMode == true) {
            (childFragmentManager.findFragmentByTag(TAG_NOTE_LIST) as? NoteListFragment)?.let {
                it.resetCheckedInfo()
                i8.a_2.g.h(Log.DEBUG, TAG, "bindDetailFragmentIfNeeded resetCheckedInfo")
            }
        }
        val detailFragment = childFragmentManager.findFragmentByTag(TAG_NOTE_DETAIL)
        childFragmentManager.commit {
            replace(R.id.fragment_container_view_detail,
                detailFragment ?: NoteDetailFragment(), TAG_NOTE_DETAIL)
        }
    }

    /**
     * Clears the list selection and applies isTwoPane to the list and both adapters. refreshAll
     * true rebinds everything; otherwise only the items in the returned origin info are updated.
     * isTwoPane defaults to false.
     */
    private fun resetCheckedInfo(refreshAll: Boolean, isTwoPane: Boolean = false) {
        val noteListFragment = childFragmentManager.findFragmentByTag(TAG_NOTE_LIST) as? NoteListFragment ?: return
        val originCheckedInfo = noteListFragment.resetCheckedInfo()
        noteListFragment.twoPane = isTwoPane
        noteListFragment.adapter.twoPane = isTwoPane
        noteListFragment.searchAdapter.twoPane = isTwoPane
        if (refreshAll) {
            noteListFragment.adapter.notifyDataSetChanged()
        } else {
            noteListFragment.notifyItemDataChanged(originCheckedInfo)
        }
    }

    /**
     * Returns null when the fragment is not added or when the lookup throws.
     */
    fun getNoteDetailFragment(): NoteDetailFragment? {
        return try {
            if (isAdded) (childFragmentManager.findFragmentByTag(TAG_NOTE_DETAIL) as? NoteDetailFragment) else null
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Has no isAdded check and relies on the catch, for example when childFragmentManager is read
     * before the fragment has a host.
     */
    fun getNoteListFragment(): NoteListFragment? {
        return try {
            childFragmentManager.findFragmentByTag(TAG_NOTE_LIST) as? NoteListFragment
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Acts only while in two pane mode. A multi-window switch from single pane changes nothing
     * here.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        i8.a_2.g.h(Log.DEBUG,
            TAG,
            "onMultiWindowModeChanged isInMultiWindowMode=$isInMultiWindowMode,twoPane=$twoPane"
        )
        if (twoPane) {
            val singleMode = sharedViewModel.isGridMode()
            // Entering multi-window or the h(activity) case collapses to the list and returns
            // early; otherwise both panes are shown again.
            if (isInMultiWindowMode || com.oplus.note.osdk.proxy.a_2.h(activity)) {
                binding?.detailContainer?.visibility = View.GONE
                // The list container stays visible so it fills the window as a single pane.
                binding?.masterContainer?.visibility = View.VISIBLE
                (childFragmentManager.findFragmentByTag(TAG_NOTE_DETAIL) as? NoteDetailFragment)?.let {
                    it.noteViewEditFragment?.dismissRecoverDialog()
                    it.noteViewEditFragment?.mUiHelper?.dismissTextMenu()
                }
                // Uses the default isTwoPane false, so the list and both adapters switch to single
                // pane.
                resetCheckedInfo(singleMode)
                return
            }
            binding?.detailContainer?.visibility = View.VISIBLE
            binding?.masterContainer?.visibility = View.VISIBLE
            val noteListFragment = childFragmentManager.findFragmentByTag(TAG_NOTE_LIST)
            if (noteListFragment is NoteListFragment) {
                activity?.let {
                    // On leaving multi-window the list mode comes from the is_two_panel resource,
                    // not from the twoPane field.
                    val isTwoPanel = resources.getBoolean(R.bool.is_two_panel)
                    noteListFragment.twoPane = isTwoPanel
                    noteListFragment.adapter.twoPane = isTwoPanel
                    noteListFragment.searchAdapter.twoPane= isTwoPanel
                    if (singleMode == true) {
                        noteListFragment.adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Returns null if building the stub throws anything, and registration then silently skips.
     */
    private fun getOplusZoomWindowObserver(): Any? {
        return try {
            object : IOplusZoomWindowObserver.Stub() {
                /**
                 * The manager holds the observer, so the fragment is held only weakly; callbacks
                 * arriving after it is collected do nothing.
                 */
                private val weakRef = WeakReference(this@NoteFragment)

                override fun onZoomWindowShow(oplusZoomWindowInfo: OplusZoomWindowInfo) {
                    i8.a_2.g.f(TAG, "onZoomWindowShow")
                    weakRef.get()?.apply {
                        val wwsc = requireActivity().a()

                        val noteListFragment = childFragmentManager.findFragmentByTag(TAG_NOTE_LIST)

                        // In Compact width the detail container is hidden, posted to the view so
                        // the change runs on the view's thread rather than the callback's.
                        if (wwsc == WindowWidthSizeClass.Compact) {
                            if (noteListFragment is NoteListFragment && noteListFragment.isAdded) {
                                noteListFragment.twoPane = false
                            }
                            binding?.detailContainer?.let { detailContainer ->
                                detailContainer.post { detailContainer.visibility = View.GONE }
                            }
                        }

                        // 小窗需要刷新listItem
                        if (noteListFragment is NoteListFragment && noteListFragment.isAdded) {
                            val listView = noteListFragment.binding?.listView
                            // Each show and hide posts a full list refresh once the list view
                            // processes its queue.
                            listView?.post {
                                noteListFragment.adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }

                override fun onZoomWindowHide(oplusZoomWindowInfo: OplusZoomWindowInfo) {
                    i8.a_2.g.f(TAG, "onZoomWindowHide")
                    weakRef.get()?.apply {
                        val noteListFragment = childFragmentManager.findFragmentByTag(TAG_NOTE_LIST)

                        // 小窗需要刷新listItem
                        if (noteListFragment is NoteListFragment && noteListFragment.isAdded) {
                            val listView = noteListFragment.binding?.listView
                            listView?.post {
                                noteListFragment.adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }

                override fun onZoomWindowDied(reason: String) {
                }

                override fun onInputMethodChanged(show: Boolean) {
                }
            }
        } catch (e: Throwable) {
            unnamed.a_2.v(e)?.let {
                i8.a_2.g.g(TAG, "getOplusZoomWindowObserver", it)
            }
            null
        }
    }

    /**
     * Synchronized so overlapping background launches cannot create two observers for the same
     * fragment.
     */
    @Synchronized
    private fun registerAndCheckZoomWindowObserver() {
        if (mOplusZoomWindowServer == null) {
            mOplusZoomWindowServer = getOplusZoomWindowObserver()
        }

        (mOplusZoomWindowServer as? IOplusZoomWindowObserver)?.let {
            // Registers on every call, including when an observer already existed.
            OplusZoomWindowManager.getInstance().registerZoomWindowObserver(it)
        }
    }

    private fun registerZoomWindowObserver() {
        // Dispatchers.Default keeps the manager calls off the main thread.
        lifecycleScope.launch(Dispatchers.Default) {
            registerAndCheckZoomWindowObserver()
        }
    }

    /**
     * Unregisters and drops the observer, so the next onViewCreated creates and registers a new
     * one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (mOplusZoomWindowServer as? IOplusZoomWindowObserver)?.let {
            OplusZoomWindowManager.getInstance().unregisterZoomWindowObserver(it)
        }
        mOplusZoomWindowServer = null
    }

    /**
     * Forwards only while added, since childFragmentManager is not usable otherwise.
     */
    fun refreshNoteListTips() {
        if (isAdded) {
            (childFragmentManager.findFragmentByTag(TAG_NOTE_LIST) as? NoteListFragment)?.refreshNoteListTips()
        }
    }

    fun updateDetailFragmentWidth() {
        // 0 when binding or its layout params are missing, so any nonzero computed width counts as
        // changed.
        val curDetailWidth = binding?.detailContainer?.layoutParams?.width ?: 0
        val newDetailWidth = TwoPaneCalculateWidthUtils.getTwoPaneDetailSizeSafe(activity)
        // Writes the width only when it differs, for example 0 against a computed 1200.
        if (curDetailWidth != newDetailWidth) {
            binding?.detailContainer?.layoutParams?.width = newDetailWidth
        }
    }
}
