/*
 * Turns connectivity changes into speech-availability events for one listener. The network
 * callback reports type 2 with true on availability and false on loss or unavailability. The
 * connectivity manager comes from the application context and is null when no context is given. On
 * Android S and later, the init block also prepares an audio manager, the main executor and an
 * AudioModeChangeListener bound to this controller; below S these stay null. The callbacks only
 * fire once networkCallback is registered with a ConnectivityManager and stateListener is set.
 */
package com.oplus.note.scenecard.todo.ui.controller

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Network
import android.util.Log
import com.nearme.note.util.AndroidVersionUtils
import com.oplus.note.logger.NoteLoggers
import java.util.concurrent.Executor

/**
 * 监听语音服务可用的回调, 包括网络可用状态和是不是电话相关的.
 */
@SuppressLint("NewApi")
class AsrStateController(context: Context?) {
    /**
     * Taken from the application context, so holding it does not keep an Activity alive; the safe
     * cast yields null if the service is missing.
     */
    val connectivityManager =
        context?.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE)
            as? ConnectivityManager

    val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AsrStateController", "network Available")
            // type 2 is the network state
            stateListener?.onStateChanged(2, true)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AsrStateController", "network Lost")
            // Loss and unavailability both report the same type-2 false, so the listener cannot
            // tell them apart.
            stateListener?.onStateChanged(2, false)
        }

        override fun onUnavailable() {
            super.onUnavailable()
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AsrStateController", "network Unavailable")
            stateListener?.onStateChanged(2, false)
        }
    }

    /** 语音状态回调，包括语音服务是否可用、是不是电话相关的状态变化
     */
    fun interface StateListener {
        fun onStateChanged(type: Int, isAvailable: Boolean)
    }

    /**
     * Exposed as a plain field for Java callers; while null, every state change is dropped
     * silently.
     */
    @JvmField var stateListener: StateListener? = null

    // 麦克风相关
    var audioManager: AudioManager? = null
    var mainExecutor: Executor? = null
    var audioCallback: AudioModeChangeListener? = null

    /**
     * All three audio fields are set together or none are, so callers should null-check them
     * before use on older Android versions.
     */
    init {
        if (AndroidVersionUtils.isHigherAndroidS()) {
            audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            mainExecutor = context?.mainExecutor
            audioCallback = AudioModeChangeListener(this@AsrStateController)
        } else {
            NoteLoggers.untitledLogger.log(
                5,
                "AsrStateController",
                "Android version lower than AndroidS ,can`t add audio manager changed listener"
            )
        }
    }
}
