/*
 * Backs a single-choice list that shows either folders or notes, switched by isFolderMode, which
 * decides the row count, view type, holder class and bind branch. Callers load rows through
 * setFolderData or setNoteData, which replace the list, redraw it and report whether it is empty.
 * selectedFolderId and selectedNoteId decide which radio button is checked on bind. Note rows get
 * a thumbnail looked up in folderNames, a relative time label and a title/content split that
 * differs for rich and paint notes. A "highlight_change" payload makes a row blink its mask
 * without a full rebind.
 */
package com.oplus.note.card.note

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.nearme.note.util.TitleContentShowHelper
import androidx.recyclerview.widget.COUIRecyclerView
import com.oplus.note.card.note.utils.HighlightSmoothScroller
import com.oplus.note.card.note.utils.ViewBlinkAnimator
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.util.RichNoteTitleHelper
import com.oplus.note.utils.DateFormatUtils
import com.oplus.note.utils.ImageOverrideOptions
import java.util.Calendar
import java.util.Date

class NoteSelectAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * Trims surrounding whitespace before showing; a null content clears the text view.
         */
        private fun setTextTrimmed(view: TextView, content: String?) {
            view.text = content?.trim()?.toString()
        }
    }

    private val folderItems = ArrayList<FolderItem>()

    private val noteItems = ArrayList<SelectCardItem>()

    private val pictureHeight: Int

    private val pictureWidth: Int

    private val thumbnailOptions = ImageOverrideOptions()

    /**
     * Keyed by note id; on bind, a non-null value for the row's id is handed to Glide as the
     * thumbnail source, and a missing entry hides the image view.
     */
    var folderNames: Map<String, String>? = null

    /**
     * One Calendar reused on every note bind; each bind resets it to the current time before
     * deriving day boundaries, so the fields below hold whatever the last bind computed.
     */
    private val calendar = Calendar.getInstance()

    /**
     * Starts of yesterday, today and tomorrow in milliseconds, recomputed on each note bind and
     * used to pick the time label.
     */
    private var yesterdayStartMillis = 0L
    private var todayStartMillis = 0L
    private var tomorrowStartMillis = 0L
    /**
     * Compared against each folder guid on bind to check its radio button; changing it does not
     * redraw rows, so visible rows update only on their next bind.
     */
    @JvmField var selectedFolderId: String = ""

    /**
     * Compared against each note id on bind, with the same redraw rule as selectedFolderId.
     */
    @JvmField var selectedNoteId: String = ""

    @JvmField var selectCallback: SelectCallback? = null

    /**
     * Read by getItemCount, getItemViewType and both bind methods; changing it triggers no
     * refresh, and the holder casts in bind hold only if rows were created under the same mode.
     */
    var isFolderMode: Boolean = true
    /**
     * Called from the rich-note bind only when a blank title is replaced by the link label, with
     * that label and the row position.
     */
    var onEmptyTitle: ((emptyTitle: String, position: Int) -> Unit)? = null


    /** Hears, after each data change, whether the list is empty and whether night mode is on. */
    var onEmptyState: ((isDark: Boolean, isVisible: Boolean) -> Unit)? = null

    fun setFolderData(folders: List<FolderItem>) {
        // Replaces rather than appends, then redraws every row.
        folderItems.clear()
        folderItems.addAll(folders)
        notifyDataSetChanged()
        // Emptiness comes from the list passed in, not from isFolderMode, so loading notes while
        // in folder mode still reports on the notes.
        onEmptyState?.invoke(COUIDarkModeUtil.isNightMode(context), folders.isEmpty())
    }

    fun setNoteData(notes: List<SelectCardItem>) {
        noteItems.clear()
        noteItems.addAll(notes)
        notifyDataSetChanged()
        onEmptyState?.invoke(COUIDarkModeUtil.isNightMode(context), notes.isEmpty())
    }

    /**
     * Starts with alphaTarget 1.0, but highlightView sets it to 0.8 before every blink and never
     * restores it.
     */
    internal val highlightHelper = ViewBlinkAnimator().apply {
        alphaTarget = 1.0f
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Without payloads this is a full rebind; with payloads only the highlight mask is
        // touched, so text and checkbox stay as last bound.
        if (payloads.isEmpty()){
            onBindViewHolder(holder, position)
        } else {
            // The holder cast follows isFolderMode, matching the holder onCreateViewHolder chose
            // by view type; payloads other than "highlight_change" are ignored.
            if (isFolderMode) {
                val folderHolder = holder as FolderViewHolder
                payloads.forEach { payload ->
                    if (payload == "highlight_change"){
                        highlightView(folderHolder.highlightMask)
                    }
                }
            } else {
                val noteHolder = holder as NoteViewHolder2
                payloads.forEach { payload ->
                    if (payload == "highlight_change"){
                        highlightView(noteHolder.highlightMask)
                    }
                }
            }

        }
    }

    private fun highlightView(view: View) {
        // The mask becomes visible from alpha 0, so the blink fades it in over the row.
        view.background = ContextCompat.getDrawable(context, R.drawable.bg_item_highlight)
        highlightHelper.run {
            // Set before blinkView so this blink peaks at 0.8 alpha.
            alphaTarget = 0.8f
            view.alpha = 0f
            view.visibility = View.VISIBLE
            // dismissCount is read through the class, so it is shared by every ViewBlinkAnimator
            // and is zeroed before each blink starts.
            ViewBlinkAnimator.dismissCount = 0
            blinkView(view)
        }
    }

    override fun getItemCount(): Int = if (isFolderMode) folderItems.size else noteItems.size

    /**
     * Type 1 means folder row and 0 means note row; at any moment every row in the list has the
     * same type.
     */
    override fun getItemViewType(position: Int): Int = if (isFolderMode) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Both types inflate the same layout and differ only in which child views the holder looks
        // up.
        return if (viewType == 0) {
            NoteViewHolder2(inflater.inflate(R.layout.select_note_item, parent, false))
        } else {
            FolderViewHolder(inflater.inflate(R.layout.select_note_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = context

        if (isFolderMode) {
            // 绑定文件夹数据
            val folderHolder = holder as FolderViewHolder
            // A position past the end of folderItems makes the index throw, which runCatching
            // turns into null, so the row keeps whatever it last showed.
            val item = runCatching { folderItems[position] }.getOrNull() ?: return

            folderHolder.titleView.text = item.name
            // noteCount is both the plural quantity and the number formatted into the text, so a
            // count of 1 selects the singular form.
            folderHolder.noteCountView.text = context.resources.getQuantityString(com.oplus.note.baseres.R.plurals.n_note, item.noteCount, item.noteCount)
            // Folder rows hide the content line; the title and note count carry the row.
            folderHolder.contentView.visibility = View.GONE
            val checkBox = folderHolder.checkBox
            checkBox.visibility = View.VISIBLE
            // Only the folder whose guid equals selectedFolderId shows as checked.
            checkBox.isChecked = selectedFolderId == item.guid
            folderHolder.itemFrame.setOnClickListener(FolderItemClickListener(this, item, position))
        } else {
            // 绑定笔记数据
            val noteHolder = holder as NoteViewHolder2
            // Same bounds guard as the folder branch.
            val item = runCatching { noteItems[position] }.getOrNull() ?: return

            // 显示缩略图
            val thumbnailUri = folderNames?.get(item.getId())
            val title2 = item.getTitle2() ?: ""
            var simpleTitle = ""
            if (thumbnailUri != null) {
                noteHolder.noteImage.visibility = View.VISIBLE
                thumbnailOptions.apply {
                    // Both sides come from one dimension resource, so the decode target is square
                    // and five times the item picture size; for example, a 48px dimension asks
                    // Glide for 240×240.
                    targetWidth = (pictureWidth  * 5f).toInt()
                    targetHeight = (pictureHeight * 5f).toInt()
                }
                // Loading through the application context ties the request to the app's lifecycle
                // rather than an Activity's.
                com.bumptech.glide.Glide.with(context.applicationContext)
                    .load(thumbnailUri)
                    .transform(thumbnailOptions)
                    .dontAnimate()
                    .into(noteHolder.noteImage)
            } else {
                // Recycled holders may still have the image view shown from an earlier note, so it
                // is hidden explicitly.
                noteHolder.noteImage.visibility = View.GONE
            }

            val timestamp = item.getUpdateTime2()
            val currentTime = System.currentTimeMillis()
            val calendar = calendar

            calendar.timeInMillis = currentTime
            val currentMonth = calendar.get(Calendar.MONTH)
            val currentYear = calendar.get(Calendar.YEAR)
            val currentDay = calendar.get(Calendar.DAY_OF_MONTH)

            // The default lenient Calendar rolls out-of-range days, so day 1 minus one becomes the
            // last day of the previous month; hour, minute and second are zeroed.
            calendar.set(currentYear, currentMonth, currentDay - 1, 0, 0, 0)
            yesterdayStartMillis = calendar.timeInMillis

            calendar.set(currentYear, currentMonth, currentDay, 0, 0, 0)
            todayStartMillis = calendar.timeInMillis

            calendar.set(currentYear, currentMonth, currentDay + 1, 0, 0, 0)
            tomorrowStartMillis = calendar.timeInMillis

            noteHolder.timeView.run {
                visibility = View.VISIBLE

                val formatInfo = Date().let { date ->
                    date.time = timestamp
                    // Elapsed time from now; a future timestamp gives a negative diff, whose
                    // integer division is below 1, so it lands in the just-now branch.
                    val diff = System.currentTimeMillis() - timestamp
                    when {
                        // Checked in order: under a minute, under an hour, inside yesterday, then
                        // any other time. For example, diff 150000 ms gives 150000/60000 = 2 and
                        // 150000/3600000 = 0, so the minutes label is formatted with 2.
                        diff / 60_000 < 1 ->
                            context.getString(com.oplus.note.baseres.R.string.just_now) to (context.getString(com.oplus.note.baseres.R.string.just_now))
                        diff / 3_600_000 < 1 -> {
                            context.getString(com.oplus.note.baseres.R.string.min_ago, (diff / 60_000).toInt()).let { it to it }
                        }
                        // until excludes todayStartMillis, so midnight today is not labelled
                        // yesterday; a note from late yesterday that is under an hour old gets the
                        // minutes label first.
                        timestamp in yesterdayStartMillis until todayStartMillis ->
                            context.getString(com.oplus.note.baseres.R.string.yesterday).let { it to it }
                        // Each pair is shown text first and content description second; the two
                        // differ only in the formatDate flag.
                        timestamp >= yesterdayStartMillis &&
                                timestamp <= tomorrowStartMillis ->
                            DateFormatUtils.formatDate(context, timestamp, true) to DateFormatUtils.formatDate(context, timestamp, false)
                        else -> DateFormatUtils.formatDate(context, timestamp, true) to DateFormatUtils.formatDate(context, timestamp, false)
                    }
                }
                text = formatInfo.first
                contentDescription = formatInfo.second
            }

            val noteLocalId = item.getId()
            // Radio state is set on every bind, so a recycled holder never keeps the previous
            // row's check.
            val newChecked = noteLocalId == selectedNoteId
            noteHolder.checkBox.apply {
                visibility = View.VISIBLE
                isChecked = newChecked
            }

            // 处理富文本笔记
            fun bindRichTitleAndContent(item: SelectCardItem, title2: String, simpleTitle: String) {
                // Non-rich items return without touching the views.
                val richItem = (item as? SelectCardItem.RichNoteSelectCardItem) ?: return
                val richNote = richItem.richNote.richNote
                // Table notes split title and content from the raw and plain text; other notes
                // split the shortened text, telling the helper whether it has no line break.
                val isTableNote = richItem.richNote.isTableNote()
                val isNoKindSpaceOrLineBreak = !simpleTitle.trim().toString().contains("\n")
                val titleContentPair =
                    if (isTableNote)
                        TitleContentShowHelper.getTableContentPair(
                            richItem.richNote.richNote.rawText,
                            richItem.richNote.richNote.text
                        )
                    else
                        TitleContentShowHelper.getSuitablePair(simpleTitle, isNoKindSpaceOrLineBreak)

                var title: String
                // A stored title wins; with none and no text, a default title is generated from
                // the note; otherwise the first part of the split is used.
                when {
                    !TextUtils.isEmpty(title2) -> {
                        title = title2
                    }

                    simpleTitle.isEmpty() -> {
                        title = RichNoteTitleHelper.generateDefaultTitle(context, richItem.richNote)
                    }

                    else -> title = titleContentPair.first
                }
                var isLinkNote = false
                // A blank title falls back to the first page result's title; if page results exist
                // but that title is also blank, the link label is used and onEmptyTitle is told.
                if (TextUtils.isEmpty(title.trim().toString())) {
                    //判断是否是网页(Web)笔记
                    val pageResult: List<PageResult>? = richNote.extra?.pageResults
                    title = ""
                    if (!pageResult.isNullOrEmpty()) {
                        title = pageResult[0].title
                    }
                    //判断是否为链接笔记，如果数组存在且不为空且标题也为空，则为链接笔记
                    if (!pageResult.isNullOrEmpty() && TextUtils.isEmpty(title.trim().toString())) {
                        title = context.resources.getString(com.oplus.note.baseres.R.string.note_link)
                        isLinkNote = true
                    }
                }
                // Covers a blank title with no page results, which was reset to empty above.
                if (TextUtils.isEmpty(title)) title =
                    context.resources.getString(com.oplus.note.baseres.R.string.note_no_title)
                if (isLinkNote) {
                    onEmptyTitle?.invoke(title, position)
                }

                // 没有标题时内容取拆分后的第二部分
                var content = simpleTitle
                // With a stored title, the whole shortened text stays as the content.
                if (TextUtils.isEmpty(title2)) {
                    content = titleContentPair.second
                }

                // When both are present, each gets one line; otherwise the title alone may use two
                // lines and the content line is removed.
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                    noteHolder.titleView.maxLines = 1
                    noteHolder.contentView.maxLines = 1
                    noteHolder.titleView.visibility = View.VISIBLE
                    noteHolder.contentView.visibility = View.VISIBLE
                } else {
                    noteHolder.titleView.maxLines = 2
                    noteHolder.titleView.visibility = View.VISIBLE
                    noteHolder.contentView.visibility = View.GONE
                }

                setTextTrimmed(noteHolder.titleView, title)
                setTextTrimmed(noteHolder.contentView, content)
                // Rich rows hide the paint icon, which a recycled paint row may have shown.
                noteHolder.paintIcon.visibility = View.GONE
            }

            // Paint variant of the rich bind, without table, page-result or default-title
            // handling: with neither a stored title nor text the title is the no-title label, and
            // the paint icon is shown.
            fun bindPaintTitleAndContent(item: SelectCardItem, title2: String, simpleTitle: String) {
                val isNoKindSpaceOrLineBreak = !simpleTitle.trim().toString().contains("\n")
                val titleContentPair =
                    TitleContentShowHelper.getSuitablePair(simpleTitle, isNoKindSpaceOrLineBreak)

                var title = when {
                    !TextUtils.isEmpty(title2) -> title2

                    simpleTitle.isEmpty() -> context.resources.getString(com.oplus.note.baseres.R.string.note_no_title)
                    else -> titleContentPair.first
                }

                var content =
                    if (TextUtils.isEmpty(title2))
                        titleContentPair.second
                    else
                        simpleTitle

                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                    noteHolder.titleView.maxLines = 1
                    noteHolder.contentView.maxLines = 1
                    noteHolder.titleView.visibility = View.VISIBLE
                    noteHolder.contentView.visibility = View.VISIBLE
                } else {
                    noteHolder.titleView.maxLines = 2
                    noteHolder.titleView.visibility = View.VISIBLE
                    noteHolder.contentView.visibility = View.GONE
                }

                setTextTrimmed(noteHolder.titleView, title)
                setTextTrimmed(noteHolder.contentView, content)
                noteHolder.paintIcon.visibility = View.VISIBLE
            }

            val noteItemRef = item
            // The trimmed text, cut to 150 characters, feeds both title/content splits.
            simpleTitle = noteItemRef.getContent().trim().toString().take(
                150
            )
            // The sealed type means these two branches cover every item.
            when (item) {
                is SelectCardItem.RichNoteSelectCardItem -> bindRichTitleAndContent(noteItemRef, title2, simpleTitle)
                is SelectCardItem.PaintNoteSelectCardItem -> bindPaintTitleAndContent(noteItemRef, title2, simpleTitle)
            }

            // A new listener on each bind captures this row's item and position.
            val noteItemClickListener = FilterItemClickListener(this, noteItemRef, position)
            noteHolder.itemFrame.setOnClickListener(noteItemClickListener)
        }
    }

    inner class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val contentView: TextView = itemView.findViewById(R.id.tv_content)
        val noteCountView: TextView = itemView.findViewById(R.id.tv_note_count)
        val checkBox: RadioButton = itemView.findViewById(R.id.cb_grid_select)
        val itemFrame: FrameLayout = itemView.findViewById(R.id.note_item)
        val highlightMask: View = itemView.findViewById(R.id.highlight_mask)
    }

    inner class NoteViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView){
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val contentView: TextView = itemView.findViewById(R.id.tv_content)
        val timeView: TextView = itemView.findViewById(R.id.tv_time)
        val noteImage: ImageView = itemView.findViewById(R.id.note_image)
        val checkBox: RadioButton = itemView.findViewById(R.id.cb_grid_select)
        val paintIcon: ImageView = itemView.findViewById(R.id.iv_paint_note)
        val itemFrame: FrameLayout = itemView.findViewById(R.id.note_item)
        val highlightMask: View = itemView.findViewById(R.id.highlight_mask)
    }

    /**
     * Runs after the property initializers above; both picture sides take the same dimension
     * value.
     */
    init {
        val pictureSize = context.resources.getDimensionPixelSize(R.dimen.note_list_item_picture_width)
        pictureHeight = pictureSize
        pictureWidth = pictureSize
    }

    /**
     * Receives the chosen note or folder; FolderSelectCallback implements it by storing the id on
     * the panel fragment.
     */
    interface SelectCallback {
        fun onNoteSelected(noteItem: SelectCardItem)

        fun onFolderSelected(folder: FolderItem)
    }
}

/** Scrolls list to position; once the scroll stops, the row at position blinks. */
internal fun ViewBlinkAnimator.smoothScrollToHighlight(list: COUIRecyclerView, position: Int) {
    val scroller = HighlightSmoothScroller(list, position, position, list.context)
    scroller.targetPosition = position
    // If the list has no layout manager, no scroll is started.
    list.layoutManager?.startSmoothScroll(scroller)
}
