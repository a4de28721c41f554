/*
 * Drives the floating audio playback bar shown over a rich note. It inflates the bar from a
 * ViewStub on first need, fades it in and out, and keeps its seek bar, time labels and play button
 * in step with AudioPlayerManager. Playback is keyed by the fragment's audioPlayViewModel.uuid.
 * The view model's currentDuration and totalDuration are the shared position state that seek bar
 * drags, mark taps, errors and restarts all read and write. The adapter starts playback through
 * onClickPlayVoiceAttachmentListener, which registers audioPlayerCallback; player events then flow
 * back into the bar and into the adapter via onVoicePlayStateChanged.
 */
package com.nearme.note.activity.richedit

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Intent
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import androidx.core.view.marginStart
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.seekbar.COUISeekBar
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailActivity
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment
import com.nearme.note.export.attachmentSize
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
import com.nearme.note.thirdlog.AigcSharedPreferenceUtil
import com.nearme.note.thirdlog.ThirdLogNoteBuildHelper
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DensityHelper
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.ScreenUtil
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.durationInMsFormatTimeExclusive
import com.nearme.note.view.AudioTimeTextView
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.audioplayer.AudioPlayerCallback
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.data.ThirdLogMark
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.setEnlargeViewTouchDelegate
import com.oplus.statistics.OplusTrack
import com.nearme.note.model.RichNoteRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.view.ViewGroup.MarginLayoutParams

/**
 * Holds no player of its own: every play, pause, seek and release goes through AudioPlayerManager
 * with the fragment's play uuid, and every view it touches comes from the fragment's layout.
 */
class NoteViewEditAudioPlayHelper(private val fragment: NoteViewEditFragment) {

    /**
     * The audio and lyric URIs stay empty until setPlayInfo, onClickPlay or setVoiceLrcUri
     * supplies them; start and seekTo pass voiceUri exactly as stored.
     */
    private var voiceUri = ""
    private var voiceLrcUri = ""

    /**
     * Root of the inflated bar. It is null until the ViewStub is inflated, and
     * updateTopViewVisibility treats that null as the signal to call initCardView. The child view
     * fields below are also null until then, so every access to them is null-safe.
     */
    private var voiceTopControllerView: View? = null
    private var voiceBack: ImageView? = null
    private var voiceDetail: ImageView? = null
    private var voiceSeekbar: COUISeekBar? = null
    private var voicePlayImage: ImageView? = null
    private var voiceCurrentTime: AudioTimeTextView? = null
    private var voiceTotalTime: AudioTimeTextView? = null
    /**
     * isShowing and isHiding keep a fade in the same direction from restarting while one is
     * running. Each is cleared in its animator's onAnimationEnd, which Android also calls after
     * cancel.
     */
    private var isShowing = false
    private var isHiding = false
    /**
     * True while the user drags the seek bar, so player progress callbacks stop overwriting the
     * thumb and the current time label.
     */
    private var isSeekingProgress = false
    /**
     * Last values passed to setAudioType, cached so initCardView can reapply the detail button
     * visibility once the bar exists.
     */
    private var audioType = 0
    private var lrcIsExist = false
    /**
     * Kept so a fade in one direction can cancel the other, and so onDestroy can stop both.
     */
    private var animationIn: ObjectAnimator? = null
    private var animationOut: ObjectAnimator? = null

    companion object {
        private const val TAG = "NoteViewEditAudioPlayHelper"
        private const val PLAY = "play"
        private const val PAUSE = "pause"
        /**
         * Fade length in milliseconds for both showing and hiding the bar.
         */
        const val ALPHA_DURATION = 167L
    }

    /**
     * In practice this completes once per helper. After the ViewStub inflates it leaves the
     * hierarchy, so a later lookup finds nothing and inflate is null. Any throw is only logged,
     * which leaves the fields null so callers silently do nothing.
     */
    private fun initCardView() {
        val logi = NoteLoggers.COMMON
        try {
            logi.d(TAG, "initCardView in...")
            // fragment.view can be null before the view is created or after it is destroyed. Then
            // inflate is null, the root stays null, and the next show request tries again.
            val inflate = fragment.view?.findViewById<ViewStub?>(R.id.play_pop_controller_view)?.inflate()
            if (inflate != null) {
                voiceBack = inflate.findViewById<ImageView>(R.id.voice_back)
                voiceDetail = inflate.findViewById<ImageView>(R.id.voice_control_detail)
                voiceSeekbar = inflate.findViewById<COUISeekBar>(R.id.voice_seekbar)
                voicePlayImage = inflate.findViewById<ImageView>(R.id.voice_pause)
                voiceCurrentTime = inflate.findViewById<AudioTimeTextView>(R.id.voice_current_time)
                voiceTotalTime = inflate.findViewById<AudioTimeTextView>(R.id.voice_total_time)
            }
            voiceTopControllerView = inflate
            logi.d(TAG, "initCardView in... view==null:${voiceTopControllerView == null}")
            voiceDetail?.apply {
                contentDescription = ThirdLogNoteBuildHelper.thirdLogNoteTitle(fragment.mViewModel.sPeechLogInfo?.speechType)
            }
            // Seeds the seek bar from the player's live duration and position, so a bar inflated
            // mid-playback does not start at zero.
            voiceSeekbar?.apply {
                with(AudioPlayerManager) {
                    val total = getTotalDuration(fragment.audioPlayViewModel.uuid).toInt()
                    val current = getCurrentPosition(fragment.audioPlayViewModel.uuid).toInt()
                    max = total
                    progress = current
                }
            }
            voiceBack?.let {
                it.setEnlargeViewTouchDelegate()
            }
            voiceDetail?.let {
                it.setEnlargeViewTouchDelegate()
            }
            voicePlayImage?.let {
                it.setEnlargeViewTouchDelegate()
            }
            // Reapplies the cached type so a detail visibility set before inflation takes effect
            // on the new view.
            setAudioType(audioType, lrcIsExist)
            initListener()
        } catch (e: Throwable) {
            NoteLoggers.COMMON.d(TAG, "initCardView ${e.message}")
        }
    }

    private fun initListener() {
        NoteLoggers.COMMON.d(TAG, "initListener in...")
        voiceDetail?.setOnClickListener {
            // The detail screen opens only when MultiClickFilter reports the tap as effective.
            // needError defaults to false when there is no speech log info.
            if (MultiClickFilter.isEffectiveClick()) {
                val needError = fragment.mViewModel.sPeechLogInfo?.needShowError() ?: false
                val folderGuid = fragment.mViewModel.mRichData?.metadata?.folderGuid
                startDetailActivity(needError, folderGuid)
            }
        }
        voicePlayImage?.setOnClickListener {
            // Posting defers the toggle to a later turn of the message loop instead of running it
            // inside the click dispatch.
            it.post {
                onPlayButtonCLicked()
            }
        }
        voiceBack?.setOnClickListener {
            // Closing the bar releases the player and rewinds the stored position to 0, so the
            // next play starts from the beginning. mVoiceType goes back to 0, the value that
            // onClickPlay replaces with 2.
            releasePlay()
            fragment.audioPlayViewModel.currentDuration = 0
            fragment.mViewModel.mVoiceType.value = 0
        }
        setOnSeekBarChangeListener()
    }

    private fun setOnSeekBarChangeListener() {
        NoteLoggers.COMMON.d(TAG, "setOnSeekBarChangeListener in...")
        voiceSeekbar?.setOnSeekBarChangeListener(object : COUISeekBar.OnSeekBarChangeListener {
            // Reached whenever the bar's progress changes, not only from the user, so the time
            // labels follow the bar during drags.
            override fun onProgressChanged(seekBar: COUISeekBar?, progress: Int, fromUser: Boolean) {
                if (seekBar != null) {
                    updateTextViewTime(progress.toLong(), seekBar.max.toLong(),"onProgressChanged")
                }
            }

            override fun onStartTrackingTouch(seekBar: COUISeekBar?) {
                NoteLoggers.COMMON.d(TAG, "onStartTrackingTouch....")
                // Set at the start of a drag so that player updates cannot fight the user's thumb
                // until onStopTrackingTouch clears it.
                isSeekingProgress = true
                fragment.context?.let {
                    OplusTrack.onCommon(
                        it,
                        "2001031",
                        "sliding",
                        null
                    )
                    NoteLoggers.SPEECH.d("SpeechStatisticsUtils", "setEventVoiceProgressBarSliding ")
                }
            }

            override fun onStopTrackingTouch(seekBar: COUISeekBar?) {
                NoteLoggers.COMMON.d(TAG, "onStopTrackingTouch....")
                isSeekingProgress = false
                // A null seek bar falls back to position 0.
                doAfterStopTrackingTouch(seekBar?.progress ?: 0)
            }
        })
    }

    /**
     * Stores the chosen position in the view model. When playing it seeks at once; otherwise
     * onPlayButtonCLicked later starts from this stored position. Example: drag to 30000 while
     * paused, then press play, and start receives 30000.
     */
    fun doAfterStopTrackingTouch(progress: Int) {
        fragment.audioPlayViewModel.currentDuration = progress.toLong()
        if (AudioPlayerManager.isPlaying(fragment.audioPlayViewModel.uuid)) {
            AudioPlayerManager.seekTo(fragment.audioPlayViewModel.uuid,voiceUri, progress.toLong())
        }
    }

    /**
     * 按当前进度和播放状态刷新播放条
     */
    private fun updatePlayerView() {
        // Reads the position from the view model rather than from the player, so the bar shows the
        // last stored currentDuration.
        val isPlaying = AudioPlayerManager.isPlaying(fragment.audioPlayViewModel.uuid)
        val progress = fragment.audioPlayViewModel.currentDuration
        val duration = fragment.audioPlayViewModel.totalDuration
        NoteLoggers.COMMON.d(TAG, "updatePlayerView,$progress/$duration,isPlaying=$isPlaying")
        voiceSeekbar?.progress = progress.toInt()
        voiceSeekbar?.max = duration.toInt()
        updateTextViewTime(progress, duration,"updatePlayerView")
        setPlayOrPauseImg(isPlaying)
    }

    /**
     * 更新进度条的最大值和进度
     */
    private fun updateProgress(progress: Int, total: Int) {
        NoteLoggers.COMMON.d(TAG, "updateProgress,$progress/$total")
        voiceSeekbar?.max = total
        voiceSeekbar?.progress = progress
    }

    private fun updateTextViewTime(progress: Long, total: Long,from:String) {
        NoteLoggers.COMMON.d(TAG, "updateTextViewTime,$progress/$total,from=$from")
        voiceCurrentTime?.setTimeText(progress.durationInMsFormatTimeExclusive())
        voiceTotalTime?.setTimeText(total.durationInMsFormatTimeExclusive())
    }

    /**
     * 更新播放条状态
     */
    private fun updateTopViewVisibility(needVisible: Boolean,from:String) {
        NoteLoggers.COMMON.d(TAG, "updateTopViewVisibility,from=$from,needVisible=$needVisible")
        // Inflation happens only on a request to show; a hide request before inflation does
        // nothing.
        if (voiceTopControllerView == null && needVisible) {
            initCardView()
        }
        voiceTopControllerView?.let { view ->
            if (needVisible) {
                updatePlayerView()
                // Controls are enabled before the fade so taps work as soon as the bar starts to
                // appear. The hide branch disables them first, so a bar that is fading out cannot
                // be tapped.
                view.isEnabled = true
                voiceBack?.isClickable = true
                voiceDetail?.isClickable = true
                voiceSeekbar?.isEnabled = true
                voicePlayImage?.isClickable = true
                // Skips the fade when one is already running or the bar is already fully opaque.
                // For example, repeated status callbacks while the bar is visible only refresh its
                // contents above.
                if (!isShowing && 1F != view.alpha) {
                    isShowing = true
                    NoteLoggers.COMMON.d(TAG, "updateTopViewVisibility,showing")
                    // Margins are set before the fade, so the bar appears already in its final
                    // position.
                    if (ConfigUtils.isSupportOverlayPaint) {
                        setFullOSViewMargin()
                    } else {
                        setLightOSViewMargin()
                    }
                    val scaleY = PropertyValuesHolder.ofFloat("alpha", 1.0f)
                    // Cancels any running fade-out so the two animators do not fight over alpha;
                    // the fade-in then starts from whatever alpha the fade-out reached.
                    animationOut?.cancel()
                    val animIn = ObjectAnimator.ofPropertyValuesHolder(view, scaleY).apply {
                        interpolator = COUIEaseInterpolator()
                        duration = ALPHA_DURATION
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animation: Animator) {
                                isShowing = false
                            }

                            override fun onAnimationStart(animation: Animator) {
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }
                        })
                    }
                    animIn.start()
                    animationIn = animIn
                } else {
                    NoteLoggers.COMMON.d(TAG, "updateTopViewVisibility,return")
                }
            } else {
                view.isEnabled = false
                voiceBack?.isClickable = false
                voiceDetail?.isClickable = false
                voicePlayImage?.isClickable = false
                voiceSeekbar?.isEnabled = false
                // Mirrors the show branch: no fade when the bar is already hiding or its alpha is
                // already 0.
                if (!isHiding && 0F != view.alpha) {
                    isHiding = true
                    NoteLoggers.COMMON.d(TAG, "updateTopViewVisibility,isHiding")
                    val scaleY = PropertyValuesHolder.ofFloat("alpha", 0f)
                    // Stops an unfinished fade-in; that animator's end listener then clears
                    // isShowing.
                    animationIn?.cancel()
                    val animOut = ObjectAnimator.ofPropertyValuesHolder(view, scaleY).apply {
                        interpolator = COUIEaseInterpolator()
                        duration = ALPHA_DURATION
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animation: Animator) {
                                isHiding = false
                            }

                            override fun onAnimationStart(animation: Animator) {

                            }

                            override fun onAnimationCancel(animation: Animator) {

                            }

                            override fun onAnimationRepeat(animation: Animator) {

                            }
                        })
                    }
                    animOut.start()
                    animationOut = animOut
                } else {
                    NoteLoggers.COMMON.d(TAG, "updateTopViewVisibility, return alpha == 0F")
                }
            }
        }
    }

    /**
     * 根据适配器判断是否显示顶部播放条，不需要显示时按 checkUiVisibility 决定是否隐藏
     */
    fun checkShowTopControllerView(
        from: String,
        checkUiVisibility: Boolean = false
    ) {
        // The adapter decides whether the bar is needed. With checkUiVisibility left at false, a
        // negative answer leaves the bar as it is, so only callers that pass true can hide it
        // here.
        if (fragment.mAdapter?.checkTopPlayViewVisible() == true) {
            updateTopViewVisibility(true, "checkShowTopControllerView : $from")
        } else {
            NoteLoggers.COMMON.d(TAG, "checkShowTopControllerView,do not need visible,return")
            if (checkUiVisibility) {
                updateTopViewVisibility(false, "checkShowTopControllerView : $from")
            }
        }
    }

    /**
     * 设置播放暂停按钮图标
     */
    private fun setPlayOrPauseImg(isPlay: Boolean) {
        NoteLoggers.COMMON.d(TAG, "setPlayOrPauseImg $isPlay")
        // The playing drawable shows while audio plays. The talkback text names the action a tap
        // will perform: pause while playing, play otherwise.
        val resId = if (isPlay) R.drawable.ic_voice_playing else R.drawable.ic_voice_start
        try {
            voicePlayImage?.apply {
                setImageResource(resId)
                contentDescription =
                    if (isPlay) context.getString(R.string.talkback_pause) else context.getString(R.string.talkback_play)
            }
        } catch (e: Throwable) {
            NoteLoggers.COMMON.e(TAG, "setPlayOrPauseImg error:${e.message}")
        }
    }

    /**
     * 播放按钮点击
     */
    fun onPlayButtonCLicked() {
        NoteLoggers.COMMON.d(TAG, "onPlayButtonCLicked in...")
        // Toggles on the player's live state. A resume passes the stored currentDuration, which
        // seek bar drags, mark taps and errors may have changed while paused.
        if (AudioPlayerManager.isPlaying(fragment.audioPlayViewModel.uuid)) {
            AudioPlayerManager.pause(fragment.audioPlayViewModel.uuid,false)
            StatisticsUtils.setEventCallSummaryAudioPlayOrPause(MyApplication.getAppContext(), PLAY)
        } else {
            AudioPlayerManager.start(
                fragment.audioPlayViewModel.uuid,
                voiceUri,
                fragment.audioPlayViewModel.currentDuration
            )
            StatisticsUtils.setEventCallSummaryAudioPlayOrPause(MyApplication.getAppContext(), PAUSE)
        }
    }

    /**
     * Created lazily, so the adapter always gets the same listener instance from this helper.
     */
    val onClickPlayVoiceAttachmentListener by lazy {
        object : RichAdapter.OnClickPlayVoiceAttachmentListener {
            override fun onClickPlay(voiceUri: String, voiceLrcUri: String) {
                // The URIs are stored before the playing check, so even a tap ignored during
                // playback changes the URIs used by later seeks and restarts.
                this@NoteViewEditAudioPlayHelper.voiceLrcUri = voiceLrcUri
                this@NoteViewEditAudioPlayHelper.voiceUri = voiceUri
                if (AudioPlayerManager.isPlaying(fragment.audioPlayViewModel.uuid)) {
                    NoteLoggers.COMMON.w(TAG, "onClickPlay isplaying return")
                    return
                }
                NoteLoggers.COMMON.d(TAG, "onClickPlay in...")
                // The callback is registered before start is called, so it is already in place for
                // any events that start produces.
                checkShowTopControllerView("onClickPlay")
                fragment.audioPlayViewModel.registerTempCallBack(audioPlayerCallback)
                fragment.mViewModel.mVoiceType.value = 2
                AudioPlayerManager.initService(MyApplication.application)
                AudioPlayerManager.start(fragment.audioPlayViewModel.uuid, voiceUri, fragment.audioPlayViewModel.currentDuration)
                StatisticsUtils.setEventCallSummaryAudioPlayOrPause(MyApplication.getAppContext(), PLAY)
            }

            /**
             * Lets the adapter ask the bar to resync its icon with the player's current state.
             */
            override fun onSetImageDrawable() {
                setPlayOrPauseImg(AudioPlayerManager.isPlaying(fragment.audioPlayViewModel.uuid))
            }
        }
    }

    /**
     * Created lazily, so registerTempCallBack always receives the same object. Each event also
     * notifies the adapter, keeping the in-note voice card in sync.
     */
    val audioPlayerCallback by lazy {
        object : AudioPlayerCallback {
            /**
             * Syncs the bar's maximum and thumb with the position and duration reported when the
             * callback is registered.
             */
            override fun onRegisterCallback(progress: Long, total: Long) {
                val currentTime = progress
                val totalDuration = total
                NoteLoggers.COMMON.d(
                    TAG,
                    "onRegisterCallback currentTime=$currentTime ,totalDuration=$totalDuration"
                )
                voiceSeekbar?.max = totalDuration.toInt()
                voiceSeekbar?.progress = currentTime.toInt()
                fragment.mAdapter?.onVoicePlayStateChanged()
            }

            override fun onProgressChanged(progress: Long, total: Long) {
                // The view model position updates even during a drag. The thumb and label are left
                // alone, so the user's drag wins until onStopTrackingTouch.
                fragment.audioPlayViewModel.currentDuration = progress
                fragment.mAdapter?.onVoicePlayStateChanged()
                voiceSeekbar?.max = total.toInt()
                if (!isSeekingProgress) {
                    voiceCurrentTime?.setTimeText(progress.durationInMsFormatTimeExclusive())
                    voiceSeekbar?.progress = progress.toInt()
                }
            }

            override fun onPlayerStatusChanged(playStatus: Int) {
                NoteLoggers.COMMON.d(TAG, "audioPlayerCallback,onPlayerStatusChanged $playStatus")
                // Each status change re-checks whether the bar should be shown; this call never
                // hides it.
                checkShowTopControllerView("onPlayerStatusChanged playStatus = $playStatus")
                fragment.mAdapter?.onVoicePlayStateChanged()
                when (playStatus) {
                    // Status 2 is the only case that shows the playing icon; every other status
                    // shows the start icon.
                    2 -> {
                        setPlayOrPauseImg(true)
                    }

                    // 进度移到结尾
                    4 -> {
                        setPlayOrPauseImg(false)
                        // Pins the stored position to the loaded duration, so a later play passes
                        // totalDuration to start.
                        val duration = fragment.audioPlayViewModel.totalDuration
                        fragment.audioPlayViewModel.currentDuration = duration
                        if (!isSeekingProgress) {
                            voiceSeekbar?.progress = duration.toInt()
                            voiceCurrentTime?.setTimeText(duration.durationInMsFormatTimeExclusive())
                        }
                    }

                    // 进度归零
                    5 -> {
                        setPlayOrPauseImg(false)
                        if (!isSeekingProgress) {
                            voiceSeekbar?.progress = 0
                            voiceCurrentTime?.setTimeText(0L.durationInMsFormatTimeExclusive())
                        }
                    }

                    else -> {
                        setPlayOrPauseImg(false)
                    }
                }
            }

            /**
             * Stores the real duration, which updatePlayerView, the end status and the detail
             * screen read. It then redraws the bar and labels with the stored position against
             * that duration.
             */
            override fun onLoadedDuration(duration: Long) {
                NoteLoggers.COMMON.d(TAG, "audioPlayerCallback,onLoadedDuration $duration")
                fragment.audioPlayViewModel.totalDuration = duration
                fragment.mAdapter?.onVoicePlayStateChanged()
                updateProgress(fragment.audioPlayViewModel.currentDuration.toInt(), duration.toInt())
                updateTextViewTime(fragment.audioPlayViewModel.currentDuration, duration,"onLoadedDuration")
            }

            override fun onPlayError(resultCode: Int) {
                NoteLoggers.COMMON.d(TAG, "audioPlayerCallback,onPlayError")
                // Rewinds the stored position so the next start begins at 0; the total duration
                // stays as loaded.
                fragment.audioPlayViewModel.currentDuration = 0
                updateTextViewTime(0L, fragment.audioPlayViewModel.totalDuration,"onPlayError")
                fragment.mAdapter?.onVoicePlayStateChanged()
            }
        }
    }

    /**
     * Jumps to a mark's relativelyTimestamp. The time labels and stored position change
     * immediately; the player seeks only while playing, and otherwise the next start uses the
     * stored position.
     */
    fun doMarkItemTouch(thirdLogMark: ThirdLogMark) {
        voiceSeekbar?.let {
            updateTextViewTime(thirdLogMark.relativelyTimestamp, it.max.toLong(),"doMarkItemTouch")
            NoteLoggers.COMMON.d(TAG, "time: ${thirdLogMark.relativelyTimestamp} max: ${it.max.toLong()}")
        }
        fragment.audioPlayViewModel.currentDuration = thirdLogMark.relativelyTimestamp
        if (AudioPlayerManager.isPlaying(fragment.audioPlayViewModel.uuid)) {
            AudioPlayerManager.seekTo(fragment.audioPlayViewModel.uuid,voiceUri, thirdLogMark.relativelyTimestamp)
        }
    }

    fun releasePlay() {
        NoteLoggers.COMMON.d(TAG, "releasePlay in...${fragment.audioPlayViewModel.uuid}")
        // Hides the bar before releasing, so its controls are already disabled when the player is
        // released.
        updateTopViewVisibility(false,"releasePlay")
        AudioPlayerManager.release(fragment.audioPlayViewModel.uuid)
    }

    fun setPlayInfo(voice: String, lrc: String) {
        NoteLoggers.COMMON.d(TAG, "setPlayInfo")
        this.voiceUri = voice
        this.voiceLrcUri = lrc
    }

    /**
     * Unlike setPlayInfo, this also passes the lyric URI on to the adapter.
     */
    fun setVoiceLrcUri(lrc: String) {
        this.voiceLrcUri = lrc
        fragment.mAdapter?.setVoiceLrcUri(lrc)
    }

    /**
     * The detail button shows only for type 9 with an existing lyric file; every other combination
     * sets it to GONE. If called before inflation, it only caches the values.
     */
    fun setAudioType(type: Int, isLrcExist: Boolean) {
        NoteLoggers.COMMON.d(TAG, "setAudioType in...type=$type,lrcIsExist=$isLrcExist")
        audioType = type
        lrcIsExist = isLrcExist
        var isShow = (type == 9) && isLrcExist
        voiceDetail?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Launches the detail screen with a snapshot of playback state and note metadata; showMark is
     * only forwarded as an extra.
     */
    fun startDetailActivity(needError: Boolean, folderGuid: String?, showMark: Boolean = false) {
        NoteLoggers.COMMON.d(
            TAG,
            "startDetailActivity,currentDuration=${fragment.audioPlayViewModel.currentDuration},totalDuration=${fragment.audioPlayViewModel.totalDuration},"
        )
        // Flagged before the launch, and the flag stays set even when the early return below skips
        // the launch.
        fragment.setClickAudioToDetail(true)
        if (needError) {
            val sPeechLogInfo = fragment.mViewModel.sPeechLogInfo
            sPeechLogInfo?.needShowError() = false
            sPeechLogInfo?.let {
                // Writes the speech log on the IO dispatcher within the fragment's lifecycle
                // scope.
                fragment.lifecycleScope.launch(Dispatchers.IO) { RichNoteRepository.updateSpeechLog(it) }
            }
        }
        val localId = fragment.mViewModel.mRichData?.metadata?.localId
        val updateTime = fragment.mViewModel.mRichData?.metadata?.updateTime
        val createTime = fragment.mViewModel.mRichData?.metadata?.createTime
        // Defaults to -1 when there is no rich data; updateTime likewise falls back to 0 below.
        val attachmentSize = fragment.mViewModel.mRichData?.attachmentSize() ?: -1
        val skinId = fragment.mViewModel.mRichData?.metadata?.skinId
        val title = fragment.mViewModel.mRichData?.title?.text.toString()
        fragment.aigcDetailLauncher?.launch(Intent(fragment.context,
            ThirdLogDetailActivity::class.java).apply {
            val info = ThirdLogDetailFragment.SyncInfo().apply {
                playUuid = fragment.audioPlayViewModel.uuid
                playUri = voiceUri
                lrcUri = voiceLrcUri
                playProgress = fragment.audioPlayViewModel.currentDuration
                audioDuration = fragment.audioPlayViewModel.totalDuration
                this.isPlaying = this@NoteViewEditAudioPlayHelper.isPlaying()
                phoneName = fragment.mViewModel.sPeechLogInfo?.phoneName
                phoneNumber = fragment.mViewModel.sPeechLogInfo?.phoneNumber
                // Because apply is inline, this return leaves startDetailActivity itself. With no
                // speech log info or no richNoteId, nothing is launched and no transition runs.
                errorCode = AigcSharedPreferenceUtil.getAsrError(
                    MyApplication.getAppContext(),
                    (fragment.mViewModel.sPeechLogInfo ?: return).richNoteId ?: return
                )
                this.localId = localId
                this.updateTime = updateTime ?: 0L
                this.attachmentSize = attachmentSize
                this.createTime = createTime
                this.skinId = skinId
                this.title = title
            }
            putExtra("syncInfo", info)
            putExtra("folder_guid", folderGuid)
            putExtra("local_id", fragment.mViewModel.mGUID)
            putExtra("content_speech_type",fragment.mViewModel.mRichData?.speechLogInfo?.speechType)
            putExtra("showMark",showMark)
        }, null)
        // Uses a bottom slide for the entering activity; 0 gives the exiting one no animation.
        fragment.activity?.overridePendingTransition(R.anim.anim_activity_bottom_enter, 0)
    }

    /**
     * Cancelling fires each animator's end listener, which also clears the show and hide flags.
     */
    fun onDestroy() {
        animationIn?.cancel()
        animationOut?.cancel()
    }

    fun peekVoiceLrcUri(): String {
        return voiceLrcUri
    }

    /**
     * 语音内容卡片正在播放和 播放条正在显示 同时为true
     */
    fun isPlayingAndShowing(): Boolean {
        NoteLoggers.COMMON.d(TAG, "isPlayingAndShowing,playId=${fragment.audioPlayViewModel.uuid}")
        return AudioPlayerManager.isAudioShowPlay(fragment.audioPlayViewModel.uuid)
    }

    /**
     * Read by startDetailActivity to fill SyncInfo.isPlaying.
     */
    private fun isPlaying(): Boolean {
        return AudioPlayerManager.isPlaying(fragment.audioPlayViewModel.uuid)
    }

    /*
     * 不支持覆盖涂鸦时播放条的边距设置
     */
    private fun setLightOSViewMargin() {
        NoteLoggers.COMMON.d(TAG, "setLightOSViewMargin twoPane=${fragment.twoPane}")
        // Example: a 16 px default margin on a single-pane pad with a 24 px pad margin gives 40 px
        // at both ends. Two-pane layouts and non-pad devices use the 16 px alone.
        val totalRes = fragment.resources.getDimensionPixelSize(R.dimen.audio_top_view_def_margin)
        val mLR =
            if (!fragment.twoPane) {
                totalRes + if (UiHelper.isDevicePad())
                    DensityHelper.getDefaultConfigDimension(
                        fragment.activity,
                        R.dimen.note_view_recycler_view_margin_for_pad
                    ) else 0
            } else {
                NoteLoggers.COMMON.d(TAG, "twoPane=true,mLR=$totalRes.totalMarginDef=$totalRes")
                totalRes
            }
        // The same value pads the back icon's start and the play icon's end, keeping the bar
        // symmetric.
        voiceBack?.updateLayoutParams<MarginLayoutParams> {
            marginStart = mLR
        }
        voicePlayImage?.updateLayoutParams<MarginLayoutParams> {
            marginEnd = mLR
        }
    }

    /*
     * 支持覆盖涂鸦时，按涂鸦内容的缩放比例设置播放条边距
     */
    private fun setFullOSViewMargin() {
        NoteLoggers.COMMON.d(TAG, "setFullOSViewMargin twoPane=${fragment.twoPane}")
        // Uses pixel offsets, whereas the light variant uses pixel sizes, so fractional dimensions
        // are truncated here instead of rounded.
        val d0 = fragment.resources.getDimensionPixelOffset(R.dimen.audio_top_view_def_margin)
        var d1 = fragment.resources.getDimensionPixelOffset(R.dimen.audio_top_view_detail_def_margin)
        var activityMargin = fragment.resources.getDimensionPixelOffset(R.dimen.audio_top_view_detail_def_margin)
        fragment.mCoverDoodlePresenter?.run {
            // Half the width left beside the doodle content: a 2000 px window with 1600 px content
            // gives 200 px. Without a presenter it keeps the default detail margin, which is
            // unused below.
            activityMargin = (CoverScaleRatio.getWindowBoundsWidth(fragment.activity)-mContentWidth)/2
        }
        var dd0 = d0.toFloat()
        fragment.mCoverDoodlePresenter?.run {
            // Example: d0 of 16 px, scale 1.5 and activityMargin 200 on a single-pane pad give 224
            // px; elsewhere the result is 24 px. With no presenter, d0 and d1 stay unscaled.
            dd0 = if(!fragment.twoPane&& UiHelper.isDevicePad())d0*mScale + activityMargin else d0*mScale
            d1 = (d1 * mScale).toInt()
        }
        voiceBack?.updateLayoutParams<MarginLayoutParams> {
            marginStart = dd0.toInt()
        }
        voicePlayImage?.updateLayoutParams<MarginLayoutParams> {
            marginEnd = dd0.toInt()
        }
        // The detail icon's end margin is adjusted only while it is visible: 0 on screens that are
        // not large, and the scaled d1 on large ones.
        voiceDetail?.run {
            if(visibility==View.VISIBLE){
                updateLayoutParams<MarginLayoutParams> {
                    marginEnd = if (!ScreenUtil.isLargeScreen(fragment.activity)) {
                        0
                    } else {
                        d1.toInt()
                    }
                }
            }
        }
        NoteLoggers.COMMON.d(
            TAG,
            "scale=${fragment.mCoverDoodlePresenter?.mScale},marginStart=${voiceBack?.marginStart},"
        )
    }
}
