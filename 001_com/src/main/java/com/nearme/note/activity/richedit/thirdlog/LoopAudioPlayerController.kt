/*
 * Plays a section of an audio file between startTime and endTime through the shared
 * AudioPlayerManager and mirrors player callbacks into LiveData for observers. The uuid identifies
 * this controller to the manager, and its setter moves the callback registration to the new id, so
 * callbacks arrive only after uuid has been assigned. playUri, startTime and endTime must be set
 * before playing. playLoopBtnClick then picks resume, pause or a fresh start from the last posted
 * state, and loopPlay restarts the section after LOOP_DELAY.
 */
package com.nearme.note.activity.richedit.thirdlog

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.nearme.note.util.getValueWithDefault
import com.nearme.note.util.postValueSafe
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.audioplayer.PlayerCallback
import com.oplus.note.logger.NoteLoggers
import java.util.UUID

/**
 * 循环播放音乐控制器
 */
class LoopAudioPlayerController : PlayerCallback {

    companion object {
        const val TAG = "LoopAudioPlayerController"
        /**
         * Delay in milliseconds before a looped restart.
         */
        const val LOOP_DELAY = 300L
    }

    var startTime = 0L
    var endTime = 0L
    var duration: MutableLiveData<Long> = MutableLiveData(0L)
    val currentTimeMillis: MutableLiveData<Long> = MutableLiveData(0L)
    var playerState: MutableLiveData<Int> = MutableLiveData(-1)
    var playUri: String? = null

    /**
     * Returns the last reported position, or -1 when it falls outside 0 up to the duration; e.g.
     * position 12000 with duration 10000 gives -1.
     */
    private fun getCurrentPosition(): Long {
        val position = currentTimeMillis.getValueWithDefault()
        return if (0L <= position && position < duration.value!!) {
            position
        } else {
            -1L
        }
    }

    val isLoopPlaying: Boolean
        get() = 7 == playerState.value

    suspend fun startPlayImmediately(startTime: Long, endTime: Long, delay: Long = 0L) {
        NoteLoggers.logger.d(TAG, "startPlayImmediately, uri = ${playUri == null}, uuid:$uuid")
        val uri = playUri
        // Without a uri nothing is started and no state changes.
        if (uri != null) {
            AudioPlayerManager.startPlayByUri(uuid, uri, startTime, delay, true, endTime)
        }
    }


    suspend fun loopPlay() {
        startPlayImmediately(startTime, endTime, LOOP_DELAY)
    }

    fun pausePlay() {
        NoteLoggers.logger.d(TAG, "pausePlay")
        AudioPlayerManager.pausePlay(uuid, true)
    }

    var uuid: String = ""
        get() {
            // A blank id is replaced by a random UUID once and then kept.
            if (field.isBlank()) {
                field = UUID.randomUUID().toString()
            }
            return field
        }
        set(value) {
            // Unregisters under the raw stored value, which is empty before the first assignment.
            AudioPlayerManager.unregisterCallback(field, this)
            field = value
            AudioPlayerManager.registerCallback(value, this)
        }

    fun unRegisterAudioPlayerCallback() {
        AudioPlayerManager.unregisterCallback(uuid, this)
    }

    /**
     * 加载时长回调***/
    override fun onLoadedDuration(duration: Long) {
        NoteLoggers.logger.d(TAG, "onLoadedDuration:$duration")
        // Sets the value directly, so this callback has to come on the main thread, unlike the
        // others, which post.
        this.duration.value = duration
    }


    /**
     * 播放进度变化***/
    override fun onProgressChanged(timeMills: Long, totalDuration: Long) {
        currentTimeMillis.postValueSafe(timeMills)
        duration.postValueSafe(totalDuration)
    }

    override fun onRegisterCallback(currentTime: Long, totalDuration: Long) {
        NoteLoggers.logger.d(TAG, "onRegisterCallback: currentTime:$currentTime, totalDuration:$totalDuration")
    }


    override fun onPlayError(extra: Int) {
        NoteLoggers.logger.d(TAG, "PlayError: $extra")
        // Posts state 0, which is neither 7 nor 9, so the next button click starts from startTime.
        playerState.postValueSafe(0)
    }

    override fun onPlayerStatusChanged(playStatus: Int) {
        playerState.postValueSafe(playStatus)
    }

    suspend fun playLoopBtnClick() {
        NoteLoggers.logger.d(TAG, "playerState.value = ${playerState.value}")
        // With startTime 2000 and endTime 5000, a current position of 3500 resumes at 3500, while
        // -1 or 6000 restarts at 2000.
        if (playerState.value == 9) {
            val curTime = getCurrentPosition()
            // 1、已经播放过的，断点继续播放
            // 2、未播放过得，从起点开始播放
            val replayStart = if (curTime in startTime..endTime) {
                curTime
            } else {
                startTime
            }
            startPlayImmediately(replayStart, endTime)
            return
        }
        // State 7 is the value isLoopPlaying checks, so a click while playing pauses.
        if (playerState.value == 7) {
            pausePlay()
            return
        }
        startPlayImmediately(startTime, endTime)
    }

    /**
     * 播放器初始化
     *
     * @param applicationContext 传入上下文
     */
    suspend fun initManager(applicationContext: Context) {
        AudioPlayerManager.checkInitManager(applicationContext)
    }

    /**
     * Only this owner's playerState observers are removed; the callback registration stays until
     * unRegisterAudioPlayerCallback.
     */
    fun clean(lifecycleOwner: LifecycleOwner?) {
        lifecycleOwner?.run {
            playerState.removeObservers(this)
        }
    }


}
