/*
 * Holds the playback position and length for one audio session, identified by a uuid, and relays
 * the shared player's callbacks to at most one screen-level listener. On creation it initializes
 * the player manager off the main thread and registers its internal callback under the uuid. Each
 * event updates currentDuration and totalDuration before it is passed on to tempCallback. When the
 * ViewModel is cleared, the player is released unless keepPlayingAudio is set, and the callback is
 * unregistered in either case.
 */
package com.nearme.note.activity.richedit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nearme.note.MyApplication
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.audioplayer.PlayerCallback
import com.oplus.note.logger.NoteLoggers
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoteViewEditAudioPlayViewModel : ViewModel() {

    internal var currentDuration: Long = 0L
    internal var totalDuration: Long = 0L
    private var _uuid = ""

    /**
     * 创建唯一uuid，用于audio服务注册播放对象
     */
    var uuid: String
        get() {
            // Generated on first read, so the same id comes back for the ViewModel's lifetime
            // unless the setter replaces it; a blank assigned value would be regenerated on the
            // next read.
            if (_uuid.isBlank()) {
                _uuid = UUID.randomUUID().toString()
            }
            return _uuid
        }

        /**
         * 更新audio服务注册播放对象
         */
        set(value) {
            // Moves the internal callback from the old id to the new one, so events for the new id
            // update this ViewModel.
            AudioPlayerManager.unregisterCallback(_uuid, audioPlayerCallback)
            _uuid = value
            AudioPlayerManager.registerCallback(value, audioPlayerCallback)
        }


    internal var keepPlayingAudio = false

    private val audioPlayerCallback = object : PlayerCallback {
        // Captures the player's position when the callback is attached; this event is not
        // forwarded to tempCallback.
        override fun onRegisterCallback(currentTime: Long, totalDuration: Long) {
            NoteLoggers.getUntitledLogger().d(TAG, "onRegisterCallback currentTime=$currentTime,totalDuration=$totalDuration")
            this@NoteViewEditAudioPlayViewModel.currentDuration = currentTime
            this@NoteViewEditAudioPlayViewModel.totalDuration = totalDuration
        }

        override fun onProgressChanged(timeMills: Long, duration: Long) {
            NoteLoggers.getUntitledLogger().d(TAG, "onProgressChanged $timeMills/$duration")
            this@NoteViewEditAudioPlayViewModel.currentDuration = timeMills
            this@NoteViewEditAudioPlayViewModel.totalDuration = duration
            tempCallback?.onProgressChanged(timeMills, duration)
        }

        override fun onPlayerStatusChanged(status: Int) {
            NoteLoggers.getUntitledLogger().d(TAG, "audioPlayerCallback,onPlayerStatusChanged $status")
            // status 4 moves the progress to the end, status 5 resets it
            when (status) {
                4 -> currentDuration = totalDuration

                5 -> currentDuration = 0
            }
            tempCallback?.onPlayerStatusChanged(status)
        }

        override fun onLoadedDuration(duration: Long) {
            NoteLoggers.getUntitledLogger().d(TAG, "audioPlayerCallback,onLoadedDuration $duration")
            this@NoteViewEditAudioPlayViewModel.totalDuration = duration
            tempCallback?.onLoadedDuration(duration)
        }

        // An error resets the position to zero but leaves the total length unchanged.
        override fun onPlayError(error: Int) {
            NoteLoggers.getUntitledLogger().d(TAG, "audioPlayerCallback,onPlayError")
            currentDuration = 0L
            tempCallback?.onPlayError(error)
        }
    }

    init {
        NoteLoggers.getUntitledLogger().d(TAG, "init")
        // Runs on the Default dispatcher, and registration happens only after checkInitManager
        // returns.
        viewModelScope.launch(Dispatchers.Default){
            AudioPlayerManager.checkInitManager(MyApplication.appContext)
            AudioPlayerManager.registerCallback(uuid, audioPlayerCallback)
        }

    }

    override fun onCleared() {
        super.onCleared()
        NoteLoggers.getUntitledLogger().d(TAG, "onCleared keepPlayingAudio=$keepPlayingAudio")
        if (!keepPlayingAudio) {
            // When keepPlayingAudio is true, the player for this uuid keeps running after the
            // ViewModel is gone.
            AudioPlayerManager.releasePlay(uuid)
        }
        AudioPlayerManager.unregisterCallback(uuid, audioPlayerCallback)
    }

    /**
     * A single slot, so registering another listener replaces the previous one.
     */
    private var tempCallback: PlayerCallback? = null

    /**
     * 注册回调
     */
    fun registerTempCallBack(audioPlayerCallback: PlayerCallback) {
        NoteLoggers.getUntitledLogger().d(TAG, "registerTempCallBack in")
        //保证回调不会丢失
        AudioPlayerManager.registerCallback(uuid, this.audioPlayerCallback)
        tempCallback = audioPlayerCallback
        // Replays the stored position and length at once, so a newly attached screen shows
        // progress without waiting for the next player event.
        audioPlayerCallback.onRegisterCallback(currentDuration, totalDuration)
    }

    /**
     * 注册回调, 不需要重新刷新时间
     */
    fun registerTempCallBackWithOutDuration(audioPlayerCallback: PlayerCallback) {
        NoteLoggers.getUntitledLogger().d(TAG, "registerTempCallBack in")
        //保证回调不会丢失
        AudioPlayerManager.registerCallback(uuid, this.audioPlayerCallback)
        // Unlike registerTempCallBack, this gives the new listener no replay, so it only sees
        // later events.
        tempCallback = audioPlayerCallback
    }

    /**
     * 反注册
    */
    fun unRegisterTempCallBack() {
        NoteLoggers.getUntitledLogger().d(TAG, "unRegisterTempCallBack in")
        // Only detaches the listener; the internal callback stays registered, so the stored
        // position keeps updating.
        tempCallback = null
    }

    fun setKeepPlayingAudio(keepPlayingAudio: Boolean) {
        this.keepPlayingAudio = keepPlayingAudio
    }

    fun getKeepPlayingAudio(): Boolean {
        return keepPlayingAudio
    }


    fun getCurrentDuration(): Long {
        return currentDuration
    }

    fun setCurrentDuration(currentDuration: Long) {
        this.currentDuration = currentDuration
    }

    fun getTotalDuration(): Long {
        return totalDuration
    }

    fun setTotalDuration(totalDuration: Long) {
        this.totalDuration = totalDuration
    }

    companion object {
        const val TAG = "NoteViewEditAudioPlayViewModel"
    }
}
