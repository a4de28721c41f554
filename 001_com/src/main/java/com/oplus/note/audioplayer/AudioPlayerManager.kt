/*
 * Keeps one shared MediaPlayer for note audio, tied to a current play id and uri, and sends its
 * state and progress to callbacks registered per play id, to the playState LiveData and to a bound
 * notification service. A start goes through startPlayByUri or seekToPlay into
 * startPlayByUriInner, which resets the player when the play id changes. prepareToPlayInner then
 * loads the uri synchronously, and doStartToPlay or playLoop starts playback, either at once or
 * after a delay posted on the main handler. While playing, a Timer thread sends a progress message
 * each second to that handler, which updates callbacks, the notification and seekCacheMap so a
 * later start can resume from the cached position. State changes from starting, completion,
 * errors, pauses and releases all pass through onPlayStateChanged. Once no callback is left for
 * the current play id, unregistering tears the player down.
 */
package com.oplus.note.audioplayer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.util.Log
import androidx.core.net.toUri
import androidx.lifecycle.MutableLiveData
import com.oplus.note.baseres.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ToastUtils2
import java.io.File
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Acts as the MediaPlayer's own completion and error listener, so every player it creates reports
 * back into this singleton.
 */
object AudioPlayerManager : MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private var currentUri: Uri? = null
    /**
     * An empty string means nothing is loaded; the release and reset paths put it back to empty,
     * and checkIfReleasePlayer treats a blank id specially.
     */
    private var currentPlayId = ""
    /**
     * Exposed as a plain field to Java callers in the module; it is null until initMediaPlayer
     * runs and again after releasePlayerInner.
     */
    @JvmField internal var mediaPlayer: MediaPlayer? = null
    private var audioFocusManager: AudioFocusManager? = null

    private var progressTimer: Timer? = null

    /**
     * Holds the last state code passed to onPlayStateChanged, starting at 0; isCurrentPlayId reads
     * it back.
     */
    val playState = MutableLiveData(0)

    private var appContext: Context? = null
    private var notificationService: AudioPlayNotificationService? = null
    /**
     * Becomes true only in onServiceConnected, not when bindService is called, and goes false
     * again on disconnect or releaseNotificationService.
     */
    private var isServiceBound = false

    // KEY为需要播放录音的 UUID
    private val callbackMap by lazy { ConcurrentHashMap<String, MutableSet<PlayerCallback>>() }

    // KEY为点击的 attachIs
    val seekCacheMap by lazy { ConcurrentHashMap<String, Pair<Long, Long>>() }

    // KEY为播放的uri，VALUE为播放的 attachIs
    val uriAttachIdMap by lazy { ConcurrentHashMap<String, String>() }

    /**
     * Runs on the main looper, so callbacks, LiveData and notification updates from timer ticks
     * happen on the UI thread. The timer's messages use Message.obtain() with its default what of
     * 0, so they fall into the else branch, while ACTION_IN_CALL messages show a toast.
     */
    private val progressHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                ACTION_IN_CALL -> {
                    appContext?.let {
                        ToastUtils2.showToastWithRes(it, 0, R.string.toast_voice_in_call)
                    }
                }

                else -> {
                    // A message without a bundle yields 0 for both values instead of failing.
                    val progress = msg.data?.getLong(PLAY_TIME) ?: 0L
                    val total = msg.data?.getLong(PLAY_TOTAL) ?: 0L
                    onProgressChanged(progress, total)
                }
            }
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, binder: IBinder?) {
            // The cast assumes the binder comes from AudioPlayNotificationService; any other
            // binder throws a ClassCastException here.
            val notificationService = (binder as AudioPlayNotificationService.AudioPlayBinder)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "NotificationForegroundService binder:$notificationService")
            this@AudioPlayerManager.notificationService = notificationService.service
            // Routes the notification's pause, start and stop buttons back into this manager
            // through PlayActionListener.
            this@AudioPlayerManager.notificationService?.playbackListener = PlayActionListener()

            isServiceBound = true
        }

        override fun onServiceDisconnected(arg0: ComponentName?) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "NotificationForegroundService Disconnected")
            isServiceBound = false
        }
    }

    /** The uri of the audio now loaded in the player, if any. */
    fun getCurrentUri(): Uri? = currentUri

    /**
     * Adds callback under playId, creating the set on first use and ignoring a repeat of the same
     * callback. When playId is the one loaded now, the new callback gets the current position and
     * duration right away, so a screen opened mid-playback can sync without waiting for the next
     * tick.
     */
    fun registerCallback(playId: String, callback: PlayerCallback) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "registerAudioPlayerCallback," +
                "playId=$playId, playUUID=$currentPlayId, callback=$callback"
        )
        var callbackSet = callbackMap[playId]
        if (callbackSet == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setAudioPlayerCallback,add directly")
            callbackSet = mutableSetOf()
            callbackSet.add(callback)
            callbackMap[playId] = callbackSet
            // currentPlayId is empty when nothing is loaded, so registering under an empty play id
            // also takes this branch and reports 0, 0.
            if (playId == currentPlayId) {
                callback.onRegisterCallback(getCurrentPositionInner(), getTotalDurationInner())
            }
            return
        }
        if (callbackSet.contains(callback)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setAudioPlayerCallback,already have callback")
            return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setAudioPlayerCallback,add success")
        callbackSet.add(callback)
        if (playId == currentPlayId) {
            callback.onRegisterCallback(getCurrentPositionInner(), getTotalDurationInner())
        }
    }

    /**
     * Drops the empty set so that checkIfReleasePlayer can see an empty map. It may then release
     * the player if this was the last listener for the current play id.
     */
    fun unregisterCallback(playId: String, callback: PlayerCallback) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "unRegisterAudioPlayerCallback,playId=$playId,callback=$callback"
        )
        callbackMap[playId]?.let {
            it.remove(callback)
            if (it.isEmpty()) {
                callbackMap.remove(playId)
            }
        }
        checkIfReleasePlayer()
    }

    /**
     * Must run before playback: it stores the application context that prepareToPlayInner,
     * bindService and the in-call toast depend on. Each of the two init calls does nothing when
     * its object already exists.
     */
    suspend fun checkInitManager(context: Context) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkInitManager")
        appContext = context.applicationContext
        initAudioManager()
        initMediaPlayer()
    }

    private fun initAudioManager() {
        if (audioFocusManager == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initAudioManager, create audioManager")
            appContext?.let {
                // AudioFocusManager is created only when a context exists; without it,
                // requestAudioFocus and isInCallMode quietly do nothing.
                audioFocusManager = AudioFocusManager(it, AudioPlayerFocusCallback())
            } ?: run {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initAudioManager, context == null")
            }
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initAudioManager fail")
        }
    }

    private suspend fun initMediaPlayer() {
        if (mediaPlayer == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initMediaPlayer，create player")
            mediaPlayer =
                MediaPlayer().apply {
                    // Both listeners point at this object, so onError and onCompletion drive the
                    // same state handling for every player instance.
                    setOnErrorListener(this@AudioPlayerManager)
                    setOnCompletionListener(this@AudioPlayerManager)
                }
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "initMediaPlayer fail")
        }
    }

    /**
     * Releases when no callbacks remain, or when none is keyed by the current play id. A blank
     * current id counts as a match for any key, so any registered callback keeps the manager
     * alive. Examples: keys {A} with current B releases; keys {A} with current "" keeps.
     */
    private fun checkIfReleasePlayer() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkIfReleasePlayer,$callbackMap")
        if (callbackMap.isEmpty() || !callbackMap.any {
                it.key == currentPlayId || currentPlayId.isBlank()
            }
        ) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "clearManager ")
            releasePlayerInner()
            audioFocusManager = null
            mediaPlayer = null
            // Clearing appContext means checkInitManager must be called again before the next
            // playback can prepare or bind the service.
            appContext = null
            // Also drops any delayed start or loop end still queued on the handler, so nothing
            // fires against the cleared player.
            progressHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Entry point with delay for a late start, and isLoop with endTime for a bounded segment. A
     * blank uri string or in-call mode ends the call without touching the current playback.
     */
    suspend fun startPlayByUri(
        playId: String,
        playUri: String,
        timeMillis: Long = 0L,
        delay: Long = 0L,
        isLoop: Boolean = false,
        endTime: Long = 0L,
    ) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "startPlayByUri, playId=$playId,timeMillis=$timeMillis,delay=$delay"
        )
        if (isInCallMode()) {
            return
        }
        if (playUri.isBlank()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startPlayByUri, playUri is empty.return")
            return
        }
        val uri = playUri.toUri()
        startPlayByUriInner(playId, uri, timeMillis, delay, isLoop, endTime)
    }

    /**
     * First tries to seek within the player already loaded for playId. If seekToPlayInner reports
     * that no matching player exists, it loads the uri fresh and starts at timeMillis.
     */
    suspend fun seekToPlay(playId: String, playUri: String, timeMillis: Long) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "seekToPlay, playId=$playId,timeMillis=$timeMillis")
        if (playUri.isBlank()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "seekToPlay, uri is empty.return")
            return
        }
        if (isInCallMode()) {
            return
        }
        val uri = playUri.toUri()
        if (!seekToPlayInner(playId, uri, timeMillis)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "seekToPlay new player")
            startPlayByUriInner(playId, uri, timeMillis)
        }
    }

    /**
     * Public so callers holding a Uri can bypass the string parsing in startPlayByUri.
     */
    suspend fun startPlayByUriInner(
        playId: String,
        uri: Uri?,
        timeMillis: Long,
        delay: Long = 0L,
        isLoop: Boolean = false,
        endTime: Long = 0L,
    ) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "startPlayByUri, playId=$playId,timeMillis=$timeMillis,delay=$delay, " +
                "isLoop=$isLoop,endTime=$endTime"
        )
        if (isInCallMode()) {
            return
        }
        if (uri == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startPlayByUri, uri = null")
            return
        }
        if (playId != currentPlayId) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startPlayByUri, new playId")
            // Resetting first stops the previous recording. Its callbacks get state 6 while
            // currentPlayId still names it, before the new id is stored.
            resetPlayerInner()
        }
        // prepareToPlayInner reads currentUri, so both fields must be set before startPlayInner.
        currentUri = uri
        currentPlayId = playId
        startPlayInner(timeMillis, delay, isLoop, endTime)
    }

    /**
     * Returns false when a new player has to be started for [playId].
     */
    private suspend fun seekToPlayInner(playId: String, uri: Uri?, timeMillis: Long): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "seekToPlay $playId,$timeMillis")
        if (isInCallMode()) {
            return true
        }
        if (mediaPlayer == null || playId != currentPlayId) {
            return false
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "seekToPlayInner: $timeMillis")
        // Stops the running progress timer; continuePlayInner starts a new one after the seek.
        stopTimer()
        if (mediaPlayer == null) {
            startPlayInner(timeMillis, 0L)
        } else {
            doSeekTime(timeMillis)
            continuePlayInner()
        }
        return true
    }

    /**
     * Prepares the current uri first and does nothing more if that fails. With delay > 0 the start
     * is posted to the main handler, so a later removeCallbacksAndMessages(null) can cancel it
     * before it runs.
     */
    private suspend fun startPlayInner(timeMillis: Long, delay: Long, isLoop: Boolean = false, endTime: Long = 0L) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "startPlayInner, timeMillis=$timeMillis,delay=$delay,isLoop = $isLoop"
        )
        if (prepareToPlayInner(timeMillis)) {
            if (delay <= 0L) {
                if (isLoop) {
                    playLoop(timeMillis, endTime)
                } else {
                    doStartToPlay()
                }
            } else {
                progressHandler.postDelayed(
                    {
                        if (isLoop) {
                            playLoop(timeMillis, endTime)
                        } else {
                            doStartToPlay()
                        }
                    },
                    delay,
                )
            }
        } else {
            NoteLoggers.untitledLogger.error(TAG, "startPlayInner, prepareToPlayInner default")
        }
    }

    /**
     * Starts from the position cached in seekCacheMap for the attach id mapped from currentUri, or
     * 0 when there is none. This can override the position prepareToPlayInner just set. The
     * notification's start button also calls it to resume.
     */
    fun doStartToPlay() {
        val seekTime = getSeekTime()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "doStartToPlay# seekTime = $seekTime")
        requestAudioFocus()
        try {
            mediaPlayer?.seekTo(seekTime.toInt())
            mediaPlayer?.start()
            mediaPlayer?.setVolume(1.0f, 1.0f)
            // State 2 is the one that makes onPlayStateChanged bind the notification service.
            onPlayStateChanged(2)
            startTimer()
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "doStartToPlay error: ${e.message}")
            reportPlayError()
        }
    }

    /**
     * Resumes the already prepared player at its present position without reloading the data
     * source. Unlike doStartToPlay, a failure here is only logged.
     */
    private fun continuePlayInner() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "continuePlayInner")
        try {
            requestAudioFocus()
            mediaPlayer?.apply {
                start()
                setOnCompletionListener(this@AudioPlayerManager)
                setVolume(1.0f, 1.0f)
                startTimer()
                onPlayStateChanged(2)
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "continuePlayInner error is ${e.message}")
        }
    }

    /**
     * Plays from timeMillis and schedules releaseLoopPlay to pause after endTime - timeMillis ms.
     * For example, 2000 and 5000 pause after 3000 ms. It posts state 7 rather than 2, so it does
     * not bind the notification service.
     */
    @JvmStatic fun playLoop(timeMillis: Long, endTime: Long) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "playLoopAudio")
        requestAudioFocus()
        try {
            mediaPlayer?.seekTo(timeMillis.toInt())
            mediaPlayer?.start()
            mediaPlayer?.setVolume(1.0f, 1.0f)
            onPlayStateChanged(7)
            startTimer()
            progressHandler.postDelayed({ releaseLoopPlay() }, endTime - timeMillis)
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "playLoopAudio error: ${e.message}")
            reportPlayError()
        }
    }

    /**
     * Returns true only when the player was reset, given the current uri, prepared and positioned.
     * It returns false when something is already playing, no uri is set, the player cannot be
     * created, appContext is null or preparation throws. Only the last two of the failure paths
     * that reach the player report an error to callbacks.
     */
    private suspend fun prepareToPlayInner(timeMillis: Long): Boolean {
        if (isPlaying()) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "prepareToPlayInner isPlaying, no need to prepare")
            return false
        }
        val uri = currentUri
        if (uri == null) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "prepareToPlayInner uri = null")
            return false
        }
        if (mediaPlayer == null) {
            initMediaPlayer()
        }
        val player = mediaPlayer
        if (player == null) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "prepareToPlayInner error: player init error")
            reportPlayError()
            return false
        }
        // A null context is only logged. The let block below is then skipped and the method falls
        // through to return false without reporting an error.
        if (appContext == null) {
            NoteLoggers.untitledLogger.error(TAG, "prepareToPlayInner, applicationContext == null")
        }
        try {
            appContext?.let { context ->
                val preTime = System.currentTimeMillis()
                player.apply {
                    // reset returns the reused player to the idle state so setDataSource is legal
                    // again after an earlier playback.
                    reset()
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "prepareToPlayInner setDataSource ")
                    setAudioStreamType(AudioManager.STREAM_MUSIC)
                    setDataSource(context, uri)
                    // Synchronous prepare blocks the calling thread until the source is decoded
                    // enough to play.
                    prepare()
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "prepareToPlayInner player seek to = $timeMillis")
                    // Clamps the start to [0, duration). With a duration of 10000, 4000 seeks to
                    // 4000, while 12000 or -1 seek to 0.
                    if (timeMillis in 0 until duration) {
                        seekTo(timeMillis.toInt())
                    } else {
                        seekTo(0)
                    }
                }
                val deltaTime = System.currentTimeMillis() - preTime
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "Duration: ${player.duration}," +
                        "prepared delta time :$deltaTime"
                )
                // Returns from prepareToPlayInner itself, not just from the let block.
                return true
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "prepareToPlayInner error: ${e.message}")
            reportPlayError()
        }
        return false
    }

    /**
     * Fully tears down the player: the MediaPlayer object is released and dropped, focus is given
     * up and the notification service is unbound. State 5 is sent while currentPlayId still names
     * the old recording, so its callbacks receive it.
     */
    private fun releasePlayerInner() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "releasePlayerInner")
        try {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            onPlayStateChanged(5)
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "releasePlayerInner error: ${e.message}")
        }
        stopTimer()
        mediaPlayer = null
        currentUri = null
        currentPlayId = ""
        audioFocusManager?.releaseAudioFocus()
        releaseNotificationService()
    }

    /**
     * Unlike releasePlayerInner, keeps the MediaPlayer object for reuse by the next prepare and
     * leaves the notification service bound. It still clears the uri and play id and releases
     * audio focus.
     */
    private fun resetPlayerInner() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "resetPlayerInner")
        try {
            mediaPlayer?.stop()
            mediaPlayer?.reset()
            onPlayStateChanged(6)
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "resetPlayerInner error: ${e.message}")
        }
        stopTimer()
        currentUri = null
        currentPlayId = ""
        audioFocusManager?.releaseAudioFocus()
    }

    /** Forgets the positions where each recording was left. */
    fun clearSeekCache() = seekCacheMap.clear()

    /**
     * Ignored unless playId is the loaded one and the player is actually playing.
     */
    fun pausePlay(playId: String, isFinishPlay: Boolean = false) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "pausePlay...$playId")
        if (playId != currentPlayId) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "playId is not play,return.")
            return
        }
        if (!isPlaying()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "player is not playing no need pause")
            return
        }
        pausePlayInner(isFinishPlay)
    }

    /** Pauses whatever plays, in the form the to-do alarm calls it. */
    fun pausePlay(isFinishPlay: Boolean) = pausePlayInner(isFinishPlay)

    /**
     * With isFinishPlay, pending handler work is also dropped (delayed starts, a loop end, queued
     * progress messages) and state 9 is posted instead of 3.
     */
    internal fun pausePlayInner(isFinishPlay: Boolean) {
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "pausePlayInner")
        try {
            mediaPlayer?.pause()
            stopTimer()
            audioFocusManager?.releaseAudioFocus()
            if (isFinishPlay) {
                progressHandler.removeCallbacksAndMessages(null)
                onPlayStateChanged(9)
            } else {
                onPlayStateChanged(3)
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "pausePlayInner error:${e.message}")
        }
    }

    /**
     * Ends a loop segment: it pauses rather than releases, so the player stays prepared, and posts
     * state 10. Clearing the handler afterwards discards progress messages still queued from the
     * timer.
     */
    fun releaseLoopPlay() {
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "releaseLoopMediaPlay")

        try {
            mediaPlayer?.pause()
            stopTimer()
            audioFocusManager?.releaseAudioFocus()
            onPlayStateChanged(10)
            progressHandler.removeCallbacksAndMessages(null)
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "releaseLoopMediaPlay error:${e.message}")
        }
    }

    /**
     * Stops and releases the player whichever note it is playing, for when the last screen closes.
     */
    fun releaseAll() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "releaseAll")
        releasePlayerInner()
    }

    /**
     * Does nothing unless playId is the one loaded now.
     */
    fun releasePlay(playId: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "releasePlay playId=$playId")
        if (currentPlayId != playId) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "releasePlay playId is not playing, return")
            return
        }
        releasePlayerInner()
    }

    /**
     * Releases only when both the play id and the parsed path match what is loaded, so a stale
     * request for another file leaves playback alone.
     */
    fun releasePlayerIfSamePath(playId: String, playPath: String) {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "releasePlayerIfSamePath playId=$playId, parse=${playPath.toUri()}," +
                "playUri=$currentUri"
        )
        if (isPathSameWithPlayer(playId, playPath)) {
            releasePlay(playId)
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "releasePlayerIfSamePath not in play state")
        }
    }

    fun isPlaying(playId: String): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isPlaying playId=$playId")
        if (currentPlayId != playId) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isPlaying playId is not playing, return")
            return false
        }
        return isPlaying()
    }

    /**
     * MediaPlayer.isPlaying can throw in an invalid state; any throw is reported as not playing.
     */
    fun isPlaying(): Boolean {
        return try {
            mediaPlayer?.isPlaying ?: false
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "isPlayingInner error ${e.message} ")
            false
        }
    }

    /**
     * True for states 1, 2 and 3 under the given id; any other state, such as 6 after a reset,
     * gives false even if the id matches.
     */
    fun isCurrentPlayId(playId: String): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isCurrentPlayID playId=$playId")
        return if (currentPlayId != playId) {
            false
        } else {
            when (playState.value) {
                1, 2, 3 -> true
                else -> false
            }
        }
    }

    private fun isPathSameWithPlayer(playId: String, parse: String): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isPathSameWithPlayer playId=$playId")
        return if (currentPlayId != playId) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isPathSameWithPlayer playId is not play state return")
            false
        } else {
            parse.toUri() == currentUri
        }
    }

    /**
     * Returns 0 for any id other than the loaded one, as does getCurrentPosition below.
     */
    fun getTotalDuration(playId: String): Long {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getTotalDuration playId=$playId")
        return if (currentPlayId != playId) {
            0L
        } else {
            getTotalDurationInner()
        }
    }

    fun getCurrentPosition(playId: String): Long {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getCurrentPosition playId=$playId")
        return if (currentPlayId != playId) {
            0L
        } else {
            getCurrentPositionInner().apply {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "value = $this")
            }
        }
    }

    private fun getTotalDurationInner(): Long {
        return try {
            mediaPlayer?.duration?.toLong() ?: 0L
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "getTotalDurationInner error ${e.message}")
            0L
        }
    }

    private fun getCurrentPositionInner(): Long {
        return try {
            mediaPlayer?.currentPosition?.toLong() ?: 0L
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "getCurrentPosition error ${e.message} ")
            0L
        }
    }

    /**
     * Ticks on a Timer thread every 1000 ms, starting at once. Each tick posts position and
     * duration to the main handler. As soon as the player is no longer playing, the task cancels
     * its own timer, so a pause or completion stops ticking even without stopTimer.
     */
    private fun startTimer() {
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "startTimer...")
        progressTimer = Timer().also { timer ->
            timer.schedule(
                object : java.util.TimerTask() {
                    override fun run() {
                        if (!isPlaying()) {
                            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "startTimer isNotPlaying return")
                            timer.cancel()
                            return
                        }
                        progressHandler?.let { handler ->
                            val message = Message.obtain()
                            val data = android.os.Bundle()
                            data.putLong(PLAY_TIME, getCurrentPositionInner())
                            data.putLong(PLAY_TOTAL, getTotalDurationInner())
                            message.data = data

                            handler.sendMessage(message)
                        }
                    }
                },
                0,
                1000,
            )
        }
    }

    /**
     * Cancels only the timer most recently stored in progressTimer.
     */
    private fun stopTimer() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "stopTimer")
        progressTimer?.cancel()
    }

    /**
     * Handle the error for MediaPlayer
     */
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        NoteLoggers.untitledLogger.log(Log.WARN, TAG, " onError,what:$what,extra:$extra")
        onMediaPlayerError(extra)
        // Returning false tells MediaPlayer that the error was not handled here.
        return false
    }

    /**
     * Handle the error for MediaPlayer
     * @param errCode error code
     */
    private fun onMediaPlayerError(errCode: Int) {
        NoteLoggers.untitledLogger.error(TAG, "onMediaPlayerError")
        // The release happens before callbacks run, and releasePlayerInner clears currentPlayId,
        // so the id is kept beforehand for the lookup below.
        val playId = currentPlayId
        releasePlayerInner()
        callbackMap[playId]?.forEach { callback ->
            callback.onPlayError(errCode)
        }
    }

    /**
     * Callbacks receive Int.MAX_VALUE instead of a MediaPlayer extra code for failures raised
     * inside this manager.
     */
    private fun reportPlayError() {
        onMediaPlayerError(Int.MAX_VALUE)
    }

    /**
     * Listen to update the play state for MediaPlayer
     */
    override fun onCompletion(mp: MediaPlayer?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onCompletion ACTION_COMPLETE")
        // State 4 is sent before the reset so that callbacks, and the notification unbinding in
        // onPlayStateChanged, see completion under the finished play id.
        onPlayStateChanged(4)
        // The attach id is looked up before resetPlayerInner clears currentUri.
        val uri = currentUri
        val attachId = uri?.let {
            uriAttachIdMap[uri.toString()]
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "resetPlaySeekTime#seek# ")

        // Zeroing the cached position makes the next doStartToPlay for this attachment start from
        // the beginning.
        attachId?.let { seekCacheMap[it] = Pair(0, 0) }
        resetPlayerInner()
    }

    /**
     * Exposed to Java as updatePlayState.
     */
    @JvmStatic @JvmName("updatePlayState")
    internal fun onPlayStateChanged(playState: Int) {
        // LiveData.setValue is allowed only on the main thread, so calls from other threads, such
        // as the binder thread for notification actions, use postValue instead.
        if (Looper.getMainLooper()?.thread?.id == Thread.currentThread().id) {
            this.playState.value = playState
        } else {
            this.playState.postValue(playState)
        }
        // 2: playing
        if (!isServiceBound && playState == 2) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, " bindNotificationService")
            // With appContext null, the bind is skipped and state 2 is not shown in a
            // notification.
            val intent = Intent(appContext, AudioPlayNotificationService::class.java)
            appContext?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
        NoteLoggers.untitledLogger.log(Log.WARN, TAG, " onPlayStateChanged state=$playState")
        // 4: completed
        if (playState == 4) {
            releaseNotificationService()
        } else {
            notificationService?.buildNotification(null, null, playState)
        }
        // Dispatch uses currentPlayId at the moment of the call, which is why the release and
        // reset paths call this before clearing the id.
        callbackMap[currentPlayId]?.forEach { callback ->
            callback.onPlayerStatusChanged(playState)
        }
    }

    /**
     * Runs on the main thread from timer messages. Besides updating the notification and
     * callbacks, it stores (progress, total) in seekCacheMap under the attach id of the current
     * uri. A later doStartToPlay or getSeekPairByAttachId can then resume from there.
     */
    private fun onProgressChanged(progress: Long, total: Long) {
        NoteLoggers.untitledLogger.log(Log.WARN, TAG, "onProgressChanged#,progress:$progress,total:$total")
        notificationService?.buildNotification(progress, total, playState.value)
        callbackMap[currentPlayId]?.forEach { callback ->
            callback.onProgressChanged(progress, total)
        }
        currentUri?.let { uri ->
            val attachId = uriAttachIdMap[uri.toString()]
            attachId?.let {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateCacheUsePlayUri#seek# $progress,$total")
                if (total == 0L) {
                    NoteLoggers.untitledLogger.error(TAG, "updateCacheUsePlayUri# attachId:$attachId uri:$uri")
                }
                // A zero total is logged as an error but still cached.
                seekCacheMap[it] = Pair(progress, total)
                // Returns early so the no-cache error below is logged only when the uri has no
                // attach id.
                return
            }
        }
        NoteLoggers.untitledLogger.error(TAG, "updateCacheUsePlayUri# no cache: $currentUri")
    }

    /**
     * Receives the notification's button presses and forwards them to the manager's public methods
     * for the current play id.
     */
    private class PlayActionListener : AudioPlayNotificationService.PlaybackControlListener {
        override fun onClickPause() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onClickPause")
            pausePlay(currentPlayId)
        }

        override fun onClickStart() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onClickStart")
            doStartToPlay()
        }

        override fun onClickStop() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onClickStop")
            // Unbinds first; releasePlay then reaches releaseNotificationService again, which does
            // nothing because isServiceBound is already false.
            releaseNotificationService()
            releasePlay(currentPlayId)
        }
    }

    /**
     * Needs both the bound flag and a service reference. stopForeground(true) also removes the
     * notification. unbindService can throw if the connection is no longer registered, which is
     * caught.
     */
    private fun releaseNotificationService() {
        if (isServiceBound && notificationService != null) {
            notificationService?.stopForeground(true)
            try {
                appContext?.unbindService(serviceConnection)
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.error(TAG, "unbindService error ${e.message}")
            }
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "mNotificationService unbindService")
            notificationService = null
            isServiceBound = false
        }
    }

    /**
     * Uses the given attach id, or the one mapped from currentUri, and returns the first element
     * of its cached pair, or 0 when there is no id or entry.
     */
    private fun getSeekTime(attachId: String? = null): Long {
        val id = attachId ?: currentUri?.let { uriAttachIdMap[it.toString()] }
        return id?.let { seekCacheMap[it]?.first } ?: 0L
    }

    private fun requestAudioFocus() {
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "requestAudioFocus: STREAM_MUSIC")
        audioFocusManager?.requestAudioFocus()
    }

    // 进行seek操作
    private fun doSeekTime(timeMillis: Long) {
        try {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "doSeekTime: $timeMillis")
            if (timeMillis in 0 until getTotalDurationInner()) {
                mediaPlayer?.seekTo(timeMillis.toInt())
            } else {
                mediaPlayer?.seekTo(0)
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "doSeekTime: ${e.message}")
        }
    }

    /**
     * Uses its own temporary MediaPlayer on the IO dispatcher, so the shared player and its state
     * are never touched. It returns 0 for a blank path or on any failure, and the temporary player
     * is always released since exceptions are caught inside apply.
     */
    suspend fun loadAudioFileDuration(context: Context, audioFilePath: String?): Long {
        return withContext(Dispatchers.IO) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "loadDuration")
            if (audioFilePath.isNullOrBlank()) {
                return@withContext 0L
            }
            val uri = Uri.fromFile(File(audioFilePath))
            if (uri == null) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "loadDuration,Uri.parse null")
                return@withContext 0L
            }
            var value = 0L
            val player = MediaPlayer().apply {
                try {
                    reset()
                    setDataSource(context.applicationContext, uri)
                    prepare()
                    value = duration.toLong()
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "loadDuration,duration=$value")
                } catch (e: Throwable) {
                    NoteLoggers.untitledLogger.error(TAG, "loadDuration error: ${e.message}")
                }
            }
            player.release()

            value
        }
    }

    /**
     * Links a play uri string to its attach id. onProgressChanged, onCompletion and getSeekTime
     * use it to reach the seekCacheMap entry from currentUri.
     */
    fun setUriAttachIdMap(attachId: String, playUri: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setUriAttachIdMap# attachId:$attachId -- playUri:$playUri")
        if (uriAttachIdMap[attachId] == null) {
            uriAttachIdMap[playUri] = attachId
        }
    }

    /**
     * A null attach id is ignored; the pair replaces any earlier entry.
     */
    fun cacheSeekByAttachId(attachId: String?, pair: Pair<Long, Long>) {
        if (pair.first == 0L) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "cacheSeekByAttachId#seek# ${pair.first}" + " , " + "${pair.second}")
        }
        if (attachId != null) {
            seekCacheMap[attachId] = pair
        }
    }

    fun getSeekTimeByAttachId(attachId: String?): Long {
        return attachId?.let { seekCacheMap[it]?.second } ?: 0L
    }

    /**
     * Returns null when no attach id can be found, or when nothing is cached for it.
     */
    fun getSeekPairByAttachId(attachId: String?): Pair<Long, Long>? {
        val id = attachId ?: currentUri?.let { uriAttachIdMap[it.toString()] }
        return id?.let {
            seekCacheMap[it] ?: return@let null
        }
    }

    /**
     * Always false before checkInitManager creates the focus manager. When hasFocus is false and
     * the audio mode is MODE_IN_CALL or MODE_IN_COMMUNICATION, it sets hasFocus to true. Whenever
     * hasFocus is true, it queues the in-call toast and returns true, which makes the start and
     * seek entry points return early.
     */
    fun isInCallMode(): Boolean {
        return audioFocusManager?.run {
            if (!hasFocus) {
                audioManager?.mode.apply {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "AudioFocusManager", "AudioManager State $this")
                    if (this == AudioManager.MODE_IN_CALL || this == AudioManager.MODE_IN_COMMUNICATION) {
                        hasFocus = true
                    }
                }
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, "AudioFocusManager", "isInCallMode $hasFocus")
            if (hasFocus) {
                progressHandler.sendMessage(progressHandler.obtainMessage(ACTION_IN_CALL))
                true
            } else {
                false
            }
        } ?: false
    }

    private const val TAG = "AudioPlayerManager"

    private const val PLAY_TIME = "progress"
    private const val PLAY_TOTAL = "total"

    /**
     * Message code for the in-call toast; it differs from the what value of 0 used by timer
     * progress messages.
     */
    private const val ACTION_IN_CALL = 1
}
