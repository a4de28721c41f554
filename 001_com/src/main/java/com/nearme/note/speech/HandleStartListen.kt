/*
 * Stops the play button's loading animation, then, if voicePath is set, reads its recorded length
 * and sets status 1.
 */
package com.nearme.note.speech

internal fun SpeechRecorderFragment.handleStartListen() {
    if (isFirstLoading) {
        isFirstLoading = false
        this.binding?.btnPlay?.let {
            // On first load, the argument is true only if less than maxAnimatorTime has passed
            // since startAnimatorTime.
            it.stopLoadingAnimator(System.currentTimeMillis() - startAnimatorTime < it.maxAnimatorTime)
        }
    } else {
        this.binding?.btnPlay?.stopLoadingAnimator(true)
    }

    voicePath?.let {
        checkAudioInfo(it)
        this.status = 1
        this.changeButtonUI()

        context?.let { context ->
            this.changeNotifyShow(context)
        }
    }
}
