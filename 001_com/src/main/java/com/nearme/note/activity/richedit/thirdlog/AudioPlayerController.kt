/*
 * Connects a screen that plays one audio uri to the shared AudioPlayerManager. The controller
 * registers itself as a PlayerCallback under its uuid, and the manager's callbacks push progress,
 * duration and player state into LiveData for observers. Play-button clicks and seek-bar touches
 * read those values to choose between starting, pausing and seeking. Set playUri first, because
 * starting or seeking without it does nothing.
 */
package com.nearme.note.activity.richedit.thirdlog

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.nearme.note.util.getValueWithDefault
import com.nearme.note.util.postValueSafe
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.audioplayer.PlayerCallback
import com.oplus.note.logger.NoteLoggers
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AudioPlayerController : PlayerCallback {

    companion object {
        const val TAG = "AudioPlayerController"
    }

    val currentTimeMillis = MutableLiveData(0L)
    var duration = MutableLiveData(0L)
    var isTouchSeekbar = MutableLiveData(false)

    var playStateBeforeTouchSeekBar = 0
    var playerState = MutableLiveData(-1)

    var progress = 0
    /**
     * The getter creates a random UUID the first time it sees a blank value and stores it directly
     * in the field, so no callback is registered then. The setter moves this callback from the old
     * id to the new one.
     */
    var uuid: String = ""
        get() {
            if (field.isBlank()) {
                field = UUID.randomUUID().toString()
            }
            return field
        }
        set(value) {
            val oldUuid = field
            AudioPlayerManager.unregisterCallback(oldUuid,this)
            field = value
            AudioPlayerManager.registerCallback(value, this)
        }
    var playUri : String? = null

    /**
     * Returns the displayed time only when it falls in [0, duration). For example, with duration
     * 5000, a time of 5000 gives -1, and while duration is 0 every time gives -1. This value is
     * the start position passed to startPlayByUri.
     */
    private val currentPosition: Long
        get() = if (currentTimeMillis.getValueWithDefault() in 0L..<duration.value!!) currentTimeMillis.getValueWithDefault() else -1

    suspend fun startPlayImmediately() {
        NoteLoggers.logger.log(3,TAG, "startPlayImmediately, uri = ${AudioPlayerManager.getCurrentUri() == null}, uuid:${uuid}")
        uuid?.let { uuid ->
            playUri?.let { uri ->
                AudioPlayerManager.startPlayByUri(uuid, uri, currentPosition)
            }
        }
    }

    suspend fun seekTime(timeMills: Long) {
        uuid?.let { uuid ->
            playUri?.let { uri ->
                AudioPlayerManager.seekToPlay(uuid, uri, timeMills)
            }
        }
    }

    fun pausePlay() {
        NoteLoggers.logger.log(3,TAG, "pausePlay")
        uuid?.let { AudioPlayerManager.pausePlay(it, false) }
    }

    fun setSpeechAudioTime(timeMills: Long) {
        setCurrentTimeMillis(timeMills)
    }

    /**
     * Saves the state at the moment the drag starts so that onResetPlayState can decide whether to
     * seek. A null state counts as 0.
     */
    fun onStartTouchSeekBar() {
        isTouchSeekbar.value = true
        playStateBeforeTouchSeekBar = playerState.value ?: 0
    }

    fun onStopTouchSeekBar() {
        isTouchSeekbar.value = false
    }

    // Seeks in the background if the player was in state 2 before the seek bar was touched,
    // otherwise only the displayed time is updated.
    fun onResetPlayState(progress: Long, fragment: ThirdLogDetailFragment) {
        NoteLoggers.logger.log(3,TAG, "onResetPlayState, uriNull = ${AudioPlayerManager.getCurrentUri() == null}, uuid:${uuid}")
        // The seek also requires the displayed time to be below duration. With time 5000 and
        // duration 5000, the code only updates the displayed time.
        if (playStateBeforeTouchSeekBar in listOf(2)
            && currentTimeMillis.getValueWithDefault() < duration.value!!
        ) {
            // seekTime suspends, so it runs in the fragment's lifecycleScope and is cancelled
            // along with the fragment.
            fragment.lifecycleScope.launch(Dispatchers.Default) {
                seekTime(progress)
            }
        } else {
            setCurrentTimeMillis(progress)
        }
    }

    suspend fun playBtnClick() {
        // Clicks are ignored while the seek bar is being dragged.
        if (isTouchSeekbar.value == true) {
            return
        }
        NoteLoggers.logger.log(3,
            TAG, "playerState.value:" + playerState.value +
                    ", currPosition:" + currentPosition
        )
        // State 2 pauses. Every other state, including the initial -1, starts playback from
        // currentPosition.
        when (playerState.value) {
            0, 3 -> {
                startPlayImmediately()
            }

            2 -> {
                pausePlay()
            }

            else -> {
                startPlayImmediately()
            }
        }
    }

    /**
     * Only playerState observers are removed; observers on the other LiveData fields stay
     * attached.
     */
    fun clean(lifecycleOwner: LifecycleOwner?) {
        lifecycleOwner?.let {
            playerState.removeObservers(it)
        }
    }

    fun unRegisterAudioPlayerCallback() {
        // Reading uuid here creates a fresh id if it is blank, and unregistering that id does
        // nothing useful.
        uuid?.let {
            AudioPlayerManager.unregisterCallback(it, this)
        }
    }

    val isPlaying get() = uuid != null && AudioPlayerManager.isPlaying(uuid)

    private fun setCurrentTimeMillis(time: Long) {
        NoteLoggers.logger.log(3,TAG, "currentTimeMillis: $time")
        currentTimeMillis.postValueSafe(time)
    }

    override fun onLoadedDuration(duration: Long) {
        NoteLoggers.logger.log(3,TAG, "onLoadedDuration:$duration")
        // Uses setValue, which LiveData allows only on the main thread, while the other callbacks
        // post their values.
        this.duration.value = duration
    }

    override fun onProgressChanged(timeMills: Long, totalDuration: Long) {
        currentTimeMillis.postValueSafe(timeMills)
        this.duration.postValueSafe(totalDuration)
    }

    override fun onPlayError(extra: Int) {
        NoteLoggers.logger.log(3,TAG, "PlayError: $extra")
        // Resetting the state to 0 means the next play click starts playback again.
        playerState.postValueSafe(0)
    }

    override fun onPlayerStatusChanged(playStatus: Int) {
        NoteLoggers.logger.log(5,TAG, "onPlayerStatusChanged playStatus=$playStatus")
        playerState.postValueSafe(playStatus)
    }

    override fun onRegisterCallback(currentTime: Long, totalDuration: Long) {
        NoteLoggers.logger.log(3,TAG, "onRegisterCallback: currentTime:$currentTime, totalDuration:$totalDuration")
    }

    fun continuePlay(seekProgress: Long) {
        NoteLoggers.logger.log(3,"ThirdLogDetailFragment", "continue play...")
        // Sets only the displayed time; the next startPlayImmediately begins from this value
        // through currentPosition.
        currentTimeMillis.value = seekProgress
    }

    suspend fun initManager(applicationContext: Context){
        AudioPlayerManager.checkInitManager(applicationContext)
    }

}
