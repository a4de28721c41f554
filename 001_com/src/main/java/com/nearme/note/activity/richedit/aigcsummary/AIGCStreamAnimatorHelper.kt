/*
 * Tracks the growing text of one streamed summary per session id and sorts each update into new,
 * stale or final. setPrintText is the entry point. It first hands every update to the registered
 * TextAnimationListener, trims a trailing newline from non-final text and resets session state
 * when the id changes. It then compares lengths with the last accepted text, dropping shorter or
 * equal-length updates. An empty final update, or final text of unchanged length, ends the stream
 * through animationNormalFinish and the lazily built cursor helper. Updates that arrive before
 * addTextAnimationListener reach no listener.
 */
package com.nearme.note.activity.richedit.aigcsummary

import android.text.Editable
import android.util.Log
import com.nearme.note.activity.richedit.StreamAnimatorHelperInterface
import com.nearme.note.thirdlog.ThirdLogStreamCursorAnimatorHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.PaintAnimator

class AIGCStreamAnimatorHelper : StreamAnimatorHelperInterface {
    companion object {
        /** The cursor animation reached an end: the listener hears the whole text so far. */
        @JvmStatic
        fun notifyTextStringChange(helper: AIGCStreamAnimatorHelper, isFinal: Boolean) {
            helper.textAnimationListener?.onTextStringChange(helper.nowAllText, isFinal)
        }

        private const val TAG = "AIGCStreamAnimatorHelper"
        private const val TEXT_PRINT_DURTION = 30
    }

    private val duration = TEXT_PRINT_DURTION

    /**
     * Always reads false, and any value assigned to it is discarded.
     */
    override var animSummaryError: Boolean
        get() = false
        set(value) {}

    override var animSummaryKill: Boolean = false

    override var animSummaryStop: Boolean = false

    /**
     * Starts empty, so a first call whose uniqueId is null (stored as empty through orEmpty) does
     * not count as a new session.
     */
    private var lastUniqueId: String = ""

    private var nowAllText: Editable? = Editable.Factory.getInstance().newEditable("")

    private var textAnimation: PaintAnimator? = null

    private var textAnimationListener: TextAnimationListener? = null

    private var textComplete: Boolean = false
    /**
     * Last accepted text, used by the length checks in setPrintText. It starts empty, so the first
     * non-empty text is longer and is accepted. clearAnim sets it to null, which skips those
     * checks until the next text is stored.
     */
    private var lastString: Editable? = Editable.Factory.getInstance().newEditable("")
    private var currentIndex = -1
    /**
     * 已经动画播放的文本，最终文本。
     */
    private var lastAnimText: Editable? = null

    private var textCount = 0
    /**
     * Built on first use, including by cursorAnimFinished; its callback forwards nowAllText, the
     * latest non-empty text.
     */
    private val cursorAnimatorHelper by lazy {
        ThirdLogStreamCursorAnimatorHelper { isFinal ->
            textAnimationListener?.onTextStringChange(nowAllText, isFinal)
        }
    }

    /** 是否有无动画插入 TextView 标记 */
    private var animNoStartBegin = false

    /** 动画播放到的位置，即分割字符串的动画末尾位置 */
    private var animNoBeginIndex = 0

    private var animEnd = false

    interface TextAnimationListener {
        fun onTextStringChange(newText: Editable?, isFinal: Boolean)
        fun animationNormalFinish()
    }

    /**
     * 清理动画数据
     */
    private fun clearAnim() {
        NoteLoggers.DEFAULT.log(Log.INFO, TAG, "clearAnim")
        lastString = null
        lastAnimText = null
        currentIndex = -1
        textCount = 0
        animEnd = false
        animNoStartBegin = false
        animNoBeginIndex = 0
    }

    /**
     * 全部展示完成，
     */
    private fun printAnimFinish() {
        textAnimationListener?.animationNormalFinish()
    }

    fun addTextAnimationListener(textAnimationListener: TextAnimationListener?) {
        this.textAnimationListener = textAnimationListener
    }


    fun cursorAnimFinished() {
        cursorAnimatorHelper.endAnimation()
    }

    /**
     * 设置文本文本内容
     *
     * @param printText 要设置的文本
     * @param uniqueId 用来识别同一次会话
     * @param isFinal 用来告诉动画，这是最终文字，则不用做动画，直接进行显示
     */
    fun setPrintText(
        printText: Editable?,
        uniqueId: String?,
        isFinal: Boolean = true,
        needAnim: Boolean = false,
    ) {
        // 编辑状态进行实时显示
        textAnimationListener?.onTextStringChange(printText, isFinal)

        // 删除文本末尾的换行符
        if (!isFinal && printText?.endsWith("\n") == true) {
            // Removes only one newline, so text ending in two keeps the first; the listener above
            // already received this same object before the removal.
            printText.delete(printText.length - 1, printText.length)
        }
        // A null or empty final update ends the stream at once; a null or empty non-final one only
        // reaches the listener.
        if (printText.isNullOrEmpty() && isFinal) {
            printAnimFinish()
            cursorAnimFinished()
            return
        }
        // 检查文本是否为空
        if (!printText.isNullOrEmpty()) {
            val s = printText

            // 使用日志记录 uniqueId
            NoteLoggers.DEFAULT.log(
                3,
                TAG,
                "setTextString lastUniqueId[$lastUniqueId]  uniqueId【$uniqueId】 needAnim【$needAnim】"
            )
            nowAllText = s
            // A new uniqueId starts a new session: the state of the old one is cleared.
            if (lastUniqueId != uniqueId) {
                clearAnim()
                lastUniqueId = uniqueId.orEmpty()
            }
            textComplete = isFinal
            // With 40 chars accepted, a final text of 40 chars finishes the stream, while a final
            // text of 45 chars goes on to be stored.
            if (isFinal && (lastAnimText != null && s.length == lastAnimText!!.length)) {
                printAnimFinish()
                cursorAnimFinished()
                return
            }
            // With 20 chars accepted, an update of 18 is logged and ignored, one of 20 is ignored
            // as a repeat, and one of 25 sets textCount to 25.
            if (lastString != null && s.length < lastString!!.length) {
                NoteLoggers.DEFAULT.log(
                    4,
                    TAG,
                    "printText.length < lastString?.length ${s.length}  ${lastString?.length}"
                )
                return
            }
            if (lastString != null && s.length == lastString!!.length) {
                NoteLoggers.DEFAULT.log(Log.INFO, TAG, "same as lastString")
                return
            }

            textCount = s.length
            lastString = s
            lastAnimText = s
            NoteLoggers.DEFAULT.log(Log.INFO, TAG, "setTextString textCount[$textCount]  currentIndex[$currentIndex]")
        }
    }
}
