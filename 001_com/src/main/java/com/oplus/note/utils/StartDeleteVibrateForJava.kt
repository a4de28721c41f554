/*
 * Runs startVibrate with effect 50 and no fallback in a main-dispatcher coroutine and hands the
 * result to the optional callback there; Java sees it in VibrateHelperKt.
 */
@file:JvmName("VibrateHelperKt")
@file:JvmMultifileClass

package com.oplus.note.utils

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@JvmOverloads
fun startDeleteVibrateForJava(context: Context?, result: ((Boolean) -> Unit)? = null) =
    CoroutineScope(Dispatchers.Main).launch {
        val isVibrate = startVibrate(context, 50, false)
        result?.invoke(isVibrate)
    }
