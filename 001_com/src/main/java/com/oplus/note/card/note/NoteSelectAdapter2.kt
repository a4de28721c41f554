/*
 * Shows a single-choice list for picking either a folder or a note, and isFolderMode decides
 * which. In folder mode the rows come from folders, otherwise from notes, and getItemCount,
 * getItemViewType, onCreateViewHolder and onBindViewHolder all follow the same flag. Binding a row
 * fills in its text, its note count or update time, its thumbnail and its radio state. Each row
 * gets a click that stores the chosen id in selectedFolderId or selectedNoteId, calls listener and
 * rebinds every row. highlightText cuts titles and content to a window around keyword and colors
 * each match in it.
 */
package com.oplus.note.card.note

import android.content.Context
import android.graphics.Paint
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.nearme.note.util.TitleContentShowHelper
import com.oplus.note.baseres.R as BaseR
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.util.RichNoteTitleHelper
import com.oplus.note.utils.DateFormatUtils
import com.oplus.note.utils.ImageOverrideOptions
import com.nearme.note.view.TextViewSnippet
import java.util.Calendar
import java.util.Date
import java.util.Locale

class NoteSelectAdapter2(val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface SelectListener {
        fun onNoteClick(item: SelectCardItem)
        fun onFolderClick(folder: FolderItem)
    }

    /**
     * While this is null, highlightText leaves the view untouched, so the row keeps whatever text
     * it showed before.
     */
    var keyword: String? = null
    @JvmField var listener: SelectListener? = null
    /**
     * These day boundaries are recomputed from the current clock on every note bind. A note
     * updated at or after yesterdayStartMillis and before todayStartMillis is labelled as
     * yesterday.
     */
    var tomorrowStartMillis: Long = 0
    var todayStartMillis: Long = 0
    var yesterdayStartMillis: Long = 0
    /**
     * Maps a note id to an image source that is handed to Glide. A note with no entry has its
     * thumbnail hidden.
     */
    var thumbnails: Map<String, String>? = null
    /**
     * Id of the checked folder, empty until a folder is clicked. Picking a folder whose guid is
     * null stores an empty string.
     */
    @JvmField var selectedFolderId: String = ""
    /**
     * Compared with each note's getId() during binding to set that row's radio button.
     */
    @JvmField var selectedNoteId: String = ""
    /**
     * Chooses both the backing list and the view type. After changing it, all rows must be
     * recreated, or onBindViewHolder casts a holder of the other type.
     */
    var isFolderMode: Boolean = true
    /**
     * Shared and mutated during every note bind, so binding has to stay on one thread.
     */
    val calendar: Calendar = Calendar.getInstance()
    var notes: List<SelectCardItem> = ArrayList()
    var folders: List<FolderItem> = ArrayList()
    /**
     * One options object is reused for every thumbnail request, and its target size is set again
     * before each load.
     */
    val thumbnailOptions: ImageOverrideOptions = ImageOverrideOptions()
    val thumbnailWidth: Int = mContext.resources.getDimensionPixelSize(R.dimen.note_list_item_picture_width)
    /**
     * Thumbnails are square, so the height equals the width.
     */
    val thumbnailHeight: Int = thumbnailWidth

    /**
     * Views of a note row. The radio button marks the selected note, and paintIcon is shown only
     * for paint notes.
     */
    inner class NoteViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextViewSnippet = itemView.findViewById(R.id.tv_title)
        val contentView: TextViewSnippet = itemView.findViewById(R.id.tv_content)
        val timeView: TextView = itemView.findViewById(R.id.tv_time)
        val checkBox: RadioButton = itemView.findViewById(R.id.cb_grid_select)
        val paintIcon: ImageView = itemView.findViewById(R.id.iv_paint_note)
        val itemContainer: FrameLayout = itemView.findViewById(R.id.note_item)
        val thumbnailView: ImageView = itemView.findViewById(R.id.note_image)
    }

    /**
     * Views of a folder row. The content line is always hidden, and the count line carries the
     * folder's note total.
     */
    inner class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextViewSnippet = itemView.findViewById(R.id.tv_title)
        val contentView: TextView = itemView.findViewById(R.id.tv_content)
        val itemContainer: FrameLayout = itemView.findViewById(R.id.note_item)
        val noteCountView: TextView = itemView.findViewById(R.id.tv_note_count)
        val checkBox: RadioButton = itemView.findViewById(R.id.cb_grid_select)
    }

    /**
     * Replaces the folder list and rebinds everything. The list is only displayed while
     * isFolderMode is true.
     */
    fun setData(folders: List<FolderItem>) {
        this.folders = folders
        notifyDataSetChanged()
    }

    /**
     * Replaces the note list and rebinds everything. The list is only displayed while isFolderMode
     * is false.
     */
    fun setSearchData(notes: List<SelectCardItem>) {
        this.notes = notes
        notifyDataSetChanged()
    }

    /**
     * Returns 1 for folder rows and 0 for note rows, so every row in the list shares one type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (this.isFolderMode) 1 else 0
    }

    override fun getItemCount(): Int {
        return if (this.isFolderMode) this.folders.size else this.notes.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (this.isFolderMode) {
            holder as FolderViewHolder
            // An out-of-range position returns without binding, which leaves the holder showing
            // its earlier content.
            val folder: FolderItem = runCatching { this.folders[position] }.getOrNull() ?: return
            highlightText(holder.titleView, folder.name)
            // noteCount chooses the plural form and is also formatted into the text.
            holder.noteCountView.text = this.mContext.resources.getQuantityString(BaseR.plurals.n_note, folder.noteCount, folder.noteCount)
            holder.contentView.visibility = View.GONE
            holder.checkBox.visibility = View.VISIBLE
            holder.checkBox.isChecked = this.selectedFolderId == folder.guid
            // Clicking the folder that is already checked does nothing. Otherwise the guid is
            // stored, the listener is told, and every row is rebound so the old radio button
            // clears.
            holder.itemContainer.setOnClickListener {
                if (this.selectedFolderId == folder.guid) {
                    return@setOnClickListener
                }
                this.selectedFolderId = folder.guid ?: ""
                this.listener?.onFolderClick(folder)
                this.notifyItemRangeChanged(0, this.itemCount)
            }
        } else {
            holder as NoteViewHolder2
            val note: SelectCardItem = runCatching { this.notes[position] }.getOrNull() ?: return
            val thumbnailBase64: String? = thumbnails?.get(note.getId())
            val title: String = note.getTitle2() ?: ""
            if (thumbnailBase64 != null) {
                holder.thumbnailView.visibility = View.VISIBLE
                // The request asks for five times the row's thumbnail size on each side. For
                // example, a 48 px width gives a 240 px target.
                this.thumbnailOptions.targetWidth = (this.thumbnailWidth * 5f).toInt()
                this.thumbnailOptions.targetHeight = (this.thumbnailHeight * 5f).toInt()
                ((Glide.with(this.mContext.applicationContext).load(thumbnailBase64).transform(this.thumbnailOptions) as RequestBuilder<*>).dontAnimate() as RequestBuilder<*>).into(holder.thumbnailView)
            } else {
                holder.thumbnailView.visibility = View.GONE
            }
            val updateTime: Long = note.getUpdateTime2()
            val currentTimeMillis: Long = System.currentTimeMillis()
            // Derives midnight of yesterday, today and tomorrow from the current time. Calendar
            // rolls day - 1 over month ends, so on the 1st, yesterday falls in the previous month.
            this.calendar.timeInMillis = currentTimeMillis
            val month: Int = this.calendar.get(Calendar.MONTH)
            val year: Int = this.calendar.get(Calendar.YEAR)
            val day: Int = this.calendar.get(Calendar.DAY_OF_MONTH)
            this.calendar.set(year, month, day - 1, 0, 0, 0)
            this.yesterdayStartMillis = this.calendar.timeInMillis
            this.calendar.set(year, month, day, 0, 0, 0)
            this.todayStartMillis = this.calendar.timeInMillis
            this.calendar.set(year, month, day + 1, 0, 0, 0)
            this.tomorrowStartMillis = this.calendar.timeInMillis
            holder.timeView.visibility = View.VISIBLE
            val date: Date = Date()
            date.time = updateTime
            // The note's age in milliseconds picks the label. Under one minute shows just now,
            // under one hour shows whole minutes, a time in yesterday's span shows yesterday, and
            // anything else shows a formatted date.
            val timeInMillis: Long = System.currentTimeMillis() - updateTime
            var formattedString: String
            var contentDescription: String
            when {
                timeInMillis / 60000 < 1 -> {
                    val description: String = this.mContext.getString(BaseR.string.just_now)
                    contentDescription = description
                    formattedString = description
                }
                // Example: a note updated 45 minutes ago is 2,700,000 ms old, which is 0 whole
                // hours, so the label reads 45 minutes.
                timeInMillis / 3600000 < 1 -> {
                    val description2: String = this.mContext.getString(BaseR.string.min_ago, (timeInMillis / 60000).toInt())
                    contentDescription = description2
                    formattedString = description2
                }
                // Reached only for notes an hour or more old. A time outside yesterday's span is
                // formatted with formatDate: the true form goes into the text and the false form
                // into contentDescription.
                updateTime < this.yesterdayStartMillis || updateTime >= this.todayStartMillis -> {
                    if (updateTime < this.yesterdayStartMillis || updateTime > this.tomorrowStartMillis) {
                        formattedString = DateFormatUtils.formatDate(this.mContext, updateTime, true)
                        contentDescription = DateFormatUtils.formatDate(this.mContext, updateTime, false)
                    } else {
                        formattedString = DateFormatUtils.formatDate(this.mContext, updateTime, true)
                        contentDescription = DateFormatUtils.formatDate(this.mContext, updateTime, false)
                    }
                }
                else -> {
                    // Only notes updated at or after yesterday's midnight and before today's
                    // midnight land here.
                    formattedString = this.mContext.getString(BaseR.string.yesterday)
                    contentDescription = formattedString
                }
            }
            holder.timeView.text = formattedString
            holder.timeView.contentDescription = contentDescription
            val isSelected: Boolean = note.getId() == this.selectedNoteId
            holder.checkBox.visibility = View.VISIBLE
            holder.checkBox.isChecked = isSelected
            // Clicking the note that is already checked does nothing. Otherwise the id is stored,
            // the listener is told, and every row is rebound so only the matching row stays
            // checked.
            holder.itemContainer.setOnClickListener {
                if (this.selectedNoteId == note.getId()) {
                    return@setOnClickListener
                }
                this.selectedNoteId = note.getId()
                this.listener?.onNoteClick(note)
                this.notifyItemRangeChanged(0, this.itemCount)
            }
            if (note is SelectCardItem.RichNoteSelectCardItem) {
                val cleanedContent: String = note.getContent().trim()
                val pageListResult: List<PageResult>? = note.richNote.richNote.extra?.pageResults
                val isTableNote: Boolean = note.richNote.isTableNote()
                // Passed to getSuitablePair. Only the first part of the pair it returns is used,
                // as a fallback title.
                val isSingleLine: Boolean = !cleanedContent.trim().contains("\n")
                var title2: String = title
                // Table notes build the pair from the note's raw and plain text rather than from
                // the trimmed content.
                val titleContentPairSuitable: Pair<String, String> = if (isTableNote) {
                    TitleContentShowHelper.getTableContentPair(note.richNote.richNote.rawText, note.richNote.richNote.text)
                } else {
                    TitleContentShowHelper.getSuitablePair(cleanedContent, isSingleLine)
                }
                // When both title and content are present, each gets one line. Otherwise the title
                // gets two lines and the content line is hidden. This is decided before the title
                // fallbacks below, so a note with content but no title still hides its content
                // line.
                if (!TextUtils.isEmpty(title2) && !TextUtils.isEmpty(cleanedContent)) {
                    holder.titleView.maxLines = 1
                    holder.contentView.maxLines = 1
                    holder.titleView.visibility = View.VISIBLE
                    holder.contentView.visibility = View.VISIBLE
                } else {
                    holder.titleView.maxLines = 2
                    holder.titleView.visibility = View.VISIBLE
                    holder.contentView.visibility = View.GONE
                }
                // An empty title falls back to the helper's default title when there is no
                // content, or else to the first part of the pair.
                if (TextUtils.isEmpty(title2)) {
                    title2 = if (cleanedContent.isEmpty()) {
                        RichNoteTitleHelper.generateDefaultTitle(this.mContext, note.richNote)
                    } else {
                        titleContentPairSuitable.first
                    }
                }
                // If the title is still blank, the first page result's title is used. When that
                // title is blank, note_link is shown instead, and an empty string results when
                // there are no page results.
                if (TextUtils.isEmpty(title2.trim())) {
                    title2 = if (pageListResult == null || pageListResult.isEmpty()) {
                        ""
                    } else {
                        val pageTitle: String = pageListResult[0].title
                        if (TextUtils.isEmpty(pageTitle.trim())) this.mContext.resources.getString(BaseR.string.note_link) else pageTitle
                    }
                }
                // A title that is still empty at this point shows note_no_title.
                highlightText(holder.titleView, if (TextUtils.isEmpty(title2)) this.mContext.resources.getString(BaseR.string.note_no_title) else title2)
                highlightText(holder.contentView, cleanedContent)
                holder.paintIcon.visibility = View.GONE
            } else if (note is SelectCardItem.PaintNoteSelectCardItem) {
                val cleanedContent2: String = note.getContent().trim()
                val titleContentPairSuitable2: Pair<String, String> = TitleContentShowHelper.getSuitablePair(cleanedContent2, !cleanedContent2.trim().contains("\n"))
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(cleanedContent2)) {
                    holder.titleView.maxLines = 1
                    holder.contentView.maxLines = 1
                    holder.titleView.visibility = View.VISIBLE
                    holder.contentView.visibility = View.VISIBLE
                } else {
                    holder.titleView.maxLines = 2
                    holder.titleView.visibility = View.VISIBLE
                    holder.contentView.visibility = View.GONE
                }
                var title3: String = title
                if (TextUtils.isEmpty(title3)) {
                    title3 = if (cleanedContent2.isEmpty()) {
                        this.mContext.resources.getString(BaseR.string.note_no_title)
                    } else {
                        titleContentPairSuitable2.first
                    }
                }
                highlightText(holder.titleView, title3)
                highlightText(holder.contentView, cleanedContent2)
                holder.paintIcon.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Writes into the view a window of text around the first case-insensitive match of keyword,
     * widened until it fills the view's content width. It then colors every match inside that
     * window with keywordColor. Nothing happens when text or keyword is null.
     */
    fun highlightText(textViewSnippet: TextViewSnippet, text: String?) {
        val trimmedText: String? = text?.trim()
        val keyword: String? = this.keyword
        if (trimmedText != null && keyword != null) {
            val sanitizedText: String = TextViewSnippet.sanitize(trimmedText)
            if (TextUtils.isEmpty(keyword)) {
                textViewSnippet.text = sanitizedText
            }
            // The view holds the keyword only while this method runs; it is set back to empty
            // before the method returns.
            textViewSnippet.searchString = keyword
            val lowerText: String = sanitizedText.lowercase(Locale.getDefault())
            val searchString: String = textViewSnippet.searchString.lowercase(Locale.getDefault())
            val searchLength: Int = searchString.length
            val textLength: Int = lowerText.length
            sanitizedText.codePointCount(0, sanitizedText.length)
            // Matching runs on lowercased copies, and the offsets found are then applied to the
            // original-case text.
            val matchStart: Int = lowerText.indexOf(searchString)
            // Widening stops once the left edge reaches the last newline before the match, so the
            // window stays on the match's line.
            val lastNewlineIndex: Int = lowerText.lastIndexOf('\n', matchStart)
            val textPaint: Paint = textViewSnippet.paint
            val searchStringWidth: Float = textPaint.measureText(textViewSnippet.searchString)
            val maxWidth: Float = textViewSnippet.contentWidth.toFloat()
            var displayText: String? = null
            var prevEnd: Int = -1
            // The widening window runs only when the keyword itself fits in the view; otherwise
            // only the match is shown.
            if (!(searchStringWidth > maxWidth)) {
                NoteLoggers.notesLogger.log(Log.VERBOSE, "TextViewSnippet", "searchStringWidth <= textFieldWidth")
                // The width left after reserving room for one ellipsis.
                val contentWidth: Float = maxWidth - textPaint.measureText("\u2026") * 1.0f
                var beforeWidth: Int = -1
                var beforeWidth2: Int = -1
                // Widen the snippet around the match one character per side until it no longer fits.
                while (true) {
                    // Example: in "hello world" with keyword "wor" (match at 6, length 3), step 0
                    // takes [6,9), step 1 takes [5,10), and step 2 takes [4,11). Step 2 reaches
                    // the end, so no trailing ellipsis is added.
                    beforeWidth2++
                    val displayStart: Int = maxOf(0, matchStart - beforeWidth2)
                    if (displayStart == lastNewlineIndex) {
                        break
                    }
                    val displayEnd: Int = minOf(textLength, matchStart + searchLength + beforeWidth2)
                    // If both edges are clamped and unchanged since the last step, the whole text
                    // already fits, so the loop stops.
                    if (displayStart == beforeWidth && displayEnd == prevEnd) {
                        break
                    }
                    var snippet: String? = TextViewSnippet.buildSnippet(displayStart, displayEnd, sanitizedText)
                    // Falls back to the plain substring when buildSnippet returns nothing.
                    if (snippet.isNullOrEmpty()) {
                        snippet = sanitizedText.substring(displayStart, displayEnd)
                    }
                    displayText = String.format(
                        "%s%s%s",
                        if (displayStart == 0) "" else "\u2026",
                        snippet,
                        if (displayEnd == textLength) "" else "\u2026"
                    )
                    // Ellipsize is START when the window reaches the end of the text and END
                    // otherwise, so the view trims the side that has further text.
                    if (displayEnd == textLength) {
                        textViewSnippet.ellipsize = TextUtils.TruncateAt.START
                    } else {
                        textViewSnippet.ellipsize = TextUtils.TruncateAt.END
                    }
                    // displayText has already been updated at this point, so the window kept is
                    // the first one wider than contentWidth. The ellipsize set above lets the view
                    // trim it.
                    if (textPaint.measureText(snippet) > contentWidth) {
                        break
                    }
                    prevEnd = displayEnd
                    beforeWidth = displayStart
                }
            } else {
                // When the keyword is too wide and does not occur, the whole sanitized text is
                // shown.
                if (-1 == matchStart) {
                    textViewSnippet.text = sanitizedText
                    return
                }
                displayText = sanitizedText.substring(matchStart, matchStart + searchLength)
            }
            if (displayText != null) {
                val lowerDisplay: String = displayText.lowercase(Locale.getDefault())
                val spannable: SpannableString = SpannableString(displayText)
                var start: Int = 0
                // Colors every non-overlapping occurrence. The emptiness check stops indexOf("")
                // from matching the same index forever.
                while (!TextUtils.isEmpty(searchString)) {
                    val idx: Int = lowerDisplay.indexOf(searchString, start)
                    if (idx == -1) {
                        break
                    }
                    spannable.setSpan(ForegroundColorSpan(textViewSnippet.keywordColor), idx, idx + searchLength, 0)
                    start = idx + searchLength
                }
                textViewSnippet.text = spannable
            }
            textViewSnippet.searchString = ""
            // Asks the view to measure and lay out again with its new text.
            textViewSnippet.requestLayout()
        }
    }

    /**
     * Both row types inflate the same layout. viewType 0 builds a note holder, and any other value
     * builds a folder holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            val view: View = layoutInflater.inflate(R.layout.select_note_item, parent, false)
            NoteViewHolder2(view)
        } else {
            val view2: View = layoutInflater.inflate(R.layout.select_note_item, parent, false)
            FolderViewHolder(view2)
        }
    }
}
