package com.oplus.note.scenecard.todo

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.Toast
import androidx.activity.viewModels
import androidx.annotation.IntegerRes
import androidx.annotation.RequiresApi
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.ContinueUtils
import com.nearme.note.util.FoldPhoneUtils
import com.oplus.epona.EponaModuleChecker
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.edgeToEdge.EdgeToEdgeActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.todo.TodoRepoFactory
import com.oplus.note.scenecard.R
import com.oplus.note.scenecard.databinding.ButtonPanelBinding
import com.oplus.note.scenecard.todo.ui.controller.TodoFragmentsManager
import com.oplus.note.scenecard.todo.ui.controller.TodoResourceController
import com.oplus.note.scenecard.todo.ui.fragment.TodoCreateFragment
import com.oplus.note.scenecard.todo.ui.fragment.TodoNoPermissionFragment
import com.oplus.note.scenecard.todo.ui.main.TodoListFragment
import com.oplus.note.scenecard.todo.ui.main.TodoListViewModel
import com.oplus.note.scenecard.utils.StartAllNotes
import com.oplus.statistics.OplusTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@RequiresApi(Build.VERSION_CODES.R)
class TodoListActivity : EdgeToEdgeActivity(), TodoFragmentsManager.Host {

    /**
     * Stays null until onCreate inflates the layout, and remains null when to-do is deprecated and
     * the activity finishes early. That is why BackStackListener and setPanelVisible reach it only
     * through safe calls.
     */
    var binding: ButtonPanelBinding? = null

    internal var toast: Toast? = null

    /**
     * Scoped to this activity, so lastShownCount survives configuration changes. BackStackListener
     * and onResume read it to choose which toast to show.
     */
    val viewModel: TodoListViewModel by viewModels()

    private var foldPhoneUtils: FoldPhoneUtils? = null
    /**
     * Set in onStop and cleared in onStart. The screen listener skips the hand-off to the main
     * screen while this is true.
     */
    private var isStopped = false
    private val backStackListener = BackStackListener(this)
    /**
     * Written from an IO coroutine in onResume and cleared in onDestroy.
     */
    internal var speechLanguage: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When to-do is deprecated, the calendar to-do list is opened if that module is available,
        // and the activity finishes before any view, fragment or listener is set up.
        if (ConfigUtils.isToDoDeprecated()) {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "onCreate error: Todo is deprecated.")
            EponaModuleChecker.getCalendarTodoSupport()?.openCalendarTodoList(this)
            finish()
            return
        }
        val viewBinding = ButtonPanelBinding.inflate(LayoutInflater.from(this))
        binding = viewBinding
        setContentView(viewBinding.root)
        TodoFragmentsManager.init(this)
        initFragment(savedInstanceState)
        supportFragmentManager.addOnBackStackChangedListener(backStackListener)
        binding?.buttonPanel?.touchCallback = TodoListPanelHandler(this)
        // registerListener receives the current foldPhoneUtils, which is null on a fresh create.
        // The returned instance is kept so that onDestroy can unregister it.
        foldPhoneUtils = ContinueUtils.registerListener(
            this,
            foldPhoneUtils,
            object : FoldPhoneUtils.ScreenListener {
                @SuppressLint("ResourceType")
                override fun onScreenChange(isSmallScreen: Boolean) {
                    // handled makes the three checks below exclusive: the create fragment takes
                    // precedence over the list, and the list over the permission screen.
                    var handled = false
                    // Only a change to the large screen while the activity is visible hands off to
                    // the main app; StartAllNotes.started blocks a second launch when one is
                    // already under way.
                    if (!isSmallScreen && !isStopped) {
                        (supportFragmentManager.findFragmentByTag(TODO_CREATE_TAG) as? TodoCreateFragment)?.let {
                            // Set whenever a create fragment exists at a large-screen switch,
                            // before the waiting check, so it is set even when no hand-off
                            // follows.
                            it.isPermissionChecking = true
                            if (it.isWaiting && !it.breakUpByPermission && !StartAllNotes.started) {
                                NoteLoggers.untitledLogger.debug("TodoCreateFragment", "dismissBlockDialog")
                                it.permissionManager?.dismissPermissionBlockDialog()
                                // Example: with the alarm dialog showing, the call is
                                // jumpToMain(0, false, false). Otherwise needPermission is true
                                // and forceReminder comes from the item's extra, which is false
                                // when the item or its extra is null.
                                if (it.isAlarmDialogShowing) {
                                    jumpToMain(0, false, false)
                                } else {
                                    val forceReminder = it.todoItem?.getTodoExtra()?.forceReminder == true
                                    jumpToMain(0, true, forceReminder)
                                }
                                handled = true
                            }
                        }
                        if (!handled && !StartAllNotes.started) {
                            val todoListFragment =
                                supportFragmentManager.findFragmentByTag(TODO_LIST_TAG) as? TodoListFragment
                            if (todoListFragment != null) {
                                // The list's first visible item is passed as the position extra.
                                jumpToMain(
                                    todoListFragment.findFirstVisibleItemPosition(),
                                    false, false
                                )
                                OplusTrack.onCommon(
                                    this@TodoListActivity,
                                    "2001035",
                                    "event_auto_switch_screen", null
                                )
                                handled = true
                            }
                        }

                        if (!handled && !StartAllNotes.started) {
                            val noPermissionFragment =
                                supportFragmentManager.findFragmentByTag(TODO_NO_PERMISSION_TAG)
                            if (noPermissionFragment is TodoNoPermissionFragment) {
                                jumpToMain(0, false, false)
                                OplusTrack.onCommon(
                                    this@TodoListActivity,
                                    "2001035",
                                    "event_auto_switch_screen", null
                                )
                            }
                        }
                    }
                    // Cleared after every screen change, whether or not a hand-off happened, so a
                    // value set earlier lasts only until the next screen change.
                    StartAllNotes.started = false
                    NoteLoggers.untitledLogger.debug(
                        TAG,
                        "onScreenChange isSmallScreen: $isSmallScreen $isStopped"
                    )
                    // With the permission screen as the only back-stack entry, a switch to the
                    // large screen also finishes this activity. This runs even while the activity
                    // is stopped.
                    if (!isSmallScreen && supportFragmentManager.backStackEntryCount == 1 &&
                        supportFragmentManager.getBackStackEntryAt(0).name == TODO_NO_PERMISSION_TAG
                    ) {
                        finish()
                    }
                }
            })
    }

    private fun initFragment(savedInstanceState: Bundle?) {
        NoteLoggers.untitledLogger.debug(TAG, "initFragment,savedInstanceState = $savedInstanceState")
        // A missing repository counts as not granted.
        val privacyGranted = TodoRepoFactory.get()?.checkGrantedPrivacyPolicy(this) ?: false

        // The elvis branch runs only when the bundle is null. After recreation, the fragment
        // manager restores the fragments it saved, and no new one is added.
        savedInstanceState ?: if (privacyGranted) {
            TodoFragmentsManager.addTodoList()
        } else {
            // The panel stays hidden until onPrivacyAgreeChanged(true) shows it.
            setPanelVisible(false)
            TodoFragmentsManager.addNoPermission()
        }
    }

    override fun onDestroy() {
        NoteLoggers.untitledLogger.debug(TAG, "onDestroy")
        super.onDestroy()
        TodoRepoFactory.get()?.dismissPrivacyPolicyDialog()
        TodoFragmentsManager.clear()
        TodoResourceController.saveIndexToSp(this)
        supportFragmentManager.removeOnBackStackChangedListener(backStackListener)
        speechLanguage = null
        foldPhoneUtils?.unregister(this)
    }

    /**
     * Using replace without addToBackStack leaves the list with no back-stack entry, which
     * BackStackListener relies on to treat an empty stack as the list being on top.
     * commitAllowingStateLoss lets this run after state is saved, but the change is lost if the
     * activity is later restored from that state.
     */
    override fun addTodoList() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, TodoListFragment(), TODO_LIST_TAG)
            .commitAllowingStateLoss()
    }

    /** The screen asking for the privacy policy; it is the back stack's only entry. */
    override fun addNoPermission() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, TodoNoPermissionFragment(), TODO_NO_PERMISSION_TAG)
            .addToBackStack(TODO_NO_PERMISSION_TAG)
            .commitAllowingStateLoss()
    }

    /**
     * Using add rather than replace keeps the list in place under the create fragment. Popping
     * this entry brings the list back on top and triggers BackStackListener.
     */
    override fun openAsrFragment(param: Bundle) {
        supportFragmentManager.beginTransaction()
            .add(R.id.container, TodoCreateFragment().apply { arguments = param }, TODO_CREATE_TAG)
            .addToBackStack(TODO_CREATE_TAG)
            .commitAllowingStateLoss()
    }

    fun onPrivacyAgreeChanged(agreed: Boolean) {
        setPanelVisible(agreed)
    }

    fun setPanelVisible(visible: Boolean) {
        binding?.buttonPanel?.isVisible = visible
    }

    override fun onResume() {
        super.onResume()
        NoteLoggers.untitledLogger.debug(TAG, "onResume，state=${viewModel.lastShownCount}")
        // Code 4 is the one count BackStackListener does not clear; it is shown here once and then
        // reset.
        if (viewModel.lastShownCount == 4) {
            Toast.makeText(this, R.string.todo_break_create, Toast.LENGTH_SHORT).show()
            viewModel.lastShownCount = 0
        }
        (supportFragmentManager.findFragmentByTag(TODO_LIST_TAG) as? TodoListFragment)?.let {
            it.refreshTodoList(notify = false, markDone = false, onlyBroadcast = true)
            // The coroutine runs on the IO dispatcher in lifecycleScope, so it is cancelled when
            // the activity is destroyed. speechLanguage is therefore assigned from a background
            // thread.
            lifecycleScope.launch(Dispatchers.IO) {
                // currentAgent is shared through SpeechAgentFactory and replaced on every resume
                // while the list fragment exists. BackStackListener reads its type when picking
                // the network toast.
                SpeechAgentFactory.currentAgent =
                    SpeechAgentFactory.getAgent(ASR_TYPE_SPEECH_SERVICE)
                if (SpeechAgentFactory.currentAgent == null) {
                    NoteLoggers.untitledLogger.debug("SpeechServiceAgentFactory", "agent is null")
                }
                speechLanguage = SpeechAgentFactory.currentAgent?.speakTodoList(
                    this@TodoListActivity
                )
                NoteLoggers.untitledLogger.debug(TAG, "exportSpeechLanguage:$speechLanguage")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        isStopped = false
    }

    override fun onStop() {
        super.onStop()
        isStopped = true
    }

    @RequiresApi(Build.VERSION_CODES.R)
    fun jumpToMain(@IntegerRes position: Int, needPermission: Boolean, forceReminder: Boolean) {
        val intent = Intent("action.nearme.note.allnote")
        intent.putExtra("action_from", "app_todo_card")
        intent.putExtra("position", position)
        intent.putExtra("need_permission", needPermission)
        intent.putExtra("force_reminder", forceReminder)
        // CLEAR_TASK together with NEW_TASK removes any activities already in the target task
        // before the main screen starts.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.setPackage(packageName)
        val bundle = ActivityOptions.makeBasic().let {
            it.setLaunchDisplayId(0)
            it.toBundle()
        }
        NoteLoggers.untitledLogger.debug(TAG, "jumpToMain")
        startActivity(intent, bundle)
    }

    companion object {

        const val TAG = "TodoListActivity"
        const val TODO_LIST_TAG = "TodoListFragment"
        const val ASR_TYPE_SPEECH_SERVICE = 3
        private const val TODO_CREATE_TAG = "TodoCreateFragment"
        private const val TODO_NO_PERMISSION_TAG = "TodoNoPermissionFragment"

        const val defaultPosition = 0

    }

}
