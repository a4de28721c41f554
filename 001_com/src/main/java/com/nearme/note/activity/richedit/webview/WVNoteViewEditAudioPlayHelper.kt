/*
 * Plays a note's voice attachment from the web-view editor and drives a floating top controller
 * bar with a seek bar, time texts, and play/pause, back and detail buttons. All playback goes
 * through AudioPlayerManager, keyed by the view model's uuid, or by the picture attachment id when
 * seeking or syncing. A card click enters through onPlayClicked, which switches the current
 * attachment with setPlayInfo when the URI changes and then runs playNewAudio, playVoice and play.
 * play shows the bar, registers the lazily built player callback and starts the player off the
 * main thread, and the callback's events then move the seek bar, the time texts and the web card.
 * The bar's views are null until updateTopViewVisibility(true) first inflates the stub, so every
 * view access uses safe calls. The detail actions open either the recorder's exported playback
 * through IntentUtils.openRecordPlayBack, or the note's own detail screen or side fragment.
 */
package com.nearme.note.activity.richedit.webview

import com.nearme.note.activity.richedit.coverpaint.getCardTipsContent
import com.nearme.note.activity.richedit.coverpaint.getAsrAttachmentPath
import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Intent
import android.graphics.Rect
import android.media.MediaPlayer
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.seekbar.COUISeekBar
import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.garberex.responsiveui.config.UIConfig
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.aigc.SharePermissionHelper
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailActivity
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment
import com.nearme.note.common.hasSpeechAudioTipsNotShow
import com.nearme.note.common.playClickAdd
import com.nearme.note.common.setCallContentTipsFlagEnable
import com.nearme.note.export.attachmentSize
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
import com.nearme.note.speech.utils.AudioFileUtil
import com.nearme.note.speech.utils.SpeechStatisticsUtils
import com.nearme.note.thirdlog.AigcSPUtilHelper
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DensityHelper
import com.nearme.note.util.durationInMsFormatTimeExclusive
import com.nearme.note.util.filesDirAbsolutePath
import com.nearme.note.util.MetaDataUtils
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.RecordAppUtils
import com.nearme.note.util.ScreenUtil
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.AudioTimeTextView
import com.nearme.note.view.helper.IntentUtils
import com.nearme.note.view.helper.RecordPlayBackParams
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.audioplayer.PlayerCallback
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.osdk.proxy.OplusZoomWindowManagerProxy
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.statistic.AiEventStatistic
import com.oplus.note.statistic.RecordingStatistic
import com.oplus.note.utils.ToastUtils2
import com.oplus.note.utils.ViewPressFeedbackUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WVNoteViewEditAudioPlayHelper(internal val fragment: WVNoteViewEditFragment) {

    /**
     * The controller's views stay null until initCardView inflates the stub, so any update made
     * before the bar is first shown is silently skipped.
     */
    private var voiceTotalTime: AudioTimeTextView? = null
    internal var voiceCurrentTime: AudioTimeTextView? = null
    private var voiceDetail: ImageView? = null
    private var voicePlayImage: ImageView? = null
    private var voiceBack: ImageView? = null
    internal var voiceTopControllerView: View? = null
    internal var voiceSeekbar: COUISeekBar? = null
    /**
     * Both fades are kept so that starting one can cancel the other and onDestroy can stop both;
     * each new fade replaces the stored animator.
     */
    private var animationOut: ObjectAnimator? = null
    private var animationIn: ObjectAnimator? = null
    /**
     * Keyed by attachment id and filled by setHasMarks. setAudioType shows the detail button only
     * for an entry of true, while updateTopViewVisibility shows it unless the entry is false, so a
     * missing entry reads differently in the two places.
     */
    private var hasMark = HashMap<String, Boolean>()

    private var hasCallLogs = false
    /**
     * isShowing and isHiding are true only while a fade runs. They reset in onAnimationEnd, which
     * Android also calls after cancel, so a cancelled fade does not leave a flag stuck.
     */
    private var isShowing = false
    private var isHiding = false

    private var audioAttachment: Attachment? = null

    /**
     * onPlayClicked reads this for a click on the same URI: 0 plays the audio as new, 2 toggles
     * play and pause, and any other value does nothing.
     */
    var voiceType = 0

    /**
     * The path of the audio in use, empty until setPlayInfo first runs. An incoming URI that
     * differs from it means the user picked another recording.
     */
    internal var voiceUri = ""
    /**
     * The lrc URI for the current audio. The detail paths pass it to recordDataTransformHelper,
     * whose non-empty results replace it.
     */
    private var voiceLrcUri = ""
    private var lrcIsExist = false
    /**
     * Set through setAudioType. Type 9 makes play and detail wait for copied call-log files, and
     * type 10 makes onDetailClicked do nothing.
     */
    private var audioType = 0
    /**
     * Passed into every openRecordPlayBack call; onDestroy calls its revokeAllPermissions.
     */
    private var sharePermissionHelper: SharePermissionHelper = SharePermissionHelper(fragment.context)

    // The player's events move the seek bar, the time texts, the web audio card and the top
    // controller together.
    @Suppress("UNCHECKED_CAST")
    val audioPlayerCallback: PlayerCallback by lazy(WVAudioPlayHelperFunction(this, 0) as () -> PlayerCallback)

    /**
     * The bar is hidden before the player is released. updateTopViewVisibility(false) never
     * inflates the stub, so this is harmless when the bar was never shown.
     */
    fun releasePlay() {
        NoteLoggers.getLogger().d(TAG, "releasePlay in...${fragment.audioPlayViewModel.uuid}")
        updateTopViewVisibility(false, "releasePlay")
        AudioPlayerManager.releasePlay(fragment.audioPlayViewModel.uuid)
    }

    private fun isPlaying(): Boolean = AudioPlayerManager.isPlaying(fragment.audioPlayViewModel.uuid)

    /**
     * Despite the name, this only asks whether this uuid is the manager's current play id; it
     * checks neither the playing state nor the bar's visibility.
     */
    fun isPlayingAndShowing(): Boolean {
        NoteLoggers.getLogger().d(TAG, "isPlayingAndShowing,playId=${fragment.audioPlayViewModel.uuid}")
        return AudioPlayerManager.isCurrentPlayId(fragment.audioPlayViewModel.uuid)
    }
    /**
     * Cancelling runs the animators' end callbacks, which also clears isShowing and isHiding.
     */
    fun onDestroy() {
        animationIn?.cancel()
        animationOut?.cancel()
        sharePermissionHelper.revokeAllPermissions()
    }

    fun getCurrentAudioAttachment(): Attachment? = audioAttachment

    fun peekAudioType(): Int = audioType

    fun peekVoiceLrcUri(): String = voiceLrcUri

    fun setHasCallLogs(hasLogs: Boolean) {
        hasCallLogs = hasLogs
    }

    fun setVoiceLrcUri(lrc: String) {
        voiceLrcUri = lrc
    }

    /**
     * A ViewStub inflates only once, so the only caller runs this while voiceTopControllerView is
     * still null. runCatching logs any failure instead of throwing, which leaves the bar absent
     * while playback itself continues.
     */
    private fun initCardView() {
        runCatching {
            NoteLoggers.getLogger().d(TAG,"initCardView in...")
            voiceTopControllerView =
                fragment.view?.findViewById<ViewStub>(R.id.play_pop_controller_view)?.inflate()?.also {
                    voiceBack = it.findViewById(R.id.voice_back)
                    voiceDetail = it.findViewById(R.id.voice_control_detail)
                    voiceSeekbar = it.findViewById(R.id.voice_seekbar)
                    voicePlayImage = it.findViewById(R.id.voice_pause)
                    voiceCurrentTime = it.findViewById(R.id.voice_current_time)
                    voiceTotalTime = it.findViewById(R.id.voice_total_time)
                }
            NoteLoggers.getLogger().d(TAG,"initCardView in... view==null:${(voiceTopControllerView == null)}")
            voiceSeekbar?.let {
                // The bar may appear while audio is already playing, so the seek bar starts from
                // the manager's live position. A Long of milliseconds fits into an Int for
                // durations under about 24 days.
                val totalDuration = AudioPlayerManager.getTotalDuration(fragment.audioPlayViewModel.uuid).toInt()
                val currentPosition = AudioPlayerManager.getCurrentPosition(fragment.audioPlayViewModel.uuid).toInt()
                it.max = totalDuration
                it.progress = currentPosition
            }

            voiceBack?.let { ViewPressFeedbackUtils.setButtonPressFeedback(it) }
            voiceDetail?.let { ViewPressFeedbackUtils.setButtonPressFeedback(it) }
            voicePlayImage?.let { ViewPressFeedbackUtils.setButtonPressFeedback(it) }

            // This is applied again with the stored values because voiceDetail did not exist when
            // setAudioType was last called.
            setAudioType(audioType, lrcIsExist)

            initListener()
        }.onFailure {
            NoteLoggers.getLogger().d(TAG, "initCardView ${it.message}")
        }
    }

    /** The voice card's detail click: the record's playback opens, in the recorder app or the note's own detail. */
    private fun openVoiceDetail() {
        // Double taps are filtered so that two playback screens are not opened.
        if (!MultiClickFilter.isEffectiveClick()) {
            return
        }
        val context = fragment.context ?: return
        // The default mark file sits under the files dir, in a folder named by the note's id, as
        // "<markAttachId>.text". For example, note "n1" with mark "m2" gives
        // ".../files/n1/m2.text".
        var markPath = audioAttachment?.extra?.markAttachId?.let { markAttachId ->
            "${fragment.context?.filesDirAbsolutePath()}/${audioAttachment?.richNoteId}/${markAttachId}.text"
        }
        // The local player is paused before leaving, and its former state travels in the params so
        // the playback screen can continue it.
        val isPlaying = AudioPlayerManager.isPlaying(fragment.audioPlayViewModel.uuid)
        if (isPlaying) {
            AudioPlayerManager.pausePlay(fragment.audioPlayViewModel.uuid, false)
        }
        // Non-empty transformed mark and lrc URIs from recordDataTransformHelper win over the
        // stored ones.
        val newMarkUri = fragment.recordDataTransformHelper.getNewMarkUri(voiceLrcUri)
        if (newMarkUri.isNotEmpty()) {
            markPath = newMarkUri
        }
        val newLrcUri = fragment.recordDataTransformHelper.getNewLrcUri(voiceLrcUri)
        val lrcPath = if (newLrcUri.isEmpty()) voiceLrcUri else newLrcUri
        // With neither an lrc nor a mark path there is nothing to open.
        if (lrcPath.isEmpty() && (markPath == null || markPath.isEmpty())) {
            return
        }
        // This is the recorder app's integer meta-data "support_exported_playback". Values below 1
        // steer JSON recognition results to the in-app detail below.
        val metaDataInt = MetaDataUtils.getMetaDataInt(context, RecordAppUtils.getRecordPackageName(), "support_exported_playback")
        // 识别结果文件路径
        var asrPath = ""
        // Type 5 takes its recognition file from the note's lrc attachment, and type 11 takes it
        // from the attachment's own ASR path. Any other type leaves asrPath empty, so the code
        // goes to the recorder playback.
        if (audioAttachment?.type == 5) {
            fragment.mViewModel.mRichData?.lrcAttachment?.absolutePath(context)?.let { asrPath = it }
        } else if (audioAttachment?.type == 11) {
            audioAttachment?.getAsrAttachmentPath(context)?.let { asrPath = it }
        }
        // An example: a type 5 note whose lrc path ends in "json", with metaDataInt 0, opens the
        // in-app detail. The same note with metaDataInt 1 goes to the recorder playback with
        // request code 1010.
        if (asrPath.isNotEmpty() && asrPath.endsWith("json") && metaDataInt < 1) {
            fragment.onPlayDetailClicked(false)
        } else {
            NoteLoggers.getLogger().d(TAG, "click openRecordPlayBack isPlay=$isPlaying currentDuration=${fragment.audioPlayViewModel.currentDuration}")
            audioAttachment?.absolutePath(context)?.let { audioAbsolutePath ->
                val params = RecordPlayBackParams(
                    audioAbsolutePath,
                    markPath,
                    lrcPath,
                    audioAttachment?.fileName,
                    fragment.audioPlayViewModel.currentDuration,
                    true,
                    isPlaying
                )
                IntentUtils.openRecordPlayBack(context, params, sharePermissionHelper, fragment, 1010)
            }
        }
    }

    /**
     * Only the bar's own buttons are wired here. Clicks on the web card reach this helper through
     * onPlayClicked and onDetailClicked.
     */
    private fun initListener() {
        NoteLoggers.getLogger().d(TAG, "initListener in...")
        voiceDetail?.setOnClickListener { view -> onVoiceDetailClick(this, view) }
        voicePlayImage?.setOnClickListener { view -> onVoicePlayClick(this, view) }
        voiceBack?.setOnClickListener {
            // Back stops playback entirely. The duration is reset to 0 and voiceType to 0, so the
            // next card click starts the audio from the beginning as a new play.
            releasePlay()
            fragment.audioPlayViewModel.currentDuration = 0
            fragment.mViewModel.mVoiceType.value = 0
        }
        setOnSeekBarChangeListener()
    }

    /**
     * True only when the first feature flag is on or the device reports an unfolded state, and the
     * third-log detail fragment is also visible in NoteViewRichEditActivity.
     * checkShowTopControllerView uses it to keep the bar hidden while that pane shows its own
     * player.
     */
    internal fun isBothDetail(): Boolean {
        if (fragment.activity == null) {
            return false
        }
        val isOnlyDetail = (OplusFeatureConfigManagerProxy.isFirstFeatureEnabled()
                || (fragment.activity?.let { ResponsiveUIConfig.getDefault(it)?.uiStatus?.value } == UIConfig.Status.UNFOLD))
        return isOnlyDetail && fragment.activity is NoteViewRichEditActivity &&
                (fragment.activity as NoteViewRichEditActivity).isThirdLogDetailFragmentVisible()
    }

    /**
     * This is the bar's toggle. Unlike play(), it neither shows the bar nor registers the
     * callback; play() has done both before this button can be seen.
     */
    private fun onPlayButtonClicked() {
        NoteLoggers.getLogger().d(TAG,"onPlayButtonCLicked in...")
        if (AudioPlayerManager.isPlaying(fragment.audioPlayViewModel.uuid)) {
            // 暂停
            AudioPlayerManager.pausePlay(fragment.audioPlayViewModel.uuid,false)
            StatisticsUtils.setEventCallSummaryAudioPlayOrPause(MyApplication.getAppContext(), PAUSE)
            return
        }
        // 播放
        fragment.lifecycleScope.launch(Dispatchers.Default) {
            // Resuming starts from the view model's currentDuration, which the callback keeps up
            // to date, rather than from zero.
            AudioPlayerManager.startPlayByUri(fragment.audioPlayViewModel.uuid, voiceUri, fragment.audioPlayViewModel.currentDuration)
        }
        StatisticsUtils.setEventCallSummaryAudioPlayOrPause(MyApplication.getAppContext(), PLAY)
        AiEventStatistic.reportAudioPlay(MyApplication.getAppContext(), audioAttachment?.type)
    }

    /**
     * The steps run in this order: show the bar, register the callback so progress events reach
     * these views, mark mVoiceType as 2, then start the player. Later card clicks then reach the
     * toggle branch.
     */
    private fun play() {
        if (AudioPlayerManager.isPlaying(fragment.audioPlayViewModel.uuid)) {
            NoteLoggers.getLogger().w(TAG,"onClickPlay isplaying return")
            return
        }
        NoteLoggers.getLogger().d(TAG,"onClickPlay in...")
        checkShowTopControllerView("onClickPlay")
        fragment.audioPlayViewModel.registerTempCallBack(audioPlayerCallback)
        fragment.mViewModel.mVoiceType.value = 2
        // The manager is initialised and started on Dispatchers.Default, so playback may begin
        // after this method returns.
        fragment.lifecycleScope.launch(Dispatchers.Default) {
            AudioPlayerManager.checkInitManager(MyApplication.getApplication())
            AudioPlayerManager.startPlayByUri(fragment.audioPlayViewModel.uuid, voiceUri, fragment.audioPlayViewModel.currentDuration)
        }
        StatisticsUtils.setEventCallSummaryAudioPlayOrPause(MyApplication.getAppContext(), PLAY)
        AiEventStatistic.reportAudioPlay(MyApplication.getAppContext(), audioAttachment?.type)
    }

    /**
     * A tip over the card's rect shows only on a detail-visible card, when the tip has not been
     * shown yet, outside disabled split screen and while no AIGC task runs. Playback starts
     * whether or not the tip appears.
     */
    private fun playNewAudio(richNote: RichData?, rect: Rect, isDetailVisible: Boolean) {
        playClickAdd()
        if (fragment.needShowContentTip && isDetailVisible && hasSpeechAudioTipsNotShow() &&
            !fragment.mSplitScreenHelper.mDisableWhenSplitScreen && !fragment.checkIsDoingAigc()
        ) {
            val speechNoteType = richNote?.speechLogInfo?.speechType
            val tip = getCardTipsContent(speechNoteType, null)
            val webView = fragment.mRichRecyclerView
            if (webView != null && tip != null) {
                // The tips flag is set only through the show callback, so the tip is not marked as
                // seen when the web view or the tip text is null.
                fragment.mCallContentTipsManager.show(webView, rect, tip) {
                    setCallContentTipsFlagEnable()
                }
            }
        }
        playVoice()
    }

    /**
     * The three outcomes are checked in order: a local file plays, an attachment not yet
     * downloaded with a cloud url and md5 shows a syncing toast, and anything else counts as a
     * broken file.
     */
    private fun playVoice() {
        if (audioType == 9) {
            val isSomeWaitingDataCopied = checkWaitingDataCompleted()
            if (isSomeWaitingDataCopied) {
                NoteLoggers.getLogger().w(TAG,"playVoice, waiting copy data")
                return
            }
        }
        NoteLoggers.getLogger().d(TAG,"playVoice, audioAttachment=null:${audioAttachment == null}")
        audioAttachment?.let {
            val fileExist = AudioFileUtil.isFileExist(voiceUri)
            NoteLoggers.getLogger().d(TAG,"playVoice, fileExist=${fileExist}")
            when {
                fileExist -> {
                    play()
                }
                // A state other than 1 together with a url and an md5 is treated as still syncing
                // with the cloud, so no damage statistic is sent.
                it.state != 1 && !TextUtils.isEmpty(it.url) && !TextUtils.isEmpty(it.md5) -> {
                    ToastUtils2.showToastWithRes(
                        MyApplication.getAppContext(),
                        Toast.LENGTH_SHORT,
                        R.string.syncing_files_with_cloud
                    )
                    NoteLoggers.getLogger().w(TAG, "playVoice Syncing files with cloud")
                }
                else -> {
                    NoteLoggers.getLogger().w(TAG,"playVoice files not exist, return")
                    SpeechStatisticsUtils.setRedNoteSpeechFileDamaged(fragment.context, 0)
                    ToastUtils2.showToastWithRes(
                        MyApplication.getAppContext(),
                        Toast.LENGTH_SHORT,
                        R.string.speech_error_broken_file
                    )
                }
            }
        }
    }

    /**
     * Used when overlay paint is supported. Margins follow the cover doodle's scale, and in
     * single-pane mode on a pad they also add half the space beside the content.
     */
    private fun setFullOSViewMargin() {
        if (!fragment.isAdded) {
            return
        }
        NoteLoggers.getLogger().d(TAG,"setFullOSViewMargin twoPane=${fragment.twoPane}")
        var mLR = fragment.resources.getDimensionPixelOffset(R.dimen.audio_top_view_def_margin)
        var detailMargin = fragment.resources.getDimensionPixelOffset(R.dimen.audio_top_view_detail_def_margin)
        // For example, a window 2000 wide and content 1600 wide give a gap of 200. A default
        // margin of 24 at scale 1.5 then becomes 24*1.5+200 = 236 on a single-pane pad, or 36
        // elsewhere.
        val gap = fragment.mCoverDoodlePresenter?.let {
            (CoverScaleRatio.getWindowBoundsWidth(fragment.activity) - it.mContentWidth) / 2
        } ?: 0
        fragment.mCoverDoodlePresenter?.let {
            val scale = it.mScale
            mLR = if (!fragment.twoPane && UiHelper.isDevicePad()) {
                (mLR * scale + gap).toInt()
            } else {
                (mLR * scale).toInt()
            }
            detailMargin = (detailMargin * scale).toInt()
        }
        voiceBack?.let {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            params.marginStart = mLR
            it.layoutParams = params
        }
        voicePlayImage?.let {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            params.marginEnd = mLR
            it.layoutParams = params
        }
        // The detail button's margins change only while it is visible, so a hidden button keeps
        // its previous margins.
        if (voiceDetail?.visibility == View.VISIBLE) {
            voiceDetail?.let {
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                params.marginStart = detailMargin
                params.marginEnd = detailMargin
                it.layoutParams = params
            }
        }
        val scale = fragment.mCoverDoodlePresenter?.mScale
        val marginStart: Int? = voiceBack?.let {
            (it.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0
        }
        NoteLoggers.getLogger().d(TAG,"scale=$scale,marginStart=$marginStart,")
    }

    /**
     * The margins here are not scaled. On a pad in single-pane mode the recycler view's pad margin
     * is added; for example, 24 plus 40 gives 64 on each side.
     */
    private fun setLightOSViewMargin() {
        if (!fragment.isAdded) {
            return
        }
        NoteLoggers.getLogger().d(TAG,"setLightOSViewMargin twoPane=${fragment.twoPane}")
        var mLR = fragment.resources.getDimensionPixelSize(R.dimen.audio_top_view_def_margin)
        val totalMarginDef = mLR
        // In two-pane mode the default margin is used alone.
        if (fragment.twoPane) {
            NoteLoggers.getLogger().d(TAG,"twoPane=true,mLR=$mLR.totalMarginDef=$totalMarginDef")
        } else {
            mLR += if (UiHelper.isDevicePad()) {
                DensityHelper.getDefaultConfigDimension(
                    fragment.activity,
                    R.dimen.note_view_recycler_view_margin_for_pad
                )
            } else {
                0
            }
        }
        voiceBack?.let {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            params.marginStart = mLR
            it.layoutParams = params
        }
        voicePlayImage?.let {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            params.marginEnd = mLR
            it.layoutParams = params
        }
    }

    /**
     * The entry point for a card's play click. A different URI pauses the current audio, resets
     * the position to 0 and switches the attachment, and setPlayInfo releases the old player
     * before the new one starts.
     */
    fun onPlayClicked(
        richNote: RichData?,
        voiceAttachment: Attachment?,
        voiceFileUri: String,
        voiceLrcUri: String,
        rect: Rect,
        isDetailVisible: Boolean
    ) {
        NoteLoggers.getLogger().d(TAG, "onPlayClicked voiceType=$voiceType,UriSame=${voiceFileUri == voiceUri}")
        if (voiceFileUri != voiceUri) {
            if (AudioPlayerManager.isPlaying(fragment.audioPlayViewModel.uuid)) {
                AudioPlayerManager.pausePlay(fragment.audioPlayViewModel.uuid, false)
            }
            fragment.audioPlayViewModel.currentDuration = 0
            setPlayInfo(voiceAttachment, voiceFileUri, voiceLrcUri)
            playNewAudio(richNote, rect, isDetailVisible)
            return
        }
        // For the same URI, voiceType 0 plays from the stored currentDuration. That value is 0
        // after a switch or after back.
        when (voiceType) {
            0 -> playNewAudio(richNote, rect, isDetailVisible)
            2 -> onPlayButtonClicked()
        }
    }

    /**
     * Dragging only updates the time texts; the actual seek happens once, when tracking stops.
     */
    private fun setOnSeekBarChangeListener() {
        NoteLoggers.getLogger().d(TAG,"setOnSeekBarChangeListener in...")
        voiceSeekbar?.setOnSeekBarChangeListener(object : COUISeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: COUISeekBar?, progress: Int, fromUser: Boolean) {
                if (seekBar != null) {
                    updateTextViewTime(progress.toLong(), seekBar.max.toLong(), "onProgressChanged")
                }
            }

            override fun onStartTrackingTouch(seekBar: COUISeekBar?) {
                NoteLoggers.getLogger().d(TAG,"onStartTrackingTouch....")
                fragment.context?.let { SpeechStatisticsUtils.setEventVoiceProgressBarSliding(it) }
            }

            override fun onStopTrackingTouch(seekBar: COUISeekBar?) {
                NoteLoggers.getLogger().d(TAG,"onStopTrackingTouch....")
                val progress = seekBar?.progress ?: 0
                // The sub-attachment's associate id picks the audio to seek; without one an empty
                // id is passed, and the lookup then decides.
                doAfterStopTrackingTouch(progress, audioAttachment?.subAttachment?.associateAttachmentId ?: "")
            }

        })
    }

    /**
     * The seek restarts the player at progress milliseconds. The play id is the picture attachment
     * id, not the view model's uuid, and the start does not depend on whether audio was playing
     * before.
     */
    fun doAfterStopTrackingTouch(progress: Int, picAttachId: String) {
        NoteLoggers.getLogger().d(TAG,"doAfterStopTrackingTouch....progress=${progress}")
        val attachment = fragment.mViewModel.mRichData?.findSubAudioAttachment(picAttachId)
        val absolutePath = fragment.context?.let { attachment?.absolutePath(it) }
        // Without a context or a matching sub audio attachment, the seek is dropped and only
        // logged.
        if (absolutePath == null) {
            NoteLoggers.getLogger().e(TAG,"doAfterStopTrackingTouch# ....progress=${progress}, attachment is null")
            return
        }
        fragment.lifecycleScope.launch(Dispatchers.Default) {
            AudioPlayerManager.startPlayByUri(picAttachId, absolutePath, progress.toLong())
        }
    }

    /**
     * Errors while setting the image are only logged. updateRecordState runs outside the try, so
     * the web card's state follows even if the bar fails.
     */
    internal fun setPlayOrPauseImg(isPlaying: Boolean) {
        NoteLoggers.getLogger().d(TAG,"setPlayOrPauseImg $isPlaying")
        try {
            val playOrPause: Int = if (isPlaying) {
                R.drawable.ic_voice_playing
            } else {
                R.drawable.ic_voice_start
            }
            voicePlayImage?.let {
                it.setImageResource(playOrPause)
                val contentDescription: String = if (isPlaying) {
                    it.context.getString(R.string.talkback_pause)
                } else {
                    it.context.getString(R.string.talkback_play)
                }
                it.contentDescription = contentDescription
            }
        } catch (e: Throwable) {
            NoteLoggers.getLogger().e(TAG,"setPlayOrPauseImg error:${e.message}")
        }
        fragment.updateRecordState(isPlaying, null, audioAttachment?.subAttachment?.associateAttachmentId)
    }

    /**
     * All values come from the view model. This method therefore redraws the bar correctly when it
     * reappears after being hidden.
     */
    internal fun updatePlayerView() {
        val isPlaying = AudioPlayerManager.isPlaying(fragment.audioPlayViewModel.uuid)
        val currentDuration = fragment.audioPlayViewModel.currentDuration
        val totalDuration = fragment.audioPlayViewModel.totalDuration
        NoteLoggers.getLogger().d(TAG, "updatePlayerView,$currentDuration/$totalDuration,isPlaying=$isPlaying")
        voiceSeekbar?.progress = currentDuration.toInt()
        voiceSeekbar?.max = totalDuration.toInt()
        updateTextViewTime(currentDuration, totalDuration, "updatePlayerView")
        setPlayOrPauseImg(isPlaying)
    }

    /** The exported playback state applied to the views and the player ([SyncPlaybackStateTask]). */
    internal suspend fun updatePlaybackUi(currentDuration: Long, total: Long, picAttachId: String, autoPlay: Boolean, isCurrentlyPlaying: Boolean) =
        SyncPlaybackStateTask(this, currentDuration, total, picAttachId, autoPlay, isCurrentlyPlaying)()

    /**
     * Max is set before progress, so a progress beyond the old max is not held back by the old
     * limit.
     */
    internal fun updateProgress(progress: Int, max: Int) {
        NoteLoggers.getLogger().d(TAG,"updateProgress,${progress}/${max}")
        voiceSeekbar?.max = max
        voiceSeekbar?.progress = progress
    }

    /**
     * Both values are milliseconds and are formatted with the same flag for the current and total
     * texts.
     */
    internal fun updateTextViewTime(current: Long, total: Long, from: String) {
        NoteLoggers.getLogger().d(TAG, "updateTextViewTime,${current}/${total},from=${from}")
        voiceCurrentTime?.setTimeText(current.durationInMsFormatTimeExclusive(true))
        voiceTotalTime?.setTimeText(total.durationInMsFormatTimeExclusive(true))
    }

    /**
     * 通话记录文件仍在复制时提示等待，并返回 true
     */
    private fun checkWaitingDataCompleted(): Boolean {
        // A note without a guid, or with no entry in the copy status map, is not waiting. Only a
        // count above 0 blocks and shows the loading toast.
        val noteGuid = fragment.mViewModel.mRichData?.noteGuid ?: return false
        val waitCall: Boolean = ThirdLogNoteManager.getInstance().fileCopyStatusMap[noteGuid]?.let {
            it > 0
        } ?: false
        NoteLoggers.getLogger().d(TAG, "checkDataCompleted finished=${waitCall}")
        if (waitCall) {
            ToastUtils2.showToastWithRes(MyApplication.getAppContext(), Toast.LENGTH_SHORT, R.string.loading_and_please_wait)
        }
        return waitCall
    }

    /**
     * With no picAttachId given, the current attachment's associate id picks which web card is
     * updated.
     */
    internal fun updateWebAudioCardTime(currentTime: Long, totalDuration: Long, picAttachId: String? = null) {
        val targetAttachId = picAttachId ?: audioAttachment?.subAttachment?.associateAttachmentId
        fragment.setRecordCurrentTime(currentTime, totalDuration, targetAttachId)
    }

    /**
     * Both values are stored for initCardView to apply again. The detail button shows only when
     * hasMark holds true for the current attachment, and a null attachment or a missing entry
     * hides it.
     */
    fun setAudioType(type: Int, lrcIsExist: Boolean) {
        NoteLoggers.getLogger().d(TAG,"setAudioType in...type=$type,lrcIsExist=$lrcIsExist,hasCallLogs=$hasCallLogs")
        this.audioType = type
        this.lrcIsExist = lrcIsExist
        voiceDetail?.visibility = if (audioAttachment?.attachmentId?.let { hasMark[it] } == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * The record is re-enabled only when all of these hold: its id is in removedRecordIds, the
     * host is NoteViewRichEditActivity, no summary or AIGC task is running, and the third-log
     * detail is not visible.
     */
    private fun shouldEnableRecord(attachmentId: String): Boolean {
        return fragment.mViewModel.removedRecordIds.contains(attachmentId) && fragment.activity is NoteViewRichEditActivity &&
            !fragment.checkIsDoingSummary() && !fragment.checkIsDoingAigc() &&
            (fragment.activity as NoteViewRichEditActivity).isThirdLogDetailFragmentVisible().not()
    }

    fun handleRemovedRecord(attachmentId: String) {
        if (shouldEnableRecord(attachmentId)) {
            // The id is removed after the record is re-enabled, so later calls for the same id do
            // nothing.
            fragment.webViewContainer?.setRecordDisabled(attachmentId, false, null)
            fragment.mViewModel.removedRecordIds.remove(attachmentId)
        }
    }

    /**
     * Playback stops only when the deleted attachment is the one currently loaded.
     */
    fun hindViewOfDeleteAttachment(deleteAttachment: Attachment) {
        if (audioAttachment?.attachmentId == deleteAttachment.attachmentId) {
            releasePlay()
        }
    }

    /**
     * The decision runs as a coroutine on the fragment's lifecycle scope, after this call returns.
     * An explicit isVisible wins; otherwise the bar shows unless isBothDetail holds.
     */
    fun checkShowTopControllerView(
        from: String,
        needGone: Boolean = false,
        isVisible: Boolean? = null
    ) {
        NoteLoggers.getLogger().d(TAG,"checkShowTopControllerView isVisible=$isVisible，from：$from，needGone:${needGone}}")
        fragment.lifecycleScope.launch {
            val needVisible = isVisible ?: !isBothDetail()
            // For example, needGone=true while the detail pane is showing gives needVisible=false
            // and releases the player. With needGone=false the bar is only hidden and playback
            // continues.
            if (needGone && !needVisible) {
                releasePlay()
            } else {
                updateTopViewVisibility(needVisible, from)
            }
        }
    }

    /**
     * Showing inflates the bar on first use. Both branches switch the bar's clickability at once,
     * so a hidden bar stops taking input even while its fade-out is still running.
     */
    fun updateTopViewVisibility(needVisible: Boolean, from: String) {
        val logger = NoteLoggers.getLogger()
        logger.d(TAG,"updateTopViewVisibility,from=$from,needVisible=$needVisible")
        if (voiceTopControllerView == null && needVisible) {
            initCardView()
        }
        // Here the detail button shows unless hasMark holds false, so an attachment with no entry
        // yet shows it.
        voiceDetail?.visibility = if (audioAttachment != null && hasMark[audioAttachment?.attachmentId] != false) {
            View.VISIBLE
        } else {
            View.GONE
        }
        voiceTopControllerView?.apply {
            if (needVisible) {
                updatePlayerView()
                isEnabled = true
                voiceBack?.isClickable = true
                voiceDetail?.isClickable = true
                voiceSeekbar?.isEnabled = true
                voicePlayImage?.isClickable = true
                // The view is refreshed and enabled before this check, so a repeat show still
                // updates its values. The fade starts only when the bar is neither fading in nor
                // already fully opaque.
                if (isShowing || alpha == 1.0f) {
                    logger.d(TAG,"updateTopViewVisibility,return")
                    return
                }
                isShowing = true
                logger.d(TAG,"updateTopViewVisibility,showing")
                // Margins are set once per fade-in, so layout changes while the bar is visible are
                // not applied until it hides and shows again.
                if (ConfigUtils.isSupportOverlayPaint) {
                    setFullOSViewMargin()
                } else {
                    setLightOSViewMargin()
                }
                var valuesHolder = PropertyValuesHolder.ofFloat("alpha", 1f)
                animationOut?.cancel()
                animationIn = ObjectAnimator.ofPropertyValuesHolder(this, valuesHolder).apply {
                    interpolator = COUIEaseInterpolator()
                    // The duration is set only when ALPHA_DURATION is positive; at 167 ms the fade
                    // is short.
                    ALPHA_DURATION.takeIf { it > 0 }?.let { duration = it }
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            this@WVNoteViewEditAudioPlayHelper.isShowing = false
                        }
                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                    start()
                }
            } else {
                isEnabled = false
                voiceBack?.isClickable = false
                voiceDetail?.isClickable = false
                voicePlayImage?.isClickable = false
                voiceSeekbar?.isEnabled = false
                // When the bar is already hiding or transparent, a pending fade-in is still
                // cancelled. Without this, a fade-in begun moments earlier would make the disabled
                // bar visible again.
                if (isHiding || alpha == 0f) {
                    animationIn?.cancel()
                    logger.d(TAG,"updateTopViewVisibility, return alpha == 0F")
                    return
                }
                isHiding = true
                logger.d(TAG,"updateTopViewVisibility,isHiding")
                animationIn?.cancel()
                var valuesHolder: PropertyValuesHolder = PropertyValuesHolder.ofFloat("alpha", 0f)
                animationOut = ObjectAnimator.ofPropertyValuesHolder(this, valuesHolder).apply {
                    interpolator = COUIEaseInterpolator()
                    ALPHA_DURATION.takeIf { it > 0 }?.let { duration = it }
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            this@WVNoteViewEditAudioPlayHelper.isHiding = false
                        }
                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                    start()
                }
            }
        }
    }

    /**
     * The first call, while voiceUri is still empty, releases nothing. Releasing happens only when
     * a different audio replaces a loaded one, and the same URI keeps the player.
     */
    fun setPlayInfo(attachment: Attachment?, voice: String, lrc: String) {
        NoteLoggers.getLogger().d(TAG,"setPlayInfo,uriSame=${voice == voiceUri}")
        if (this.voiceUri.isNotEmpty() && voice != this.voiceUri) {
            //释放原来的资源
            releasePlay()
        }
        audioAttachment = attachment
        voiceUri = voice
        voiceLrcUri = lrc
    }

    /**
     * Later calls overwrite earlier ones for the same id. The map is read by setAudioType and
     * updateTopViewVisibility.
     */
    fun setHasMarks(attachmentId: String, hasMarks: Boolean) {
        hasMark[attachmentId] = hasMarks
    }

    /**
     * Opens the note's own detail. When needShowError is set, the error flag is cleared and saved
     * on Dispatchers.IO before the screen opens, so the detail does not show the error again.
     */
    fun startDetailActivity(
        needShowError: Boolean,
        folderGuid: String?,
        isShowMark: Boolean = false
    ) {
        NoteLoggers.getLogger().d(TAG,"startDetailActivity,currentDuration=${fragment.audioPlayViewModel.currentDuration},totalDuration=${fragment.audioPlayViewModel.totalDuration},")
        NoteLoggers.getLogger().d(TAG,"isLargeScreenRefinement: ${ScreenUtil.isLargeScreenRefinement(fragment.activity)}  ScreenWidth:${ScreenUtil.getScreenWidth()}")
        fragment.isClickAudioToDetail = true
        if (needShowError) {
            fragment.mViewModel.sPeechLogInfo?.setNeedShowError(false)
            fragment.mViewModel.sPeechLogInfo?.let {
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    SpeechLogUpdateTask(it)()
                }
            }
        }
        val mRichData = fragment.mViewModel.mRichData
        val localID = mRichData?.metadata?.localId
        val updateTime = mRichData?.metadata?.updateTime
        val createTime = mRichData?.metadata?.createTime
        // The size is -1 when there is no rich data, so the detail can tell a missing note from an
        // empty one.
        val attachmentSize = mRichData?.attachmentSize() ?: -1
        val skinId = mRichData?.metadata?.skinId
        val title = mRichData?.title?.text.toString()

        val intent = Intent(fragment.context, ThirdLogDetailActivity::class.java)
        val syncInfo = ThirdLogDetailFragment.SyncInfo()
        // The current playback state travels in SyncInfo, so the detail can continue from the same
        // uuid, URI and position.
        syncInfo.apply {
            playUuid = fragment.audioPlayViewModel.uuid
            playUri = this@WVNoteViewEditAudioPlayHelper.voiceUri
            lrcUri = this@WVNoteViewEditAudioPlayHelper.voiceLrcUri
            playProgress = fragment.audioPlayViewModel.currentDuration
            audioDuration = fragment.audioPlayViewModel.totalDuration
            isPlaying = this@WVNoteViewEditAudioPlayHelper.isPlaying()
            phoneName = fragment.mViewModel.sPeechLogInfo?.phoneName
            phoneNumber = fragment.mViewModel.sPeechLogInfo?.phoneNumber
            // This return leaves startDetailActivity itself, not just the apply block. A note
            // without a guid therefore opens no detail, although isClickAudioToDetail is already
            // set.
            val noteGuid = fragment.mViewModel.mRichData?.noteGuid ?: return
            errorCode = AigcSPUtilHelper.getAsrError(noteGuid)
            this.localId = localID
            this.updateTime = updateTime ?: 0L
            this.attachmentSize = attachmentSize
            this.createTime = createTime
            this.skinId = skinId
            this.title = title
            this.attachId = audioAttachment?.attachmentId
        }
        val speechNoteType = mRichData?.speechLogInfo?.speechType
        NoteLoggers.getLogger().d(TAG,"startDetailActivity,speechType:$speechNoteType")
        intent.putExtra("syncInfo", syncInfo)
        intent.putExtra("folder_guid", folderGuid)
        intent.putExtra("local_id", fragment.mViewModel.mGUID)
        intent.putExtra("content_speech_type", speechNoteType)
        intent.putExtra("showMark", isShowMark)
        intent.putExtra("is_from_voice_smooth", audioAttachment?.type == 11)
        intent.putExtra("speech_attachment_id", audioAttachment?.attachmentId)
        intent.putExtra("speech_pic_attachment_id", audioAttachment?.subAttachment?.associateAttachmentId ?: "")
        intent.putExtra("speech_attachment_type", audioAttachment?.type)
        intent.putExtra(
            "speech_lrc_attachment_id",
            audioAttachment?.extra?.asrAttachId
        )

        // On a refined large screen in single-pane mode, outside multi-window and zoom window, the
        // detail becomes a fragment in the same activity. The callback is registered again so this
        // bar keeps getting events.
        if (ScreenUtil.isLargeScreenRefinement(fragment.activity) && !fragment.twoPane &&
            fragment.activity is NoteViewRichEditActivity &&
            !OplusFlexibleWindowManagerProxy.isInMultiWindowMode(fragment.activity) &&
            !OplusZoomWindowManagerProxy.isInZoomWindow(
                fragment.context
            )) {
            val activity = fragment.activity as NoteViewRichEditActivity
            activity.addCallDetailFragment(intent)
            fragment.audioPlayViewModel.registerTempCallBackWithOutDuration(audioPlayerCallback)
            return
        }
        // Otherwise a separate activity is launched through the fragment's launcher with a
        // bottom-enter transition. If that launcher is null, only the transition call runs.
        fragment.aigcDetailLauncher?.launch(intent)
        fragment.activity?.overridePendingTransition(R.anim.anim_activity_bottom_enter, 0)
    }

    /**
     * Applies the state handed back by the exported playback screen. Both the associate attachment
     * id and the audio path must exist, and the associate id then serves as the play id.
     */
    fun syncPlaybackStateFromPlaybackExported(autoPlay: Boolean, currentDuration: Long) {
        val associateAttachmentId = audioAttachment?.subAttachment?.associateAttachmentId
        if (associateAttachmentId == null) {
            NoteLoggers.getLogger().w(TAG, "syncPlaybackStateFromPlaybackExported: audioAttachment or associateAttachmentId is null")
            return
        }
        val audioPath = fragment.context?.let { audioAttachment?.absolutePath(it) }
        if (audioPath == null) {
            NoteLoggers.getLogger().w(TAG, "syncPlaybackStateFromPlaybackExported: context or uri is null")
            return
        }
        fragment.lifecycleScope.launch(Dispatchers.Default) {
            // With autoPlay the player restarts at currentDuration. Without it only the stored
            // position and the web card's time change, on the main thread, and the player is not
            // touched.
            if (autoPlay) {
                AudioPlayerManager.startPlayByUri(associateAttachmentId, audioPath, currentDuration)
            } else {
                withContext(Dispatchers.Main) {
                    fragment.audioPlayViewModel.currentDuration = currentDuration
                    updateWebAudioCardTime(currentDuration, fragment.audioPlayViewModel.totalDuration, associateAttachmentId)
                }
            }
        }
    }

    /**
     * 语音卡片详情按钮点击
     *
     * @param openMark 是否打开标记
     * @param oldLrc 是否为旧的Lrc
     */
    fun onDetailClicked(
        openMark: Boolean,
        oldLrc: Boolean
    ) {
        NoteLoggers.getLogger().d(TAG, "onDetailClicked audioType:$audioType")
        // Type 10 ignores detail clicks entirely, before any tip or statistic handling.
        if (audioType == 10) {
            return
        }
        // The tip is marked as seen and dismissed before the double-click filter, so even a
        // filtered tap clears it.
        setCallContentTipsFlagEnable()
        fragment.mCallContentTipsManager.dismiss()
        if (MultiClickFilter.isEffectiveClick()) {
            NoteLoggers.getLogger().d(TAG, "onDetailClicked in audioType:$audioType")

            // Type 9 must wait for copied call-log files, as in playVoice.
            if (audioType == 9 && checkWaitingDataCompleted()) {
                return
            }

            // 统计
            RecordingStatistic.reportRecordingDetails(if (openMark) 1 else 0, fragment.context, 2)

            val richMarkId = audioAttachment?.extra?.markAttachId
            var markPath = if (audioAttachment != null && richMarkId != null) {
                "${fragment.context?.filesDirAbsolutePath()}/${audioAttachment?.richNoteId}/${richMarkId}.text"
            } else {
                null
            }
            // 判断播放器 MetaData
            val context = fragment.context ?: return
            val metaDataInt = MetaDataUtils.getMetaDataInt(context, RecordAppUtils.getRecordPackageName(), "support_exported_playback")

            // Old-format lrc data with a recorder that lacks the exported-playback flag opens the
            // in-app detail. Every other case tries the recorder playback.
            if (oldLrc && metaDataInt < 1) {
                fragment.onPlayDetailClicked(false)
            } else {
                val newMarkUri = fragment.recordDataTransformHelper.getNewMarkUri(voiceLrcUri)
                if (newMarkUri.isNotEmpty()) {
                    markPath = newMarkUri
                }

                val newLrcUri = fragment.recordDataTransformHelper.getNewLrcUri(voiceLrcUri)
                val lrcUri = if (newLrcUri.isEmpty()) voiceLrcUri else newLrcUri

                // Nothing opens without an lrc or a mark path. Otherwise the open is handed to
                // handleRecordClick as a block that pauses the local player and passes its prior
                // state along.
                if (!(lrcUri.isEmpty() && (markPath == null || markPath.isEmpty()))) {
                    val markUri = markPath
                    fragment.recordDataTransformHelper.handleRecordClick(openMark) {
                        val isPlaying = AudioPlayerManager.isPlaying(fragment.audioPlayViewModel.uuid)
                        if (isPlaying) {
                            AudioPlayerManager.pausePlay(fragment.audioPlayViewModel.uuid,false)
                        }
                        NoteLoggers.getLogger().d(
                            TAG,
                            "onDetailClicked audio is playing=$isPlaying ,fileName=${audioAttachment?.fileName} openMark=$openMark ")

                        audioAttachment?.let { audioAttach ->
                            audioAttach.absolutePath(context)?.let { audioAbsolutePath ->
                                val params = RecordPlayBackParams(
                                    audioAbsolutePath,
                                    markUri,
                                    lrcUri,
                                    audioAttachment?.fileName,
                                    fragment.audioPlayViewModel.currentDuration,
                                    openMark,
                                    isPlaying
                                )
                                IntentUtils.openRecordPlayBack(context,params,sharePermissionHelper,fragment,1010)
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {

        /** The player callback's lazy value (WVAudioPlayHelperFunction 0). */
        @JvmStatic
        fun `audioPlayerCallback_delegate$lambda$1`(helper: WVNoteViewEditAudioPlayHelper): PlayerCallback = WVNoteViewEditAudioPlayerCallback(helper)
        /** The voice card's detail click (StatementClickListener 3). */
        @JvmStatic
        fun onVoiceDetailClick(helper: WVNoteViewEditAudioPlayHelper, view: View) = helper.openVoiceDetail()

        /** The play button's click: the play or pause runs after the press shows. */
        @JvmStatic
        fun onVoicePlayClick(helper: WVNoteViewEditAudioPlayHelper, view: View) {
            // Posting runs the toggle after the current input event is handled, so the press
            // feedback shows first.
            view.post {
                helper.onPlayButtonClicked()
            }
        }

        private const val TAG = "WVNoteViewEditAudioPlayHelper"
        /**
         * The fade length for showing and hiding the controller bar, used by both animators.
         */
        const val ALPHA_DURATION = 167L

        /**
         * Event values passed to StatisticsUtils for play and pause.
         */
        private const val PLAY = "play"
        private const val PAUSE = "pause"
    }
}
