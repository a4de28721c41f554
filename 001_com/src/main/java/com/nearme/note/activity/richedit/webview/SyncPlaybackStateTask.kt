/*
 * Copies a playback position and length into the audio view model. It then refreshes the web card,
 * progress bar and time text. Finally it reconciles the play state with autoPlay, either starting,
 * pausing or leaving playback as it is.
 */
package com.nearme.note.activity.richedit.webview

import com.oplus.note.audioplayer.AudioPlayerManager

@Suppress("deprecation")
internal class SyncPlaybackStateTask(
    private val helper: WVNoteViewEditAudioPlayHelper,
    private val currentDuration: Long,
    private val total: Long,
    private val picAttachId: String,
    private val autoPlay: Boolean,
    private val isCurrentlyPlaying: Boolean
) {

    suspend operator fun invoke() {
        helper.fragment.audioPlayViewModel.currentDuration = currentDuration
        helper.fragment.audioPlayViewModel.totalDuration = total

        // 更新 WebAudio 卡片时间
        helper.updateWebAudioCardTime(currentDuration, total, picAttachId)

        // 更新进度条
        helper.updateProgress(currentDuration.toInt(), total.toInt())

        // 更新时间显示
        helper.updateTextViewTime(currentDuration, total, "syncFromPlaybackExported")

        // 根据自动播放状态更新播放/暂停按钮
        when {
            // The helper's callback is registered before seekToPlay, and playback starts from
            // currentDuration rather than from zero.
            autoPlay && !isCurrentlyPlaying -> {
                // 注册回调并开始播放
                helper.fragment.audioPlayViewModel.registerTempCallBack(helper.audioPlayerCallback)
                helper.fragment.mViewModel.mVoiceType.value = 2
                helper.checkShowTopControllerView("syncFromPlaybackExported_autoPlay")

                AudioPlayerManager.seekToPlay(helper.fragment.audioPlayViewModel.uuid, helper.voiceUri, currentDuration)
                helper.setPlayOrPauseImg(true)
            }

            // Pausing happens only when autoPlay is false while playback is running. For example,
            // autoPlay true while already playing falls to the else branch and only sets the
            // button image to true.
            !autoPlay && isCurrentlyPlaying -> {
                // 暂停播放
                AudioPlayerManager.pausePlay(helper.fragment.audioPlayViewModel.uuid)
                helper.setPlayOrPauseImg(false)
            }

            else -> {
                // 其他情况保持当前状态
                helper.setPlayOrPauseImg(autoPlay)
            }
        }

        // 更新播放器视图（如果已创建）
        if (helper.voiceTopControllerView != null) {
            helper.updatePlayerView()
        }
    }
}
