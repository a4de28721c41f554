/*
 * Starts audio playback for SyncInfo.playUuid when the lifecycle owner is created, stops it when
 * the owner is destroyed, and copies the player's callbacks into the shared SyncInfo. In onCreate,
 * the observer binds itself and releases any playback for that uuid. It then initializes the
 * manager with the context and starts playback on a background coroutine. The callback methods
 * write playProgress and audioDuration into SyncInfo and change no other state. If playUuid is
 * null, neither lifecycle step does anything.
 */
package com.nearme.note.activity.richedit.thirdlog

import android.content.Context
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.audioplayer.PlayerCallback
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchThirdLogAudioPlayerObserver(
    private val syncInfo: ThirdLogDetailFragment.SyncInfo,
    val ctx: Context
) : DefaultLifecycleObserver, PlayerCallback {

    companion object {
        private const val TAG = "ThirdLogObserver"
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        syncInfo.playUuid?.let { uuid ->
            val audioPlayManager = AudioPlayerManager

            audioPlayManager.bindCallback(uuid, this)
            // Binding and release run on the calling thread before the coroutine is launched, so
            // they finish before checkInitManager and playWithCallback run.
            audioPlayManager.releasePlay(uuid = uuid)

            // The launch uses the owner's lifecycleScope, which ties the coroutine to that owner's
            // lifecycle. checkInitManager runs first, so the manager is initialized with ctx
            // before playback starts.
            owner.lifecycleScope.launch(Dispatchers.Default) {
                audioPlayManager.checkInitManager(ctx)
                audioPlayManager.playWithCallback(
                    uuid = uuid,
                    playerCallback = this@SearchThirdLogAudioPlayerObserver
                )
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        syncInfo.playUuid?.let { uuid ->
            val audioPlayManager = AudioPlayerManager
            // This is the same bind-then-release order used in onCreate.
            audioPlayManager.bindCallback(uuid, this)
            audioPlayManager.releasePlay(uuid = uuid)
        }
    }

    override fun onLoadedDuration(duration: Long) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "audioPlayerCallback,onLoadedDuration $duration")
        // This stored duration is what status 4 below copies into playProgress.
        syncInfo.audioDuration = duration
    }

    override fun onPlayError(extra: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "audioPlayerCallback,onPlayError")
        syncInfo.playProgress = 0L
    }

    override fun onPlayerStatusChanged(playStatus: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "audioPlayerCallback,onPlayerStatusChanged $playStatus")
        // Only statuses 5 and 4 change SyncInfo; other statuses are only logged. For example, if
        // audioDuration is 30000, status 4 sets playProgress to 30000.
        when (playStatus) {
            5 -> {
                syncInfo.playProgress = 0L
            }
            4 -> {
                syncInfo.playProgress = syncInfo.audioDuration
            }
        }
    }

    override fun onProgressChanged(timeMills: Long, totalDuration: Long) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onProgressChanged $timeMills/$totalDuration")
        // Each progress tick overwrites both fields, so this totalDuration replaces any value set
        // earlier by onLoadedDuration.
        syncInfo.playProgress = timeMills
        syncInfo.audioDuration = totalDuration
    }

    override fun onRegisterCallback(currentTime: Long, totalDuration: Long) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onRegisterCallback currentTime=$currentTime,totalDuration=$totalDuration")
        // Seeds SyncInfo with the position at registration time. For example, currentTime=12000
        // with totalDuration=60000 gives progress 12000 of 60000.
        syncInfo.playProgress = currentTime
        syncInfo.audioDuration = totalDuration
    }
}
