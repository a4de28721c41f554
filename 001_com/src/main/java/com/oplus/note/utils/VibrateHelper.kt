/*
 * Runs a vibration on the IO dispatcher, with a Java-callable entry that picks a coroutine scope
 * from the context.
 */
package com.oplus.note.utils

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object VibrateHelper {

    @JvmStatic
    @OptIn(DelicateCoroutinesApi::class)
    fun startDeleteVibrateForJava(context: Context) {
        // An activity's lifecycle scope cancels the coroutine when the activity is destroyed;
        // other contexts use a scope bound to no lifecycle.
        val scope = if (context is AppCompatActivity) {
            context.lifecycleScope
        } else {
            GlobalScope
        }
        scope.launch {
            startVibrate(context)
        }
    }

    suspend fun startVibrate(context: Context) = withContext(Dispatchers.IO) {
        com.oplus.note.utils.startVibrate(context, 1, true)
    }
}
