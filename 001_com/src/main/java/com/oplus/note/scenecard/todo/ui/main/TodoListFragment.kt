/*
 * Shows the day's undone to-dos in a RecyclerView and switches between that list, an empty view
 * and an all-done container, while also running surprise animations and voice input. Data moves in
 * two ways. Setting viewModel.selectedDate, from a refresh or the time-change receiver, triggers
 * onDateChanged and its surprise checks. The observed undoneTodoList feeds updateTodoList, which
 * repairs color indexes, diffs the rows into the adapter and resizes the title; an empty list
 * leads on to checkTodayAllDone. onViewCreated must run findTodoView, setupRecyclerView,
 * setupAdapter and initAnimationState in that order, and onDestroyView undoes the receivers,
 * callbacks and shared AnimationState references that setup creates.
 */
package com.oplus.note.scenecard.todo.ui.main

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.annotation.RequiresApi
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.NoteRecyclerView
import com.nearme.note.util.AndroidVersionUtils
import com.nearme.note.util.NetworkUtils
import com.oplus.anim.EffectiveAnimationView
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.todo.TodoItem
import com.oplus.note.repo.todo.TodoRepoFactory
import com.oplus.note.scenecard.R
import com.oplus.note.scenecard.databinding.SurpriseCardBinding
import com.oplus.note.scenecard.todo.TodoListActivity
import com.oplus.note.scenecard.todo.ui.animation.AnimationState
import com.oplus.note.scenecard.todo.ui.animation.HideViewOnAnimationEndListener
import com.oplus.note.scenecard.todo.ui.animation.TitleBarAnimationHelper
import com.oplus.note.scenecard.todo.ui.animation.TodoItemAnimator2
import com.oplus.note.scenecard.todo.ui.animation.rolltext.RollingTextView
import com.oplus.note.scenecard.todo.ui.controller.AsrStateController
import com.oplus.note.scenecard.todo.ui.controller.TodoFragmentsManager
import com.oplus.note.scenecard.todo.ui.controller.TodoResourceController
import com.oplus.note.scenecard.todo.ui.fragment.TodoBaseFragment
import com.oplus.note.scenecard.todo.ui.view.CircleButtonView
import com.oplus.note.scenecard.todo.ui.view.CreateButtonPanelView
import com.oplus.note.scenecard.todo.ui.view.NoteAppbarLayout
import com.oplus.note.scenecard.todo.ui.view.SurpriseView
import com.oplus.note.scenecard.utils.VibrateUtils
import com.oplus.note.utils.ToastUtils2
import com.oplus.statistics.OplusTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlin.math.max

/**
 * Needs Android R or later, so every caller must be on that level.
 */
@RequiresApi(Build.VERSION_CODES.R)
@Suppress("TooManyFunctions", "LargeClass")
class TodoListFragment : TodoBaseFragment() {
    companion object {
        private const val TAG = "TodoListFragment"
        private const val PREF_NAME = "todo_cache"
        private const val KEY_COLOR_INDEX = "color_index"
        /**
         * Number of row colors, so valid indexes are 0 to 3; a stored index of 4 or -1 counts as
         * out of range in checkAndSetColorIndex.
         */
        private const val COLOR_COUNT = 4
        @JvmField var sHasPendingRefresh = false
    }

    /**
     * Callbacks a row reports to its owner: completion, a click together with its view holder and
     * view, and deletion.
     */
    interface ItemActionListener {
        fun onItemCompleted(item: TodoItem)

        fun onItemClick(holder: TodoListAdapter.TodoItemViewHolder, view: View, item: TodoItem)

        fun onItemDelete(item: TodoItem)
    }

    /**
     * Set in onCreateView; every use goes through a safe call, so any use before inflation does
     * nothing.
     */
    @JvmField var binding: SurpriseCardBinding? = null

    /**
     * Assigned in findTodoView; reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mAsrButton: CircleButtonView
    var headMask: ImageView? = null
    lateinit var titleBarAnimationHelper: TitleBarAnimationHelper
    val viewModel: TodoListViewModel by viewModels()

    lateinit var recyclerView: NoteRecyclerView
    lateinit var adapter: TodoListAdapter

    lateinit var layoutManager: LinearLayoutManager
    private lateinit var mTodoCount: RollingTextView
    private lateinit var todoTitle: TextView

    var emptyView: View? = null

    /** Shows the head hint again; posted when a slide ends, removed when one starts. */
    val pendingAction = Runnable { headMask?.visibility = View.VISIBLE }
    var asrStateController: AsrStateController? = null
    /**
     * Set in findTodoView and read by checkAsrAvailable to decide whether voice input may start.
     */
    var networkAvailable: Boolean = true
    var microphoneAvailable: Boolean = true
    var asrSupported: Boolean = false
    /**
     * Replaced by a dimension resource in findTodoView; the 25f default stays only when the
     * fragment has no context there.
     */
    private var scrollLimit: Float = 25f
    var initialized: Boolean = true

    internal var hasPendingCheck = false
    @JvmField
    var surpriseShowing = false
    /**
     * A one-shot request: checkTodayAllDone reads it once and then resets it to false.
     */
    internal var needShowAllDoneSurprise = false
    /**
     * Kept so onDestroyView can cancel a surprise still waiting on its delay, before it touches a
     * view that no longer exists.
     */
    private var surpriseJob: Job? = null

    /**
     * Registered with LocalBroadcastManager in onCreateView for the list-refresh action and
     * removed in onDestroyView; it rebinds only the row whose localId matches the broadcast extra.
     */
    private val alarmReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "alarmReceiver onReceive")
            val localId = intent?.getStringExtra("localId")
            adapter.notifyItemChangedByLocalId(localId)
        }
    }

    /**
     * Registered with the activity in initAnimationState for time, date and time-zone changes.
     * Writing a new date fires the selectedDate observer, which runs onDateChanged.
     */
    private val mTimeChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.selectedDate.value = Date()
        }
    }

    override val logTag: String
        get() = "TodoListFragment"

    /**
     * Starts the off-main-thread check for the all-done surprise and hands the result to
     * CheckTodayAllDoneCallback. With no context, it shows the empty view directly instead.
     */
    fun checkTodayAllDone() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
            "checkTodayAllDone in...needShowAllDoneSurprise=$needShowAllDoneSurprise")

        val context: Context? = this.context
        if (context == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkTodayAllDone context == null")
            showEmptyView()
            return
        }

        // Snapshot taken before launching because the flag is cleared just below, before the
        // coroutine runs; the callback therefore gets the value as it was at call time.
        val needShow = needShowAllDoneSurprise
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.checkShowTodayAllDoneSurprise(context, CheckTodayAllDoneCallback(this@TodoListFragment, needShow))
        }
        needShowAllDoneSurprise = false
    }

    /**
     * Index of the first row at least partly on screen, read from the fragment's layout manager.
     */
    fun findFirstVisibleItemPosition(): Int = layoutManager.findFirstVisibleItemPosition()

    /** After a to-do is done: with no row left, the all-done or empty state takes the list's place. */
    fun updateEmptyState() {
        if (adapter.items.isEmpty()) {
            checkTodayAllDone()
        }
    }

    /**
     * Queries the list again for today; with [onlyBroadcast] that is all, else [notify] rebinds the
     * rows shown and [markDone] checks whether today's to-dos are all done.
     */
    fun refreshTodoList(notify: Boolean, markDone: Boolean, onlyBroadcast: Boolean) {
        // Setting a new Date makes LiveData dispatch to the selectedDate observer even when the
        // day is unchanged; as a LiveData set, this must happen on the main thread.
        viewModel.selectedDate.value = Date()
        if (onlyBroadcast) {
            return
        }
        if (notify) {
            // Rebinds every row, not only the ones that changed.
            adapter.notifyDataSetChanged()
        }
        if (markDone) {
            checkTodayAllDone()
        }
    }

    /**
     * Opens voice input with the given language, for example "en" from the ASR button's click. It
     * returns early with no vibration when checkAsrAvailable refuses.
     */
    fun startAsr(inputMode: String?) {
        if (!checkAsrAvailable()) {
            return
        }
        VibrateUtils.execVibrate(activity)
        val param = bundleOf("language" to inputMode)
        TodoFragmentsManager.openAsrFragment(param)
        // Registered after the ASR fragment opens; a result under "create_id" scrolls to the top
        // so the new to-do at position 0 is visible. AndroidX keeps one listener per key, so
        // repeated calls replace the listener rather than stacking.
        setFragmentResultListener("create_id") { _, _ ->
            recyclerView.scrollToPosition(0)
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "enter with animation")
        context?.let { OplusTrack.onCommon(it, "2001035", "event_click_asr_btn", null) }
        // Stops the completion animation so it does not keep playing under the voice input screen.
        binding?.animationView?.cancelAnimation()
    }

    /**
     * Checks network, then microphone, then support, and the first failure decides the result.
     * With both network and microphone unavailable, only the network toast appears; lack of
     * support is logged with no toast.
     */
    fun checkAsrAvailable(): Boolean {
        if (!networkAvailable) {
            ToastUtils2.showFragmentToastWithDuration(
                this, R.string.network_unavailable, Toast.LENGTH_SHORT)
            return false
        }

        if (!microphoneAvailable) {
            ToastUtils2.showFragmentToastWithDuration(
                this, R.string.scene_microphone_occupied, Toast.LENGTH_SHORT)
            return false
        }

        if (!asrSupported) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "not support asr.")
            return false
        }
        return true
    }

    /**
     * Swaps the list and the all-done container for the empty view. The early return makes
     * repeated calls harmless while the empty view is already visible.
     */
    fun showEmptyView() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showEmptyView...")

        if (emptyView?.visibility == View.VISIBLE) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showEmptyView already showing")
            return
        }

        recyclerView.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        binding?.container?.visibility = View.GONE

        val createButtonPanel = adapter.createButtonPanel
        createButtonPanel?.animateIn()

        val controller = TodoResourceController
        controller.resetRandomIndex()

        // Puts the title bar back to its resting state, since the list that could have moved it is
        // now hidden.
        titleBarAnimationHelper.restoreTitleBar()
    }

    /**
     * Makes sure both the shared color index and each item's color index fall within 0 to
     * COLOR_COUNT - 1. The shared index is loaded from preferences only while it is still
     * negative, which happens on first use in a process.
     */
    private fun checkAndSetColorIndex(todoList: List<TodoItem>) {
        context?.let { context ->
            synchronized(TodoResourceController) {
                if (TodoResourceController.mCurrentIndex < 0) {
                    val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    // A missing key yields -1. For example, a stored 2 is kept, while -1 or 5
                    // falls through to resetRandomIndex.
                    TodoResourceController.mCurrentIndex = prefs.getInt(KEY_COLOR_INDEX, -1)
                    if (TodoResourceController.mCurrentIndex < 0 ||
                        TodoResourceController.mCurrentIndex >= COLOR_COUNT) {
                        TodoResourceController.resetRandomIndex()
                    }
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoResourceController",
                        "bindDataAndColor: mCurrentIndex=${TodoResourceController.mCurrentIndex}")
                }
            }
        }
        if (todoList.isNotEmpty()) {
            // Items whose color index is out of range get a new one and are saved back.
            val itemsNeedCheck = ArrayList<TodoItem>()
            for (item in todoList) {
                // An item with colorIndex -1 or 4 is collected here; an item with 0 to 3 is left
                // alone.
                if (item.colorIndex < 0 || item.colorIndex > COLOR_COUNT - 1) {
                    itemsNeedCheck.add(item)
                }
            }
            if (itemsNeedCheck.isNotEmpty()) {
                for (item in itemsNeedCheck.reversed()) {
                    item.colorIndex = TodoResourceController.clampColorIndex(item.colorIndex)
                }
                val repo = TodoRepoFactory.get()
                // With no repository, nothing is saved, but the in-memory items still carry the
                // new indexes for this binding.
                repo?.updateTodoColorIndexList(itemsNeedCheck)
            }
        }
    }

    /**
     * Applies a new snapshot of undone to-dos: it picks which of the list, empty view or all-done
     * container shows, then updates the rows and the count in the title.
     */
    fun updateTodoList(todoList: List<TodoItem>) {
        val itemCount = todoList.size
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateTodoList size $itemCount")

        if (todoList.isEmpty()) {
            // adapter.items is still the old list at this point. When rows are still shown, the
            // all-done check waits 500 ms while the diff below removes them; when nothing was
            // shown, it runs at once.
            if (adapter.items.isNotEmpty()) {
                recyclerView.postDelayed({ checkTodayAllDone() }, 500)
            } else {
                checkTodayAllDone()
            }
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showContentView...")
            recyclerView.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
            binding?.container?.visibility = View.GONE
        }

        // Runs before the diff so the rows bound below already carry valid color indexes.
        checkAndSetColorIndex(todoList)

        val oldItems = adapter.items
        val newItems = todoList
        // The diff is computed on the main thread from the old and new lists. The adapter's items
        // must be replaced before dispatchUpdatesTo so the rebinds it triggers read the new data.
        val diffResult = DiffUtil.calculateDiff(TodoItemDiffCallback(oldItems, newItems))
        adapter.items = todoList
        diffResult.dispatchUpdatesTo(adapter)
        adapter.applyScaleToVisibleItems()
        val newCount = todoList.size
        // Leave room for the wider of the old and new count in the title.
        val oldTextWidth = mTodoCount.getTextWidth(mTodoCount.text)
        val newTextWidth = mTodoCount.getTextWidth(newCount)
        // Example: a 1080 px wide screen, old count "12" at 40 px, new count "9" at 20 px and a
        // 100 px margin give 1080 - 40 - 100 = 940 px for the title.
        val availableWidth = mTodoCount.resources.displayMetrics.widthPixels -
            max(oldTextWidth, newTextWidth) -
            mTodoCount.resources.getDimensionPixelSize(R.dimen.todo_title_total_margin)
        todoTitle.setMaxWidth(availableWidth.toInt())
        mTodoCount.setNumber(todoList.size, true)
    }

    /**
     * Back closes a visible surprise by resetting it and finishes the activity otherwise. Tied to
     * this fragment's lifecycle, the callback stays active only while the fragment is started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val surpriseView = binding?.surpriseView
                    if (surpriseView?.visibility == View.VISIBLE) {
                        surpriseView.reset()
                    } else {
                        activity?.finish()
                    }
                }
            }
        )
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context: Context? = context
        if (context != null) {
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.oplus.note.intent.action.refresh_flamingo_list")
            // Matched by the unregister call in onDestroyView; with no context, the receiver is
            // never registered.
            LocalBroadcastManager.getInstance(context).registerReceiver(
                alarmReceiver, intentFilter)
        }
        binding = SurpriseCardBinding.inflate(inflater, container, false)
        return binding?.root?.rootView
    }

    /**
     * Reverses what the view setup registered and cancels pending work. It also drops
     * AnimationState's view references, so the shared object does not hold on to this destroyed
     * view tree.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        surpriseJob?.cancel()
        AnimationState.leftButton = null
        AnimationState.rightButton = null
        AnimationState.animationView = null
        asrStateController?.let {
            it.networkCallback?.let { callback -> it.connectivityManager?.unregisterNetworkCallback(callback) }
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AsrStateController", "unregisterNetworkCallback")
            it.stateListener = null
            // The audio listener is removed under the same version check that guarded its
            // registration in initAnimationState.
            if (AndroidVersionUtils.isHigherAndroidS()) {
                it.audioCallback?.let { callback -> it.audioManager?.removeOnModeChangedListener(callback) }
                it.audioCallback = null
            }
        }
        context?.let {
            val instance = LocalBroadcastManager.getInstance(it)
            instance.unregisterReceiver(alarmReceiver)
        }
        activity?.unregisterReceiver(mTimeChangeReceiver)
    }

    override fun onPause() {
        super.onPause()
        // Stops the completion animation while the fragment is not in the foreground.
        binding?.animationView?.cancelAnimation()
    }

    override fun onResume() {
        super.onResume()
        // When the user left in the middle of a button animation, both ASR buttons are put back to
        // rest: no offset, default background, voice icon and full alpha. The left copy used only
        // for the animation is also hidden.
        if (AnimationState.isAnimating) {
            AnimationState.isAnimating = false
            AnimationState.leftButton?.run {
                translationX = 0f
                setBgColor(context.getColor(R.color.circle_btn_background))
                setIconRes(R.drawable.voice)
                iconImageView.alpha = 1f
                isVisible = false
            }
            AnimationState.rightButton?.run {
                translationX = 0f
                setBgColor(context.getColor(R.color.circle_btn_background))
                setIconRes(R.drawable.voice)
                iconImageView.alpha = 1f
            }
        }

        // A completion animation was requested but not played; it is shown and played now that the
        // fragment is in the foreground.
        if (AnimationState.pending) {
            AnimationState.pending = false
            AnimationState.animationView?.isVisible = true
            AnimationState.animationView?.playAnimation()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order matters: each step uses lateinit fields set by the one before it, such as
        // recyclerView from findTodoView and adapter and layoutManager from setupRecyclerView.
        findTodoView(view)
        setupRecyclerView()
        setupAdapter()
        initAnimationState(view)
    }

    /**
     * Finds the views and computes the starting voice-input availability from the current network
     * and audio state.
     */
    private fun findTodoView(view: View) {
        emptyView = view.findViewById(R.id.empty_layout)
        mAsrButton = view.findViewById<CircleButtonView>(R.id.asr).also { asrButton ->
            val controller = AsrStateController(context)
            // Online means Wi-Fi that is both connected and online, or connected mobile data.
            // Wi-Fi that is connected but offline, with no mobile data, gives false and a dimmed
            // ASR icon.
            networkAvailable = (context?.let { ctx ->
                (NetworkUtils.isWifiConnected(ctx) && NetworkUtils.isWifiOnline(ctx)) ||
                        NetworkUtils.isMobileDataConnected(ctx)
            } ?: false)
            // The microphone is taken while a call is going on.
            val audioManager = controller.audioManager
            microphoneAvailable = !(audioManager?.mode == AudioManager.MODE_IN_COMMUNICATION ||
                    audioManager?.mode == AudioManager.MODE_IN_CALL)
            asrButton.animateIconAlpha(networkAvailable && microphoneAvailable)
        }
        headMask = view.findViewById(R.id.head_mask)
        asrSupported = if (SpeechAgentFactory.useDefaultAgent()) {
            SpeechAgentFactory.isEnabled(mAsrButton.context)
        } else {
            SpeechAgentFactory.isSupportGoogle(mAsrButton.context)
        }
        if (activity is TodoListActivity) {
            val cPanel = activity?.findViewById<CreateButtonPanelView>(R.id.button_panel)
            cPanel?.isVisible = asrSupported
        }
        recyclerView = view.findViewById(R.id.recycler)
        // A failure while setting the over-scroll listener is logged rather than stopping the view
        // setup.
        runCatching {
            recyclerView.setOnOverScrollListener(TitleBarOverScrollListener(this))
        }.onFailure {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "err: $it")
        }
        todoTitle = view.findViewById<TextView>(R.id.item_count).apply {
            // Sets the title's variable-font weight axis to 1000.
            setFontVariationSettings("'wght' 1000")
        }
        mTodoCount = view.findViewById(R.id.todo_count)

        scrollLimit = context?.resources?.getDimension(R.dimen.dimen_scroll_limit) ?: scrollLimit
    }

    private fun setupRecyclerView() {
        // Falls back to the RecyclerView's own context when the fragment has no activity.
        adapter = TodoListAdapter(recyclerView, activity ?: recyclerView.context)
        layoutManager = LinearLayoutManager(activity)

        recyclerView.run {
            layoutManager = this@TodoListFragment.layoutManager
            adapter = this@TodoListFragment.adapter
            setDispatchEventWhileScrolling(true)
            itemAnimator =
                TodoItemAnimator2().apply {
                    listener = SlideShrinkListener(this@TodoListFragment)
                }
            addOnScrollListener(TodoScrollListener(this@TodoListFragment))
            setOnFlingListener(TodoFlingListener(this@TodoListFragment))
        }
        // The milestone check starts 300 ms after setup and runs on the IO dispatcher, off the
        // main thread.
        recyclerView.postDelayed({
            lifecycleScope.launch(Dispatchers.IO) {
                checkShowMileStone()
            }
        }, 300)
    }

    private fun setupAdapter() {
        val panelView = (activity as? TodoListActivity)?.findViewById<CreateButtonPanelView>(R.id.button_panel)
        panelView?.let { adapter.createButtonPanel = it }

        adapter.apply {
            listener = TodoItemActionListener(this@TodoListFragment)
            layoutManager = this@TodoListFragment.layoutManager
            actionListener = SlideActionListener(this@TodoListFragment)
        }

        // Every emission goes to updateTodoList, tied to the view lifecycle; a null undoneTodoList
        // means no observer is added.
        viewModel.undoneTodoList?.observe(viewLifecycleOwner) { updateTodoList(it) }
    }

    private fun initAnimationState(view: View) {
        titleBarAnimationHelper =
            TitleBarAnimationHelper(view.findViewById<NoteAppbarLayout>(R.id.appbar_layout)!!, recyclerView)
        mAsrButton.setOnClickListener {
            startAsr(Locale.getDefault().language)
        }
        mAsrButton.setOnLongClickListener(TodoListLongClickListener(this@TodoListFragment))
        // The shared AnimationState holds this view's buttons and Lottie view until onDestroyView
        // clears them.
        AnimationState.leftButton = view.findViewById(R.id.asr_for_animation)
        AnimationState.rightButton = mAsrButton
        AnimationState.enabled = asrSupported
        AnimationState.animationView = view.findViewById<EffectiveAnimationView>(R.id.lottie_view)?.apply {
            setAnimation(R.raw.complete_todo_animation)
            addAnimatorListener(HideViewOnAnimationEndListener(this))
        }
        // This controller owns the network and audio-mode callbacks, which onDestroyView removes
        // again.
        asrStateController = AsrStateController(context).apply {
            stateListener = AsrStateListener(this@TodoListFragment)
            networkCallback?.let {
                connectivityManager?.registerDefaultNetworkCallback(it)
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG, "AsrStateController", "registerDefaultNetworkCallback")
            }
            if (AndroidVersionUtils.isHigherAndroidS()) {
                // On Android S and later, the audio-mode listener is added only when both the
                // executor and the callback exist; otherwise an error is logged and none is added.
                if (mainExecutor == null || audioCallback == null) {
                    NoteLoggers.untitledLogger.error("AsrStateController", "params are null.")
                } else {
                    audioManager?.addOnModeChangedListener(mainExecutor!!, audioCallback!!)
                }
            }
        }
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_DATE_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
        }
        activity?.registerReceiver(mTimeChangeReceiver, filter)
        // Observed with the view as owner, so the observer follows the view lifecycle like the
        // receiver that feeds it.
        viewModel.selectedDate.observe(viewLifecycleOwner) { onDateChanged(it) }
    }

    /**
     * Runs on every date change: it always checks the last-week surprise, and re-checks the
     * all-done surprise only while its container is visible. Both checks run on the IO dispatcher,
     * and a detached fragment skips them all.
     */
    private fun onDateChanged(newDate: Date) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "date changed,check surprise! $newDate")
        val context = this.context ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.checkShowLastWeekSurprise(
                context,
                TodoRefreshCallback(this@TodoListFragment))
        }

        if (binding?.container?.isVisible == true) {
            lifecycleScope.launch(Dispatchers.IO) {
                viewModel.checkShowTodayAllDoneSurprise(
                    context,
                    AllDoneCheckCallback(this@TodoListFragment))
            }
        }
    }

    internal suspend fun checkShowMileStone() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkShowMileStone in")
        viewModel.checkShowMileStone(TodoSyncCallback(this@TodoListFragment))
    }

    /**
     * After 500 ms, hides the create panel and plays the surprise of the given type and count.
     * When it ends, the panel's visibility goes back to whatever asrSupported allows and
     * surpriseShowing is cleared.
     */
    fun doShowSurprise(type: String, todoNum: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG,
            "doShowSurprise...type=$type,count=$todoNum")
        // The job is stored so onDestroyView can cancel a surprise still waiting.
        surpriseJob = lifecycleScope.launch {
            delay(500)
            withContext(Dispatchers.Main) {
                (activity as? TodoListActivity)?.setPanelVisible(false)
                binding?.surpriseView?.run {
                        playAnimation(type, todoNum, object : SurpriseView.SurpriseEndListener {
                            override fun onEnd() {
                                (activity as? TodoListActivity)?.setPanelVisible(asrSupported)
                                surpriseShowing = false
                            }
                        })
                    }
            }
        }
    }

}
