/*
 * Logs each Activity lifecycle callback through DebugLog after the super call. Each line carries
 * the instance's own string, so several activities can be told apart. onStart and onRestart are
 * final. The other callbacks can be overridden, but an override must call super to keep its log
 * line.
 */
package com.oplus.screenshot.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.oplus.screenshot.debug.DebugLog

/**
 * 用于调试打印Activity生命周期基类
 *
 */
abstract class LifecycleActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        DebugLog.logDebug(TAG, "${this@LifecycleActivity} onCreate() called with: savedInstanceState = $savedInstanceState")
    }

    final override fun onStart() {
        super.onStart()

        DebugLog.logDebug(TAG, "${this@LifecycleActivity} onStart() called")
    }

    final override fun onRestart() {
        super.onRestart()

        DebugLog.logDebug(TAG, "${this@LifecycleActivity} onRestart() called")
    }

    override fun onResume() {
        super.onResume()

        DebugLog.logDebug(TAG, "${this@LifecycleActivity} onResume() called")
    }

    override fun onPause() {
        super.onPause()

        DebugLog.logDebug(TAG, "${this@LifecycleActivity} onPause() called")
    }

    override fun onStop() {
        super.onStop()

        DebugLog.logDebug(TAG, "${this@LifecycleActivity} onStop() called")
    }

    override fun onDestroy() {
        super.onDestroy()

        DebugLog.logDebug(TAG, "${this@LifecycleActivity} onDestroy() called")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        DebugLog.logDebug(TAG, "${this@LifecycleActivity} onNewIntent() called with: intent = $intent")
    }
}

/**
 * One file-private tag is shared by every subclass, so only the instance string in each message
 * names the activity.
 */
private const val TAG = "LifecycleActivity"
