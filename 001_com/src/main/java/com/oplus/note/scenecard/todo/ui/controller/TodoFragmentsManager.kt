package com.oplus.note.scenecard.todo.ui.controller

import android.os.Build
import android.os.Bundle
import android.os.Looper
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@RequiresApi(Build.VERSION_CODES.R)
object TodoFragmentsManager {
    var activity: AppCompatActivity? = null

    private const val TODO_NO_PERMISSION_TAG = "TodoNoPermissionFragment"

    /** The card's activity: it shows the list, create and no-permission screens in its container. */
    interface Host {
        fun addTodoList()

        fun addNoPermission()

        fun openAsrFragment(param: Bundle)
    }

    fun init(activity: AppCompatActivity) {
        this.activity = activity
    }

    fun clear() {
        activity = null
    }

    fun addTodoList() {
        (activity as? Host)?.addTodoList()
    }

    fun addNoPermission() {
        (activity as? Host)?.addNoPermission()
    }

    /** Once the policy is agreed to, the list takes the no-permission screen's place. */
    fun onPrivacyPolicyAgreed() {
        val fragmentManager = activity?.supportFragmentManager ?: return
        if (!fragmentManager.isStateSaved) {
            fragmentManager.popBackStackImmediate(TODO_NO_PERMISSION_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        addTodoList()
    }

    /** Opens the create screen over the list, speech input in the language that [param] names. */
    fun openAsrFragment(param: Bundle) {
        (activity as? Host)?.openAsrFragment(param)
    }

    /**
     * Runs inline when already on the main thread; otherwise posts to the main dispatcher through
     * the activity's lifecycle scope, so nothing runs if activity is null.
     */
    fun runInMainThread(function: () -> Unit) {
        if (Looper.getMainLooper().isCurrentThread) {
            function.invoke()
        } else {
            // The launched block is cancelled with the activity's lifecycle, so a late call may
            // never execute.
            activity?.lifecycleScope?.launch(Dispatchers.Main) {
                function.invoke()
            }
        }
    }
}
