/*
 * Takes streamed text chunks for a note and decides when the stream is over. setPrintText passes
 * every chunk to the registered TextAnimationListener and keeps only non-final chunks longer than
 * the last accepted one. A final chunk, or an empty or null final chunk, reports either a normal
 * finish or an error end. It then asks the lazily created cursor helper to stop blinking. That
 * helper calls back on each cursor change, which re-sends the latest full text to the same
 * listener.
 */
package com.nearme.note.thirdlog

import android.text.Editable
import android.util.Log
import com.nearme.note.activity.richedit.StreamAnimatorHelperInterface
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.PaintAnimator

class ThirdLogStreamAnimatorHelper: StreamAnimatorHelperInterface {

    companion object {

        private const val TAG = "ThirdLogStreamAnimatorHelper"

        const val TEXT_PRINT_DURTION = 30

        private fun notifyTextStringChange(helper: ThirdLogStreamAnimatorHelper, isFinal: Boolean) {
            // Sends the helper's stored nowAllText, not the chunk being processed, so the listener
            // always gets the last accepted full text.
            helper.textAnimationListener?.onTextStringChange(helper.nowAllText, isFinal)
        }

        @JvmStatic
        fun createCursorAnimatorHelper(helper: ThirdLogStreamAnimatorHelper): ThirdLogStreamCursorAnimatorHelper {
            // The flag from the cursor helper is whether the cursor is now drawn, and it is passed
            // on as isFinal.
            return ThirdLogStreamCursorAnimatorHelper {isEnd->
                notifyTextStringChange(helper, isEnd)
            }
        }
    }

    interface TextAnimationListener {
        fun animationNormalFinish()
        fun doErroAnimationEnd(needStopRightNow: Boolean)
        fun onTextStringChange(newText: Editable?, isFinal: Boolean)
    }

    /**
     * Passed to doErroAnimationEnd as needStopRightNow when a final chunk arrives while
     * animSummaryError is set.
     */
    var serverStopErr = false
    override var animSummaryError = false
    override var animSummaryStop = false
    override var animSummaryKill = false
    private var lastAnimText: Editable? = null
    /**
     * Starts as an empty Editable, so the first non-empty chunk is always longer and is accepted.
     */
    private var lastString: Editable? = Editable.Factory.getInstance().newEditable("")
    private var currentIndex = -1
    private var textCount = 0
    private var animEnd = false
    private var animNoStartBegin = false
    private var animNoBeginIndex = 0
    private val duration = TEXT_PRINT_DURTION
    private var lastUniqueId: String = ""

    private var nowAllText = Editable.Factory.getInstance().newEditable("")
    private var textAnimationListener: TextAnimationListener? = null
    private var textComplete = false
    private var textAnimation: PaintAnimator? = null

    private val cursorAnimatorHelper: ThirdLogStreamCursorAnimatorHelper by lazy {
        createCursorAnimatorHelper(this)
    }

    /**
     * Setting lastString to null disables the shorter-chunk check in setPrintText, so the next
     * chunk of any length is accepted.
     */
    private fun clearAnim() {

        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "clearAnim")
        lastString = null
        lastAnimText = null
        currentIndex = -1
        textCount = 0
        animEnd = false
        animNoStartBegin = false
        animNoBeginIndex = 0
    }

    private fun printAnimFinish() {
        textAnimationListener?.animationNormalFinish()
    }

    fun addTextAnimationListener(textAnimationListener: TextAnimationListener?) {
        this.textAnimationListener = textAnimationListener
    }

    fun cursorAnimFinished() {
        this.cursorAnimatorHelper.endAnimation()
    }

    fun isTextAnimationEnd(): Boolean {
        val isEnd = true
        // Always logs and returns true; it does not look at any animation state.
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isTextAnimationEnd $isEnd")
        return isEnd
    }

    /**
     * 需要隔离多次返回的字符串造成的重复打字
     *
     * @param printText 待打印字符串
     */
    fun setPrintText(printText: Editable?, uniqueId: String?, isFinal: Boolean = true, needAnim: Boolean = false) {
        // The listener sees the chunk before its trailing newline is removed, and the removal
        // edits the caller's Editable in place.
        textAnimationListener?.onTextStringChange(printText, isFinal)
        // Only one trailing newline is removed. For example, with a last accepted length of 5, the
        // chunk "Hello\n" becomes "Hello", length 5, and is then dropped as unchanged.
        if (!isFinal && printText?.endsWith("\n") == true) {
            printText.delete(printText.length - "\n".length, printText.length)
        }
        // Null or empty counts as done only when isFinal is true; an empty non-final chunk falls
        // through and nothing else happens.
        if (printText?.isEmpty() != false && isFinal) {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "setTextString anim finish $animSummaryError")
            if (animSummaryError) {
                textAnimationListener?.doErroAnimationEnd(serverStopErr)
                clearAnim()
            } else {
                printAnimFinish()
            }
            cursorAnimFinished()
            return
        }
        if (printText?.isNotEmpty() == true) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setTextString lastUniqueId[${lastUniqueId}]  uniqueId【${uniqueId}】 needAnim【${needAnim}】")
            nowAllText = printText
            // A different uniqueId resets the length tracking, so a new stream is not compared
            // against the previous stream's text.
            if (lastUniqueId != uniqueId) {
                clearAnim()
            }
            textComplete = isFinal

            if (isFinal) {
                NoteLoggers.untitledLogger.log(Log.INFO, TAG, "setTextString anim finish $animSummaryError")
                if (animSummaryError) {
                    textAnimationListener?.doErroAnimationEnd(serverStopErr)
                    clearAnim()
                } else {
                    printAnimFinish()
                }
                cursorAnimFinished()
                return
            }
            // A chunk shorter than the last accepted one is ignored. For example, length 8 after
            // length 12 returns without updating anything.
            if (lastString != null) {
                if (printText.length < lastString?.length!!) {
                    NoteLoggers.untitledLogger.log(Log.INFO, TAG, "printText.length < lastString?.length ${printText.length}  ${lastString?.length}")
                    return
                }
            }
            if (printText.length == lastString?.length) {
                NoteLoggers.untitledLogger.log(Log.INFO, TAG, "same as lastString")
                return
            }
            // Only growing chunks reach this point, and each one becomes the new baseline for the
            // length checks.
            textCount = printText.length
            lastString = printText
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "setTextString textCount[$textCount] currentIndex[$currentIndex] ")
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "setTextString animEnd[$animEnd] animNoStartBegin[$animNoStartBegin] ")
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "setTextString animNoBeginIndex[$animNoBeginIndex] ")
        }
    }
}
