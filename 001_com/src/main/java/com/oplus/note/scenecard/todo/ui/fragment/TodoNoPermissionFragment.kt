package com.oplus.note.scenecard.todo.ui.fragment

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import com.oplus.note.repo.todo.TodoRepoFactory
import com.oplus.note.scenecard.R
import com.oplus.note.scenecard.todo.TodoListActivity
import com.oplus.note.scenecard.todo.ui.controller.TodoFragmentsManager
import com.oplus.note.logger.NoteLoggers

@RequiresApi(Build.VERSION_CODES.R)
class TodoNoPermissionFragment : TodoBaseFragment() {

    companion object {

        const val DEFAULT_CODE = 0
    }

    /**
     * Same text as logTag, used for this class's own log lines.
     */
    private val TAG = "TodoNoPermissionFragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Not attached here; the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.fragment_no_permission, container, false)
    }

    @RequiresApi(Build.VERSION_CODES.R)
    override fun onResume() {
        super.onResume()
        val activity = activity ?: return
        // Checking on every resume picks up an agreement reached while this screen was in the
        // background.
        val agreed = checkPrivacyPolicyAgreed(activity)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkPrivacyPolicyAgreed in......agreed=$agreed")
        if (agreed) {
            TodoRepoFactory.get()?.dismissPrivacyPolicyDialog()
            showContent()
        } else {
            (activity as? TodoListActivity)?.setPanelVisible(false)
        }
    }

    private fun checkPrivacyPolicyAgreed(activity: FragmentActivity): Boolean {
        // A missing repository counts as not agreed, so the panel stays hidden.
        return TodoRepoFactory.get()?.checkGrantedPrivacyPolicy(activity) ?: false
    }

    override val logTag: String
        get() = "TodoNoPermissionFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a recreated view starts the policy check again.
        initFragment()
    }

    private fun initFragment() {
        val activity = activity ?: return
        // Agreement brings the list in; the dialog's links open the policy and the user agreement.
        TodoRepoFactory.get()?.checkUserPrivacyPolicy(
            activity,
            TodoNoPermissionFragmentCheckUserPrivacyPolicy1(this),
            TodoNoPermissionFragmentCheckUserPrivacyPolicy2(activity)
        )
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initFragment checkUserPrivacyPolicy")
    }

    /**
     * Makes the activity's panel visible; onResume calls it once the policy has been accepted.
     */
    fun showContent() {
        TodoFragmentsManager.runInMainThread {
        }
        (activity as? TodoListActivity)?.setPanelVisible(true)
    }
}
