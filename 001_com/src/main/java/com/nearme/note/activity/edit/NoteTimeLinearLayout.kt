package com.nearme.note.activity.edit

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderInfo

/**
 * The time bar above a note in the editor: the note's time, its notebook, its character count and
 * markers for a reminder, a pinned note, an encrypted note and AI content, with a divider below.
 */
class NoteTimeLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        @JvmStatic
        fun invokeShowTextInfoLayout(callback: Function0<*>) {
            callback.invoke()
        }

        @JvmStatic
        fun runLlTextAreaShowCallback(layout: NoteTimeLinearLayout) {
            layout.llTextArea.visibility = View.VISIBLE
        }
    }

    private val timeText = TextView(context)
    private val folderText = TextView(context)
    private val charactersText = TextView(context)
    private val markText = TextView(context)
    private val llTextArea = LinearLayout(context).apply {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
    private val divider = View(context)

    private var alarmTime = 0L
    private var topTime = 0L
    private var encrypted = false
    private var aiCreated = false

    init {
        orientation = VERTICAL
        listOf(timeText, folderText, charactersText, markText).forEach {
            it.setPadding(0, 0, (8 * resources.displayMetrics.density).toInt(), 0)
            llTextArea.addView(it)
        }
        addView(llTextArea, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, resources.displayMetrics.density.toInt().coerceAtLeast(1)))
        divider.visibility = View.GONE
    }

    fun updateNoteTime(time: Long) {
        timeText.text = DateUtils.formatDateTime(
            context, time,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_YEAR
        )
    }

    fun updateFolderName(folder: FolderInfo?) {
        val name = folder?.let { FolderInfo.formatFolderName(context, it.guid, it.name) }
        setFolderText(name)
    }

    fun updateFolderName(folder: Folder) {
        setFolderText(FolderInfo.formatFolderName(context, folder.guid, folder.name))
    }

    fun updateFolderName(folder: Pair<*, *>) {
        setFolderText(FolderInfo.formatFolderName(context, folder.first as? String, folder.second as? String))
    }

    private fun setFolderText(name: String?) {
        folderText.text = name
        folderText.visibility = if (name.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun updateCharacters(count: Int) {
        charactersText.text = count.toString()
    }

    fun updateAlarmTime(time: Long) {
        alarmTime = time
        updateMarks()
    }

    fun updateTopTime(time: Long) {
        topTime = time
        updateMarks()
    }

    fun setEncryptImageState(isEncrypted: Boolean) {
        encrypted = isEncrypted
        updateMarks()
    }

    fun setAiImageState(isAi: Boolean) {
        aiCreated = isAi
        updateMarks()
    }

    /** While a summary streams in, the character count is not final and stays hidden. */
    fun setStreaming(isStreaming: Boolean) {
        charactersText.visibility = if (isStreaming) View.GONE else View.VISIBLE
    }

    private fun updateMarks() {
        val marks = buildList {
            if (alarmTime > 0) add("\u23F0")
            if (topTime > 0) add("\u2191")
            if (encrypted) add("\uD83D\uDD12")
            if (aiCreated) add("AI")
        }
        markText.text = marks.joinToString(" ")
        markText.visibility = if (marks.isEmpty()) View.GONE else View.VISIBLE
    }

    fun updateColorFromSkin(color: Int) {
        listOf(timeText, folderText, charactersText, markText).forEach { it.setTextColor(color) }
    }

    /**
     * Shows or hides the divider below the bar; [fullWidth] false insets it by the bar's padding.
     */
    fun showDivider(show: Boolean, fullWidth: Boolean, color: Int) {
        divider.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            divider.setBackgroundColor(color)
            (divider.layoutParams as LayoutParams).apply {
                marginStart = if (fullWidth) -paddingStart else 0
                marginEnd = if (fullWidth) -paddingEnd else 0
            }
            divider.requestLayout()
        }
    }

    /** Lines the bar's text up with the start and end padding of [anchor], the editor frame. */
    fun updateLayoutParamsByAnchor(anchor: View?) {
        anchor ?: return
        setPadding(anchor.paddingStart, paddingTop, anchor.paddingEnd, paddingBottom)
    }
}
