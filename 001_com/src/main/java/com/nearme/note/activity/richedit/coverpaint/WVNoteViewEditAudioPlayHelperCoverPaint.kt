/*
 * Runs the floating audio controller bar of a rich-text note editor and routes play, pause, seek
 * and detail requests to AudioPlayerManager. Every player call is keyed by
 * fragment.audioPlayViewModel.uuid, and the loaded audio lives in audioAttachment, voiceUri and
 * voiceLrcUri, which setPlayInfo replaces. Play clicks flow from onPlayClicked through
 * playNewAudio and playVoice to play(), which starts playback on a background coroutine and asks
 * for the bar to be shown. The bar is inflated from a ViewStub only when it is first asked to
 * show. It fades in and out through two alpha animators guarded by isShowing and isHiding. The
 * detail button opens a call detail page, either as an in-activity fragment or as a launched
 * activity, and onDestroy cancels both fades.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log.DEBUG
import android.util.Log.WARN
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.seekbar.COUISeekBar
import com.garberex.responsiveui.config.UIConfig
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.RichEditMultiSupplier
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailActivity
import com.nearme.note.activity.richedit.thirdlog.ThirdLogDetailFragment
import com.nearme.note.common.hasSpeechAudioTipsNotShow
import com.nearme.note.common.playClickAdd
import com.nearme.note.common.setCallContentTipsFlagEnable
import com.nearme.note.export.attachmentSize
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
import com.nearme.note.speech.utils.AudioFileUtil
import com.nearme.note.speech.utils.SpeechStatisticsUtils
import com.nearme.note.thirdlog.AigcSPUtilHelper
import com.nearme.note.thirdlog.ThirdLogNoteManager
import com.nearme.note.thirdlog.ThirdLogParser
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DensityHelper
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.util.ScreenUtil
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.durationInMsFormatTimeExclusive
import com.nearme.note.view.AudioTimeTextView
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.audioplayer.AudioPlayerManager
import com.oplus.note.audioplayer.PlayerCallback
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.osdk.proxy.OplusZoomWindowManagerProxy
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.statistic.AiEventStatistic
import com.oplus.note.utils.ToastUtils2
import com.oplus.note.utils.ViewPressFeedbackUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Owned by one fragment, and every AudioPlayerManager call here passes that fragment's
 * audioPlayViewModel.uuid, so all playback state it reads or changes belongs to that one id.
 */
class WVNoteViewEditAudioPlayHelperCoverPaint(internal val fragment: WVNoteViewEditFragmentCoverPaint) {

    companion object {
        /**
         * Shared tag for every log line written by this helper.
         */
        private const val TAG = "WVNoteViewEditAudioPlayHelper"

        /** The play button's click: the play or pause step posted to the clicked view. */
        @JvmStatic
        fun postPlayButtonClick(helper: WVNoteViewEditAudioPlayHelperCoverPaint, view: View) {
            view.post { helper.onPlayButtonClicked() }
        }
        /**
         * PLAY and PAUSE are the event values passed to
         * StatisticsUtils.setEventCallSummaryAudioPlayOrPause when the user starts or pauses
         * playback.
         */
        private const val PLAY: String = "play"
        private const val PAUSE: String = "pause"
        /**
         * Duration in milliseconds used for both the fade-in and the fade-out animator in
         * updateTopViewVisibility.
         */
        const val ALPHA_DURATION = 167L

        /** The player callback the helper creates on first use. */
        @JvmStatic
        fun createAudioPlayerCallback(helper: WVNoteViewEditAudioPlayHelperCoverPaint): PlayerCallback = AudioPlayerCallback(helper)
    }

    /**
     * The audio attachment now loaded. Its subAttachment.associateAttachmentId is the picture card
     * id sent to the web card and record-state updates, and it is replaced only by setPlayInfo.
     */
    private var audioAttachment: Attachment? = null
    /**
     * Stays null until initCardView inflates the stub, and updateTopViewVisibility treats null as
     * a bar that has nothing to hide.
     */
    private var voiceTopControllerView: View? = null
    private var voiceDetail: ImageView? = null
    /**
     * Progress and max use the same unit as the player's positions, so a seek's progress is passed
     * straight to startPlayByUri as the start position.
     */
    internal var voiceSeekbar: COUISeekBar? = null
    internal var voiceBack: ImageView? = null

    private var voicePlayImage: ImageView? = null
    internal var voiceCurrentTime: AudioTimeTextView? = null
    private var voiceTotalTime: AudioTimeTextView? = null
    /**
     * lrcIsExist and audioType are remembered by setAudioType so that initCardView can reapply the
     * detail button's visibility once the views exist.
     */
    private var lrcIsExist = false
    private var animationIn: ObjectAnimator? = null
    private var animationOut: ObjectAnimator? = null
    /**
     * isShowing and isHiding are true only while their fade runs. Android calls onAnimationEnd
     * after onAnimationCancel, so a cancelled fade also clears its flag.
     */
    private var isShowing = false
    private var isHiding = false
    /**
     * Third condition, together with audio type 9 and lrcIsExist, for setAudioType to show the
     * detail button. It is read at the time setAudioType is called.
     */
    private var hasCallLogs = false
    private var audioType: Int = 0
    /**
     * Path handed to startPlayByUri. It is empty until the first setPlayInfo call, and
     * onPlayClicked compares it with the incoming uri to choose between switching audio and
     * toggling the current one.
     */
    internal var voiceUri: String = ""
    /**
     * Lyric path that isHasThirdLog and AudioFileUtil.isFileExist check before the detail page is
     * opened.
     */
    private var voiceLrcUri: String = ""
    /**
     * Set from outside. onPlayClicked reads it for the same uri: 2 toggles playback, any other
     * non-zero value ignores the click, and 0 plays again.
     */
    private var voiceType: Int = 0

    /**
     * Built on first access from RichEditMultiSupplier(this, 3).invoke() and cast, so a result of
     * another type throws ClassCastException at that first access. The same instance is registered
     * by play() and by startDetailActivity.
     */
    val audioPlayerCallback: PlayerCallback by lazy { RichEditMultiSupplier(this, 3).invoke() as PlayerCallback }

    /**
     * Only the deletion of the loaded audio releases the player and hides the bar. Deleting any
     * other attachment changes nothing here.
     */
    fun hindViewOfDeleteAttachment(deleteAttachment: Attachment) {
        if (this.audioAttachment?.attachmentId == deleteAttachment.attachmentId) {
            releasePlay()
        }
    }

    fun getCurrentAudioAttachment(): Attachment? {
        return audioAttachment
    }

    fun getVoiceType(): Int {
        return voiceType
    }

    fun setVoiceType(voiceType: Int) {
        this.voiceType = voiceType
    }

    fun setVoiceLrcUri(lrc: String) {
        this.voiceLrcUri = lrc
    }

    /**
     * A new uri releases the old playback only when a previous uri was loaded. For example, the
     * first call, with voiceUri still "", releases nothing. All three fields are overwritten even
     * when the uri is unchanged.
     */
    fun setPlayInfo(attachment: Attachment?, voice: String, lrc: String) {
        var uriSame = voice == voiceUri
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "setPlayInfo,uriSame=" + uriSame)
        if (voiceUri.isNotEmpty() && voice != voiceUri) {
            releasePlay()
        }
        this.audioAttachment = attachment
        this.voiceUri = voice
        this.voiceLrcUri = lrc
    }

    /**
     * Clears the web command flag and drops the id from removedRecordIds only when
     * shouldEnableRecord holds. Otherwise the id stays marked as removed.
     */
    fun handleRemovedRecord(attachmentId: String) {
        if (shouldEnableRecord(attachmentId)) {
            fragment.webViewContainer?.setCommandFlag(attachmentId, false, null)
            fragment.mViewModel.removedRecordIds.remove(attachmentId)
        }
    }

    /**
     * All five checks must pass. The is-check comes before the cast on the last condition, and &&
     * stops at the first false, so the cast runs only on NoteViewRichEditActivity.
     */
    private fun shouldEnableRecord(audioPicAttachmentId: String): Boolean {
        return fragment.mViewModel.removedRecordIds.contains(audioPicAttachmentId)
                && fragment.activity is NoteViewRichEditActivity
                && !fragment.checkIsDoingSummary()
                && !fragment.checkIsDoingAigc()
                && !(fragment.activity as NoteViewRichEditActivity).isThirdLogDetailFragmentVisible()
    }

    /**
     * Hides the bar before releasing the player, and both steps use the same uuid.
     */
    fun releasePlay() {
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "releasePlay in..." + fragment.audioPlayViewModel.uuid)
        updateTopViewVisibility(false, "releasePlay")
        AudioPlayerManager.releasePlay(fragment.audioPlayViewModel.uuid)
    }

    /**
     * A show request inflates the bar if needed, while a hide request with no bar returns at once
     * without creating one. On show, the controls are refreshed and enabled before any fade, so
     * they are live even when no animation is started.
     */
    fun updateTopViewVisibility(needVisible: Boolean, from: String) {
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "updateTopViewVisibility,from=$from,needVisible=$needVisible")
        if (voiceTopControllerView == null && needVisible) {
            initCardView()
        }
        val topView: View = voiceTopControllerView ?: return
        if (needVisible) {
            updatePlayerView()
            topView.setEnabled(true)
            voiceBack?.setClickable(true)
            voiceDetail?.setClickable(true)
            voiceSeekbar?.setEnabled(true)
            voicePlayImage?.setClickable(true)
            // A fade-in starts only if none is running and the bar is not fully opaque. For
            // example, at alpha 0.4 mid-hide, the fade-out is cancelled and alpha animates from
            // 0.4 to 1.
            if (!isShowing && topView.getAlpha() != 1.0f) {
                this.isShowing = true
                NoteLoggers.untitledLogger.log(DEBUG, TAG, "updateTopViewVisibility,showing")
                // Margins are laid out before the fade, using the overlay-paint layout or the
                // plain one.
                if (ConfigUtils.isSupportOverlayPaint) {
                    setFullOSViewMargin()
                } else {
                    setLightOSViewMargin()
                }
                val propertyValuesHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f)
                // Cancels a running fade-out so that the two animators do not both drive alpha.
                animationOut?.cancel()
                val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(topView, propertyValuesHolder)
                objectAnimator.setInterpolator(COUIEaseInterpolator())
                objectAnimator.duration = ALPHA_DURATION.toLong()
                objectAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        this@WVNoteViewEditAudioPlayHelperCoverPaint.isShowing = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        // do nothing
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                        // do nothing
                    }
                })
                objectAnimator.start()
                this.animationIn = objectAnimator
                return
            }
            NoteLoggers.untitledLogger.log(DEBUG, TAG, "updateTopViewVisibility,return")
            return
        }
        // The hide path disables every control at once, before fading, so taps during the fade-out
        // have no effect.
        topView.setEnabled(false)
        voiceBack?.setClickable(false)
        voiceDetail?.setClickable(false)
        voicePlayImage?.setClickable(false)
        voiceSeekbar?.setEnabled(false)
        // A fade-out starts only if none is running and the bar is not already transparent.
        if (!isHiding && topView.getAlpha() != 0.0F) {
            isHiding = true
            NoteLoggers.untitledLogger.log(DEBUG, TAG, "updateTopViewVisibility,isHiding")
            animationIn?.cancel()
            val objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(
                topView,
                PropertyValuesHolder.ofFloat("alpha", 0.0f)
            )
            objectAnimator2.setInterpolator(COUIEaseInterpolator())
            objectAnimator2.duration = ALPHA_DURATION
            objectAnimator2.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    isHiding = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    // do nothing
                }

                override fun onAnimationRepeat(animation: Animator) {
                    // do nothing
                }
            })
            objectAnimator2.start()
            this.animationOut = objectAnimator2
            return
        }
        // When the bar is already transparent, or a fade-out is running, a pending fade-in is
        // still cancelled so it cannot bring the bar back.
        animationIn?.cancel()
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "updateTopViewVisibility, return alpha == 0F")
    }

    /**
     * A ViewStub can be inflated once, after which it leaves the layout and findViewById returns
     * null. The caller only calls this while voiceTopControllerView is null. Any Throwable is
     * logged, and fields set before the failure keep their values.
     */
    private fun initCardView() {
        try {
            NoteLoggers.untitledLogger.log(
                DEBUG,
                TAG,
                "initCardView in..."
            )
            val rootView = fragment.view
            val viewStub: ViewStub? = rootView?.findViewById(com.ixlalor.note.R.id.play_pop_controller_view)
            val view = viewStub?.inflate()
            if (view != null) {
                this.voiceBack = view.findViewById(com.ixlalor.note.R.id.voice_back)
                this.voiceDetail = view.findViewById(com.ixlalor.note.R.id.voice_control_detail)
                this.voiceSeekbar = view.findViewById(com.ixlalor.note.R.id.voice_seekbar)
                this.voicePlayImage = view.findViewById(com.ixlalor.note.R.id.voice_pause)
                this.voiceCurrentTime = view.findViewById(com.ixlalor.note.R.id.voice_current_time)
                this.voiceTotalTime = view.findViewById(com.ixlalor.note.R.id.voice_total_time)
            }
            this.voiceTopControllerView = view
            NoteLoggers.untitledLogger.log(DEBUG, TAG, "initCardView in... view==null:" + (view == null))
            // Seeds the seekbar from the player's current position and total, so a bar inflated
            // mid-playback starts in sync.
            val voiceSeekbar = this.voiceSeekbar
            if (voiceSeekbar != null) {
                val totalDuration = AudioPlayerManager.getTotalDuration(fragment.audioPlayViewModel.uuid).toInt()
                val currentDuration = AudioPlayerManager.getCurrentPosition(fragment.audioPlayViewModel.uuid).toInt()
                voiceSeekbar.setMax(totalDuration)
                voiceSeekbar.setProgress(currentDuration)
            }
            val voiceBack = this.voiceBack
            if (voiceBack != null) {
                ViewPressFeedbackUtils.setButtonPressFeedback(voiceBack)
            }
            val voiceDetail = this.voiceDetail
            if (voiceDetail != null) {
                ViewPressFeedbackUtils.setButtonPressFeedback(voiceDetail)
            }
            val voicePlayImage = this.voicePlayImage
            if (voicePlayImage != null) {
                ViewPressFeedbackUtils.setButtonPressFeedback(voicePlayImage)
            }
            // Reapplies the detail button's visibility with the values stored by earlier
            // setAudioType calls, made when the button did not yet exist.
            setAudioType(this.audioType, this.lrcIsExist)
            initListener()
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger.log(DEBUG, TAG, "initCardView ${th.message}")
        }
    }

    /**
     * Wires the click and seek listeners. It is called once per successful inflation from
     * initCardView.
     */
    private fun initListener() {
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "initListener in...")
        val voiceDetail = this.voiceDetail
        if (voiceDetail != null) {
            // The click is debounced by MultiClickFilter and ignored unless the lyric file parses
            // to a non-empty third-log paragraph list. It passes whether the speech log needs to
            // show an error.
            voiceDetail.setOnClickListener {
                if (MultiClickFilter.isEffectiveClick()) {
                    if (!isHasThirdLog(voiceLrcUri)) {
                        return@setOnClickListener
                    }
                    val needShowError = fragment.mViewModel.sPeechLogInfo?.needShowError() == true
                    startDetailActivity(needShowError, fragment.mViewModel.mRichData?.metadata?.folderGuid)
                }
            }
        }
        val voicePlayImage = this.voicePlayImage
        if (voicePlayImage != null) {
            voicePlayImage.setOnClickListener { view ->
                view.post { onPlayButtonClicked() }
            }
        }
        val voiceBack = this.voiceBack
        if (voiceBack != null) {
            // The back button releases the player and resets the stored position to 0, so the next
            // play starts from the beginning. It also sets the view model's voice type to 0.
            voiceBack.setOnClickListener {
                releasePlay()
                fragment.audioPlayViewModel.currentDuration = 0L
                fragment.mViewModel.mVoiceType.value = 0
            }
        }
        setOnSeekBarChangeListener()
    }

    private fun setOnSeekBarChangeListener() {
        NoteLoggers.untitledLogger.log(
            DEBUG,
            TAG,
            "setOnSeekBarChangeListener in..."
        )
        val voiceSeekbar = this.voiceSeekbar
        if (voiceSeekbar != null) {
            voiceSeekbar.setOnSeekBarChangeListener(object : COUISeekBar.OnSeekBarChangeListener {
                // While dragging, only the time labels follow the thumb. The playback position
                // changes only when the touch is released.
                override fun onProgressChanged(seekBar: COUISeekBar?, progress: Int, fromUser: Boolean) {
                    if (seekBar != null) {
                        updateTextViewTime(progress.toLong(), seekBar.max.toLong(), "onProgressChanged")
                    }
                }

                override fun onStartTrackingTouch(seekBar: COUISeekBar?) {
                    NoteLoggers.untitledLogger.log(DEBUG, TAG, "onStartTrackingTouch....")
                    fragment.context?.let { SpeechStatisticsUtils.setEventVoiceProgressBarSliding(it) }
                }

                override fun onStopTrackingTouch(seekBar: COUISeekBar?) {
                    NoteLoggers.untitledLogger.log(DEBUG, TAG, "onStopTrackingTouch....")
                    // On release, the progress (0 if there is no seekbar) and the loaded picture
                    // attachment id ("" if none) are handed on to restart playback.
                    doAfterStopTrackingTouch(seekBar?.progress ?: 0, (audioAttachment?.subAttachment?.associateAttachmentId ?: ""))
                }
            })
        }
    }

    /**
     * Seeks by restarting playback at progress. The audio is found through its picture attachment
     * id, and if the context or the attachment is missing, it logs and returns with playback
     * unchanged. For example, progress 30000 stores 30000L as currentDuration and passes it as the
     * start position.
     */
    fun doAfterStopTrackingTouch(progress: Int, picAttachId: String) {
        NoteLoggers.untitledLogger.log(
            DEBUG,
            TAG,
            "doAfterStopTrackingTouch....progress=$progress"
        )
        val attachment = fragment.mViewModel.mRichData?.findSubAudioAttachment(picAttachId)
        val context = fragment.context
        val path =
                if (context != null && attachment != null) {
            attachment.absolutePath(context)
                } else {
                    null
                }
        if (path == null) {
            NoteLoggers.untitledLogger.error(TAG, "doAfterStopTrackingTouch# ....progress=" + progress + ", attachment is null")
            return
        }
        // The player starts on Dispatchers.Default, and the web card time update switches back to
        // Main.
        fragment.lifecycleScope.launch(Dispatchers.Default) {
            val currentDuration = progress.toLong()
            fragment.audioPlayViewModel.currentDuration = currentDuration
            AudioPlayerManager.startPlayByUri(fragment.audioPlayViewModel.uuid, path, currentDuration)
            withContext(Dispatchers.Main) {
                updateWebAudioCardTime(currentDuration, AudioPlayerManager.getTotalDuration(fragment.audioPlayViewModel.uuid), picAttachId)
            }
        }
    }

    /**
     * Overlay-paint layout that scales the default margins by the cover presenter's mScale. On a
     * pad outside two-pane mode it adds half the gap between window and content width. For
     * example, with window 2000, content 1600, margin 24 and scale 1.5, the gap term is 200 and
     * the margin becomes 236. Without a presenter, the raw dimensions are used.
     */
    private fun setFullOSViewMargin() {
        // Fragment.resources needs an attached fragment, so a detached fragment leaves the margins
        // as they are.
        if (!fragment.isAdded) {
            return
        }
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "setFullOSViewMargin twoPane=" + fragment.twoPane)
        var dimensionPixelOffset = fragment.resources.getDimensionPixelOffset(com.ixlalor.note.R.dimen.audio_top_view_def_margin)
        var ml = fragment.resources.getDimensionPixelOffset(com.ixlalor.note.R.dimen.audio_top_view_detail_def_margin)
        var scaleWidth = 0
        val mCoverDoodlePresenter = fragment.mCoverDoodlePresenter
        if (mCoverDoodlePresenter != null) {
            val mContentWidth = mCoverDoodlePresenter.mContentWidth
            scaleWidth = (CoverScaleRatio.getWindowBoundsWidth(fragment.activity) - mContentWidth) / 2
        }
        var scale = 1.0f
        val mCoverDoodlePresenter2 = fragment.mCoverDoodlePresenter
        if (mCoverDoodlePresenter2 != null) {
            scale = mCoverDoodlePresenter2.mScale
            // In two-pane mode or on a non-pad device only the scaled margin is used, and the
            // centring gap is left out.
            dimensionPixelOffset = if (fragment.twoPane || !UiHelper.isDevicePad()) {
                (dimensionPixelOffset * scale).toInt()
            } else {
                (scaleWidth + (dimensionPixelOffset * scale)).toInt()
            }
            ml = (ml * scale).toInt()
        }
        val voiceBack = this.voiceBack
        if (voiceBack != null) {
            val layoutParams = voiceBack.layoutParams as ViewGroup.MarginLayoutParams
            // The same value becomes the back button's start margin and the play button's end
            // margin, so the bar is symmetric.
            layoutParams.marginStart = dimensionPixelOffset
            voiceBack.layoutParams = layoutParams
        }
        val voicePlayImage = this.voicePlayImage
        if (voicePlayImage != null) {
            val layoutParams = voicePlayImage.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.marginEnd = dimensionPixelOffset
            voicePlayImage.layoutParams = layoutParams
        }
        val voiceDetail = this.voiceDetail
        // Detail margins are set only while that button is visible, where 0 is View.VISIBLE.
        if (voiceDetail != null && voiceDetail.visibility == 0) {
            val voiceDetail2 = this.voiceDetail
            if (voiceDetail2 != null) {
                val layoutParams2 = voiceDetail2.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams2.marginStart = ml
                layoutParams2.marginEnd = ml
                voiceDetail2.layoutParams = layoutParams2
            }
        }
        // These values are read back only for the log line below.
        val scale2 = fragment.mCoverDoodlePresenter?.mScale
        val marginStart = voiceBack?.let { imageView ->
            val layoutParams = imageView.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.marginStart
            } else {
                0
            }
        }
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "scale=$scale2,marginStart=$marginStart,")
    }

    /**
     * Layout without overlay paint: the unscaled default margin, plus the pad recycler margin when
     * on a pad outside two-pane mode. For example, a margin of 24 and a pad margin of 40 give 64
     * for both outer buttons.
     */
    private fun setLightOSViewMargin() {
        if (!fragment.isAdded) {
            return
        }
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "setLightOSViewMargin twoPane=" + fragment.twoPane)
        val margin = fragment.resources.getDimensionPixelSize(com.ixlalor.note.R.dimen.audio_top_view_def_margin)
        var totalMarginDef = margin
        if (fragment.twoPane) {
            NoteLoggers.untitledLogger.log(DEBUG, TAG, "twoPane=true,mLR=$margin.totalMarginDef=$totalMarginDef")
        } else if (UiHelper.isDevicePad()) {
            totalMarginDef += DensityHelper.getDefaultConfigDimension(fragment.activity, com.ixlalor.note.R.dimen.note_view_recycler_view_margin_for_pad)
        }
        val voiceBack = this.voiceBack
        if (voiceBack != null) {
            val layoutParams = voiceBack.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.marginStart = totalMarginDef
            voiceBack.layoutParams = layoutParams
        }
        val voicePlayImage = this.voicePlayImage
        if (voicePlayImage != null) {
            val layoutParams = voicePlayImage.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.marginEnd = totalMarginDef
            voicePlayImage.layoutParams = layoutParams
        }
    }

    /**
     * Swaps the icon and the TalkBack description. The fragment's record state is updated after
     * the try block, so it runs even when the view update throws.
     */
    internal fun setPlayOrPauseImg(isPlaying: Boolean) {
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "setPlayOrPauseImg $isPlaying")
        try {
            val resId = if (isPlaying) com.ixlalor.note.R.drawable.ic_voice_playing else com.ixlalor.note.R.drawable.ic_voice_start
            val voicePlayImage = this.voicePlayImage
            if (voicePlayImage != null) {
                voicePlayImage.setImageResource(resId)
                voicePlayImage.setContentDescription(if (isPlaying) {
                    voicePlayImage.getContext().getString(com.ixlalor.note.R.string.talkback_pause)
                } else {
                    voicePlayImage.getContext().getString(com.ixlalor.note.R.string.talkback_play)
                })
            }
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "setPlayOrPauseImg error:" + th.message)
        }
        fragment.updateRecordState(isPlaying, null, audioAttachment?.subAttachment?.associateAttachmentId)
    }

    /**
     * The seekbar and labels come from the view model's stored durations, while the play state is
     * read live from the player.
     */
    private fun updatePlayerView() {
        val isPlaying = AudioPlayerManager.isPlaying(fragment.audioPlayViewModel.uuid)
        val currentDuration = fragment.audioPlayViewModel.currentDuration
        val totalDuration = fragment.audioPlayViewModel.totalDuration
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "updatePlayerView,${currentDuration}/$totalDuration,isPlaying=$isPlaying")
        voiceSeekbar?.setProgress(currentDuration.toInt())
        voiceSeekbar?.setMax(totalDuration.toInt())
        updateTextViewTime(currentDuration, totalDuration, "updatePlayerView")
        setPlayOrPauseImg(isPlaying)
    }

    /**
     * Max is set before progress, so the new progress is bounded by the new range.
     */
    internal fun updateProgress(progress: Int, max: Int) {
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "updateProgress,$progress/$max")
        voiceSeekbar?.setMax(max)
        voiceSeekbar?.setProgress(progress)
    }

    /**
     * Sets both labels. It runs on every drag step and on each full refresh.
     */
    internal fun updateTextViewTime(currentTime: Long, totalDuration: Long, from: String) {
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "updateTextViewTime,$currentTime/$totalDuration,from=$from")
        voiceCurrentTime?.setTimeText(currentTime.durationInMsFormatTimeExclusive(true))
        voiceTotalTime?.setTimeText(totalDuration.durationInMsFormatTimeExclusive(true))
    }

    /**
     * A null picAttId falls back to the loaded attachment's picture id, and null is passed if both
     * are missing.
     */
    internal fun updateWebAudioCardTime(currentTime: Long, totalDuration: Long, picAttId: String? = null) {
        fragment.setRecordCurrentTime(currentTime, totalDuration, picAttId ?: audioAttachment?.subAttachment?.associateAttachmentId)
    }

    /**
     * Marks the click, clears and persists the speech log's error flag on IO when asked, then
     * builds a SyncInfo snapshot of playback and note metadata. If the note has no guid it returns
     * before opening anything, even though those first two steps have already run.
     */
    fun startDetailActivity(needShowError: Boolean, folderGuid: String?, isShowMark: Boolean = false) {
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "startDetailActivity,currentDuration=${fragment.audioPlayViewModel.currentDuration},totalDuration=${fragment.audioPlayViewModel.totalDuration},")
        val isLargeScreenRefinement = ScreenUtil.isLargeScreenRefinement(fragment.activity)
        val screenWidth = ScreenUtil.getScreenWidth()
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "isLargeScreenRefinement: $isLargeScreenRefinement  ScreenWidth:$screenWidth")
        fragment.setClickAudioToDetail(true)
        if (needShowError) {
            fragment.mViewModel.sPeechLogInfo?.let { speechLogInfo ->
                speechLogInfo.setNeedShowError(false)
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    RichNoteRepository.updateSpeechLog(speechLogInfo)
                }
            }
        }
        val localId = fragment.mViewModel.mRichData?.metadata?.localId
        val updateTime = fragment.mViewModel.mRichData?.metadata?.updateTime
        val createTime = fragment.mViewModel.mRichData?.metadata?.createTime
        val audioSize = fragment.mViewModel.mRichData?.attachmentSize() ?: -1
        val skinId = fragment.mViewModel.mRichData?.metadata?.skinId
        val title = fragment.mViewModel.mRichData?.title?.text.toString()
        val intent = Intent(fragment.context, ThirdLogDetailActivity::class.java)
        val syncInfo = ThirdLogDetailFragment.SyncInfo().apply {
            this.playUuid = fragment.audioPlayViewModel.uuid
            this.playUri = voiceUri
            this.lrcUri = voiceLrcUri
            this.playProgress = fragment.audioPlayViewModel.currentDuration
            this.audioDuration = fragment.audioPlayViewModel.totalDuration
            // Read live from the player, so the detail page starts with the current play state.
            this.isPlaying = isPlaying()
            this.phoneName = fragment.mViewModel.sPeechLogInfo?.phoneName
            this.phoneNumber = fragment.mViewModel.sPeechLogInfo?.phoneNumber
        }
        val noteGuid = fragment.mViewModel.mRichData?.noteGuid ?: return
        syncInfo.apply {
            this.errorCode = AigcSPUtilHelper.getAsrError(noteGuid)
            this.localId = localId
            this.updateTime = updateTime ?: 0L
            this.attachmentSize = audioSize
            this.createTime = createTime
            this.skinId = skinId
            this.title = title
            this.attachId = audioAttachment?.attachmentId
        }
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "startDetailActivity,speechType:${fragment.mViewModel.mRichData?.speechLogInfo?.speechType}")
        intent.putExtra("syncInfo", syncInfo)
        intent.putExtra("folder_guid", folderGuid)
        intent.putExtra("local_id", fragment.mViewModel.mGUID)
        intent.putExtra("content_speech_type", fragment.mViewModel.mRichData?.speechLogInfo?.speechType)
        intent.putExtra("showMark", isShowMark)
        intent.putExtra("is_from_voice_smooth", audioAttachment?.type == 11)
        intent.putExtra("speech_attachment_id", audioAttachment?.attachmentId)
        intent.putExtra("speech_pic_attachment_id", audioAttachment?.subAttachment?.associateAttachmentId ?: "")
        intent.putExtra("speech_attachment_type", audioAttachment?.type)
        intent.putExtra("speech_lrc_attachment_id", audioAttachment?.extra?.let { it.asrAttachId })
        // In-activity detail needs a large screen outside two-pane and multi-window mode,
        // NoteViewRichEditActivity and no zoom window. It adds a fragment, registers the player
        // callback without duration and skips the activity launch.
        if (ScreenUtil.isLargeScreenRefinement(fragment.activity) && !fragment.twoPane && fragment.activity is NoteViewRichEditActivity
            && !OplusFlexibleWindowManagerProxy.isInMultiWindowMode(fragment.activity)) {
            val canAddDetailFragment = !OplusZoomWindowManagerProxy.isInZoomWindow(fragment.context)
            if (canAddDetailFragment) {
                val activity = fragment.activity as NoteViewRichEditActivity
                activity.addCallDetailFragment(intent)
                fragment.audioPlayViewModel.registerTempCallBackWithOutDuration(audioPlayerCallback)
                return
            }
        }
        // Otherwise the intent goes through aigcDetailLauncher, which is skipped when null, with a
        // bottom-enter transition.
        fragment.aigcDetailLauncher?.launch(intent)
        fragment.activity?.overridePendingTransition(com.ixlalor.note.R.anim.anim_activity_bottom_enter, 0)
    }

    fun peekVoiceLrcUri(): String {
        return voiceLrcUri
    }

    fun setHasCallLogs(hasLogs: Boolean) {
        this.hasCallLogs = hasLogs
    }

    /**
     * The detail button is visible (0) only when the type is 9, lrcIsExist holds and hasCallLogs
     * holds, and gone (8) otherwise. Both values are stored even before inflation.
     */
    fun setAudioType(type: Int, lrcIsExist: Boolean) {
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "setAudioType in...type=$type,lrcIsExist=$lrcIsExist,hasCallLogs=$hasCallLogs")
        this.audioType = type
        this.lrcIsExist = lrcIsExist
        val audioTypeTemp = type == 9 && lrcIsExist && hasCallLogs
        val voiceDetail = this.voiceDetail
        if (voiceDetail != null) {
            voiceDetail.setVisibility(if (audioTypeTemp) 0 else 8)
        }
    }

    /**
     * For a new uri it pauses any playback, resets the position to 0, loads the new audio and
     * plays it. For the same uri, voiceType 2 toggles, other non-zero values ignore the click, and
     * 0 plays from the stored position.
     */
    fun onPlayClicked(richNote: RichData?, voiceAttachment: Attachment?, voiceFileUri: String, voiceLrcUri: String, rect: Rect, isDetailVisible: Boolean) {
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "onPlayClicked voiceType=${this.voiceType},UriSame=${voiceFileUri == this.voiceUri}")
        if (voiceFileUri != this.voiceUri) {
            if (AudioPlayerManager.isPlaying(fragment.audioPlayViewModel.uuid)) {
                AudioPlayerManager.pausePlay(fragment.audioPlayViewModel.uuid, false)
            }
            fragment.audioPlayViewModel.currentDuration = 0L
            setPlayInfo(voiceAttachment, voiceFileUri, voiceLrcUri)
            playNewAudio(richNote, rect, isDetailVisible)
            return
        }
        val voiceType = this.voiceType
        if (voiceType != 0) {
            if (voiceType == 2) {
                onPlayButtonClicked()
                return
            }
            return
        }
        playNewAudio(richNote, rect, isDetailVisible)
    }

    fun onMarkClicked() {
        NoteLoggers.untitledLogger.log(
            DEBUG,
            TAG,
            "onMarkClicked in"
        )
        NoteLoggers.untitledLogger.log(
            DEBUG,
            TAG,
            "onMarkClicked 在master分支已删除，待确认"
        )
    }

    /**
     * Type 10 returns before anything else. The tips flag is set and the tips dismissed before the
     * debounce check, so even filtered clicks dismiss them. Type 9 also requires finished copying
     * and an existing lyric file.
     */
    fun onDetailClicked() {
        NoteLoggers.untitledLogger.log(
            DEBUG,
            TAG,
            "onDetailClicked audioType:$audioType"
        )
        if (audioType == 10) {
            return
        }
        setCallContentTipsFlagEnable()
        fragment.mCallContentTipsManager.dismiss()
        if (!MultiClickFilter.isEffectiveClick()) {
            return
        }
        if (!isHasThirdLog(voiceLrcUri)) {
            NoteLoggers.untitledLogger.log(
                DEBUG,
                TAG,
                "isHasThirdLog false"
            )
            return
        }
        NoteLoggers.untitledLogger.log(
            DEBUG,
            TAG,
            "onDetailClicked in audioType:$audioType"
        )
        if (audioType == 9) {
            if (checkWaitingDataCompleted()) {
                return
            }
            if (!AudioFileUtil.isFileExist(voiceLrcUri)) {
                NoteLoggers.untitledLogger.log(
                    DEBUG,
                    TAG,
                    "onDetailClicked voiceLrc not exist, return"
                )
                return
            }
        }
        fragment.onPlayDetailClicked()
    }

    /**
     * An empty path returns false without touching the file system. A missing file, a failed parse
     * or a null paragraph list all end in false through the elvis, and only a non-empty paragraph
     * list gives true.
     */
    fun isHasThirdLog(path: String): Boolean {
        return path.isNotEmpty() && File(path).takeIf { it.exists() }?.let { file ->
            ThirdLogParser.parseThirdLogFromFile(file)?.thirdLogParagraph?.isNotEmpty()
        } ?: false
    }

    /**
     * Returns false when the note has no guid. Otherwise it reads the note's copy status, counting
     * missing or non-Int entries as 0, and for a value above 0 shows a wait toast and returns
     * true, which callers treat as a reason to stop.
     */
    private fun checkWaitingDataCompleted(): Boolean {
        if (fragment.mViewModel.mRichData?.noteGuid == null) {
            return false
        }
        val finished = ((ThirdLogNoteManager.instance.fileCopyStatusMap[fragment.mViewModel.mRichData?.noteGuid] as? Int) ?: 0) > 0
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "checkDataCompleted finished=$finished")
        if (finished) {
            ToastUtils2.showToastWithRes(MyApplication.appContext, 0, com.ixlalor.note.R.string.loading_and_please_wait)
        }
        return finished
    }

    /**
     * True when the call detail page is shown next to this note on an unfolded or large screen.
     */
    internal fun isBothDetail(): Boolean {
        if (fragment.activity == null) {
            return false
        }
        // With that feature disabled, the detail counts only on an unfolded display. With it
        // enabled, the fold check is skipped.
        if (!OplusFeatureConfigManagerProxy.isFirstFeatureEnabled()) {
            val activity = fragment.activity ?: return false
            val status = com.garberex.responsiveui.config.ResponsiveUIConfig.getDefault(activity)?.uiStatus?.value
            if (status != UIConfig.Status.UNFOLD) {
                return false
            }
        }
        return fragment.activity is NoteViewRichEditActivity
                && (fragment.activity as NoteViewRichEditActivity).isThirdLogDetailFragmentVisible()
    }

    /**
     * Returns only whether this uuid is the manager's current play id. No view or showing state is
     * read.
     */
    fun isPlayingAndShowing(): Boolean {
        NoteLoggers.untitledLogger.log(
            DEBUG,
            TAG,
            "isPlayingAndShowing,playId=${fragment.audioPlayViewModel.uuid}"
        )
        return AudioPlayerManager.isCurrentPlayId(fragment.audioPlayViewModel.uuid)
    }

    /**
     * Runs on lifecycleScope. An explicit isVisible overrides the computed value, and a computed
     * false changes nothing unless needGone is set. For example, with playback current and detail
     * shown side by side, needVisible is false and the bar stays as it is.
     */
    fun checkShowTopControllerView(from: String, needGone: Boolean = false, isVisible: Boolean? = null) {
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "checkShowTopControllerView isVisible=$isVisible，from：$from，needGone:$needGone}")
        fragment.lifecycleScope.launch {
            val needVisible = isVisible ?: (isPlayingAndShowing() && !isBothDetail())
            if (needVisible || needGone) {
                updateTopViewVisibility(needVisible, from)
            }
        }
    }

    /**
     * Live play state for this uuid, used when building SyncInfo.
     */
    private fun isPlaying(): Boolean {
        return AudioPlayerManager.isPlaying(fragment.audioPlayViewModel.uuid)
    }

    /**
     * Pauses if playing. Otherwise it resumes voiceUri from the stored position on Default,
     * without checkInitManager or callback registration, both of which play() does.
     */
    private fun onPlayButtonClicked() {
        NoteLoggers.untitledLogger.log(DEBUG, TAG, "onPlayButtonCLicked in...")
        if (AudioPlayerManager.isPlaying(fragment.audioPlayViewModel.uuid)) {
            AudioPlayerManager.pausePlay(fragment.audioPlayViewModel.uuid, false)
            StatisticsUtils.setEventCallSummaryAudioPlayOrPause(MyApplication.appContext, PAUSE)
            return
        }
        fragment.lifecycleScope.launch(Dispatchers.Default) {
            AudioPlayerManager.startPlayByUri(fragment.audioPlayViewModel.uuid, voiceUri, fragment.audioPlayViewModel.currentDuration)
        }
        StatisticsUtils.setEventCallSummaryAudioPlayOrPause(MyApplication.appContext, PLAY)
        AiEventStatistic.reportAudioPlay(MyApplication.appContext, audioAttachment?.type)
    }

    /**
     * Counts the click first. Tips appear only when the detail is visible, the tips are not yet
     * shown, no AIGC task runs, and both the recycler and the content exist. Playback then
     * proceeds whether or not tips were shown.
     */
    private fun playNewAudio(richNote: RichData?, rect: Rect, isDetailVisible: Boolean) {
        playClickAdd()

        if (isDetailVisible && hasSpeechAudioTipsNotShow() && !fragment.checkIsDoingAigc()) {
            val type = richNote?.speechLogInfo?.speechType
            val content = getCardTipsContent(type, null)
            if (fragment.mRichRecyclerView != null && content != null) {
                fragment.mCallContentTipsManager.show(fragment.mRichRecyclerView!!, rect, content) {
                    setCallContentTipsFlagEnable()
                }
            }
        }
        playVoice()
    }

    /**
     * Stops for type 9 while copying is pending, and does nothing without an attachment. A missing
     * file with state not 1 and a non-empty url and md5 shows a syncing toast. Any other missing
     * file logs a damaged-file statistic and a broken-file toast.
     */
    private fun playVoice() {
        if (audioType == 9 && checkWaitingDataCompleted()) {
            NoteLoggers.untitledLogger.log(
                WARN,
                TAG,
                "playVoice, waiting copy data"
            )
            return
        }
        NoteLoggers.untitledLogger.log(
            DEBUG,
            TAG,
            "playVoice, audioAttachment=null:${audioAttachment == null}"
        )
        audioAttachment?.let { audioAttachment ->
            val fileExist = AudioFileUtil.isFileExist(voiceUri)
            NoteLoggers.untitledLogger.log(
                DEBUG,
                TAG,
                "playVoice, fileExist=$fileExist"
            )
            if (!fileExist) {
                if (audioAttachment.state != 1 && !TextUtils.isEmpty(audioAttachment.url) && !TextUtils.isEmpty(audioAttachment.md5)) {
                    ToastUtils2.showToastWithRes(MyApplication.appContext, 0, com.ixlalor.note.R.string.syncing_files_with_cloud)
                    NoteLoggers.untitledLogger.log(
                        WARN,
                        TAG,
                        "playVoice Syncing files with cloud"
                    )
                } else {
                    NoteLoggers.untitledLogger.log(
                        WARN,
                        TAG,
                        "playVoice files not exist, return"
                    )
                    SpeechStatisticsUtils.setRedNoteSpeechFileDamaged(fragment.context, 0)
                    ToastUtils2.showToastWithRes(MyApplication.appContext, 0, com.ixlalor.note.R.string.speech_error_broken_file)
                }
            } else {
                play()
            }
        }
    }

    /**
     * Returns if already playing. It then asks for the bar, registers the callback and sets voice
     * type 2 before playback starts on Default, so those steps happen before the player has
     * started.
     */
    private fun play() {
        if (AudioPlayerManager.isPlaying(fragment.audioPlayViewModel.uuid)) {
            NoteLoggers.untitledLogger.log(
                WARN,
                TAG,
                "onClickPlay isplaying return"
            )
            return
        }
        NoteLoggers.untitledLogger.log(
            DEBUG,
            TAG,
            "onClickPlay in..."
        )
        checkShowTopControllerView("onClickPlay")
        fragment.audioPlayViewModel.registerTempCallBack(audioPlayerCallback)
        fragment.mViewModel.mVoiceType.value = 2
        fragment.lifecycleScope.launch(Dispatchers.Default) {
            // checkInitManager runs before startPlayByUri within the same coroutine, so the
            // manager is ready before playback begins.
            AudioPlayerManager.checkInitManager(MyApplication.application)
            AudioPlayerManager.startPlayByUri(fragment.audioPlayViewModel.uuid, voiceUri, fragment.audioPlayViewModel.currentDuration)
        }
        StatisticsUtils.setEventCallSummaryAudioPlayOrPause(MyApplication.appContext, PLAY)
        AiEventStatistic.reportAudioPlay(MyApplication.appContext, audioAttachment?.type)
    }

    /**
     * Cancels both fades. Each listener's onAnimationEnd still runs and clears its flag.
     */
    fun onDestroy() {
        animationIn?.cancel()
        animationOut?.cancel()
    }
}
