/*
 * Opens a note's full-screen page from a split-pane edit fragment through an activity-result
 * launcher and reads back its result. The launcher is registered on the fragment's ON_CREATE and
 * unregistered on ON_DESTROY, but only when the fragment is two-pane when this helper is built;
 * otherwise openFullPage does nothing. When the page returns OK with the data-changed flag, its
 * recycle time is written into the view model's metadata.
 */
package com.nearme.note.activity.richedit

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.oplus.note.logger.NoteLoggers

/**
 * 分栏模式下，打开笔记全屏页的代理类
 */
class OpenFullPageHelper(private val fragment: WVNoteViewEditFragment) {

    private var openFullPageLauncher: ActivityResultLauncher<Intent>? = null

    init {
        if(fragment.twoPane) {
            fragment.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        Lifecycle.Event.ON_CREATE -> registerLauncher()
                        Lifecycle.Event.ON_DESTROY -> unregisterLauncher()
                        else -> Unit
                    }
                }
            })
        }
    }

    private fun registerLauncher() {
        // AndroidX requires result launchers to be registered before the fragment reaches STARTED,
        // which the ON_CREATE hook satisfies.
        openFullPageLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result->
            if(result.resultCode == Activity.RESULT_OK && fragment.twoPane){
                result.data?.let {
                    if(it.getBooleanExtra(KEY_DATA_CHANGED, false)){
                        // A missing extra gives a recycle time of 0.
                        val recycleTime = result.data?.getLongExtra(KEY_RECYCLE_TIME, 0L) ?: 0L
                        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "openFullPageLauncher result recycleTime: $recycleTime")
                        fragment.mViewModel.mRichData?.metadata?.recycleTime = recycleTime
                    }
                }
            }
        }
    }

    private fun unregisterLauncher() {
        openFullPageLauncher?.unregister()
    }

    /**
     * Drops the intent when the launcher was never registered.
     */
    fun openFullPage(intent: Intent) {
        openFullPageLauncher?.launch(intent)
    }
    companion object{
        const val KEY_DATA_CHANGED = "out_list_data_changed"
        const val KEY_RECYCLE_TIME = "recycle_time"
        private const val TAG = "OpenFullPageHelper"
    }
}
