package com.oplus.note.scenecard.todo.ui.fragment

import android.util.Log
import com.oplus.note.asr.SpeechListener
import com.oplus.note.logger.NoteLoggers

class TodoCreateSpeechCallback(
    val fragment: TodoCreateFragment
) : SpeechListener {
    override fun onReady() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoCreateFragment", "onStartService")
        fragment.asrState = 1
        val controller = fragment.inputContentController
        if (controller != null) {
            // tryActivePanel runs only after the controller has finished its own start handling.
            controller.onStartService {
                fragment.tryActivePanel()
            }
        } else {
            NoteLoggers.untitledLogger.error("TodoCreateFragment", "inputController is null")
        }
    }

    override fun onBegin() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoCreateFragment", "onStartListen")
        // Posted to the UI thread because recognizer events can arrive elsewhere; with no activity
        // attached, the update is skipped.
        fragment.activity?.runOnUiThread {
            fragment.inputContentController?.setWaitingStatus("listen", true)
        }
    }

    override fun onEnd() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoCreateFragment", "onStartServiceSuccess")
        fragment.activity?.runOnUiThread {
            fragment.inputContentController?.setWaitingStatus("listen", false)
        }
    }

    override fun onCancel() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoCreateFragment", "onStartServiceFailed")
        // Only marks the controller as stopped; asrState keeps its previous value.
        fragment.inputContentController?.serviceStopped = true
    }

    override fun onError() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoCreateFragment", "onStopService")
        // State 8 marks the recognition error that the release of the press reads.
        fragment.asrState = 8
        fragment.inputContentController?.showError()
    }

    override fun onVolumeChanged(vol: Int) {

    }

    /**
     * Final results go through the same path as partial ones.
     */
    override fun onResult(resultString: String, isLast: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoCreateFragment", "onResult:$resultString")
        onPartialResult(resultString, isLast)
    }

    override fun onPartialResult(resultString: String, isLast: Boolean) {
        NoteLoggers.untitledLogger.debug("TodoCreateFragment", ResultLogMessage(resultString, isLast))
        fragment.asrState = 5
        resultString?.let {
            // Example: a partial "buy" leaves pendingText as "buy"; a last result "buy milk" is
            // appended to contentBuilder and clears pendingText to "".
            val result = if (isLast) {
                fragment.contentBuilder.append(resultString)
                ""
            } else {
                resultString
            }
            fragment.pendingText = result
        }
        // While cancelled, state and text still update, but nothing is shown.
        if (!fragment.isCancelled) {
            fragment.inputContentController?.onSpeechServiceResult(resultString, isLast)
        }
    }

    override fun onFinish() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoCreateFragment", "onFinish state=${fragment.asrState}")
        // Returning early keeps state 8 and the shown error, instead of resetting.
        if (fragment.asrState == 8) {
            return
        }
        fragment.activity?.runOnUiThread {
            fragment.resetState()
        }
    }
}
