package com.oplus.note.scenecard.todo.ui.controller

import android.os.Build
import android.os.Looper
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@RequiresApi(Build.VERSION_CODES.R)
object TodoFragmentsManager {
    var activity: AppCompatActivity? = null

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
