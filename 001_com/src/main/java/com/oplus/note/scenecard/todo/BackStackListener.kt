package com.oplus.note.scenecard.todo

import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.oplus.note.asr.SpeechAgentFactory
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.scenecard.R
import com.oplus.note.scenecard.todo.TodoListActivity.Companion.ASR_TYPE_SPEECH_SERVICE
import com.oplus.note.scenecard.todo.TodoListActivity.Companion.TAG
import com.oplus.note.scenecard.todo.TodoListActivity.Companion.TODO_LIST_TAG

/**
 * Works only through the activity it is given: its fragment manager, binding and viewModel are
 * read and written directly.
 */
class BackStackListener(val activity: TodoListActivity) : FragmentManager.OnBackStackChangedListener {

    override fun onBackStackChanged() {
        val defaultPosition = TodoListActivity.defaultPosition
        activity.apply {
            (supportFragmentManager).apply {
                // The list itself has no back stack entry, so with an empty back stack the list
                // is on top.
                run {
                    val name = if (backStackEntryCount > 0) {
                        supportFragmentManager.getBackStackEntryAt(backStackEntryCount - 1).name
                    } else {
                        TODO_LIST_TAG
                    }
                    run {
                        if (name == TODO_LIST_TAG) {
                            NoteLoggers.untitledLogger.debug(TAG, "onBackStackChanged========isTop")
                            binding?.root?.importantForAccessibility =
                                View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
                            NoteLoggers.untitledLogger.debug(TAG, "checkNeedShowToast，state=${viewModel.lastShownCount}")
                            when (viewModel.lastShownCount) {
                                1 -> Toast.makeText(
                                    this@BackStackListener.activity,
                                    R.string.todo_toast_no_content,
                                    Toast.LENGTH_SHORT
                                ).show()

                                2 -> {
                                    if (SpeechAgentFactory.currentAgent?.getType()
                                        == ASR_TYPE_SPEECH_SERVICE
                                    ) {
                                        Toast.makeText(
                                            this@BackStackListener.activity,
                                            R.string.unable_to_connect_google_service,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        Toast.makeText(
                                            this@BackStackListener.activity,
                                            R.string.todo_toast_network_error,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }

                                3 -> Toast.makeText(
                                    this@BackStackListener.activity,
                                    R.string.todo_toast_no_permission,
                                    Toast.LENGTH_SHORT
                                ).show()

                                5 -> Toast.makeText(
                                    this@BackStackListener.activity, R.string.todo_net_error,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            if (viewModel.lastShownCount != 4) {
                                viewModel.lastShownCount = 0
                            }
                        } else {
                            NoteLoggers.untitledLogger.debug(TAG, "onBackStackChanged========isNotTop")
                            // NO_HIDE_DESCENDANTS removes the root and every view beneath it from
                            // accessibility. The AUTO branch above restores them once the list is
                            // back on top.
                            binding?.root?.importantForAccessibility =
                                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                        }
                    }
                }
            }
        }
    }
}
