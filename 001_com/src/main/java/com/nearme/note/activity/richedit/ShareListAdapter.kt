/*
 * Backs a single-choice list of notes in which the user picks one note, optionally preceded by a
 * header view at adapter position 0. The host supplies notes and folders through setters that each
 * trigger a full rebind. onBindViewHolder passes every note row through bindNoteData, which fills
 * the picture, title and text, relative date, folder label, status icons and radio button.
 * Selection is held only in noteId: a row click stores that note's local id, rebinds every row so
 * just the matching radio button is checked, then reports the click to the registered listener.
 * Day boundaries used for date labels live in fields recomputed through the shared mCalendar
 * before each date is filled.
 */
package com.nearme.note.activity.richedit

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.nearme.note.MyApplication
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.model.findPicture
import com.nearme.note.model.isCoverPictureNote
import com.nearme.note.model.isPictureNote
import com.nearme.note.model.isVoiceNote
import com.nearme.note.util.NoteColorTextUtils
import com.nearme.note.util.TextColorUtils
import com.nearme.note.util.WindowInsetsUtil
import com.nearme.note.util.isAvailableForGlide
import com.ixlalor.note.R
import com.oplus.note.glide.NoteRequestBuilder
import com.oplus.note.glide.NoteRequestManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.utils.CardSkinTransformation
import com.oplus.note.utils.DateFormatUtils
import com.oplus.note.utils.ImageOverrideOptions
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * noteId is the local id of the note whose radio button starts checked, and it is replaced
 * whenever a row is clicked.
 */
class ShareListAdapter(val mContext: Context, private var noteId: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val LIST_SCALE: Int = 5

        private const val MAX_TITLE_LINES_1 = 1

        private const val MAX_TITLE_LINES_2 = 2

        private const val MAX_TITLE_LINES_4 = 4

        private const val MAX_TITLE_LINES_6 = 6

        private const val TAG: String = "ShareListAdapter"
    }

    /**
     * View type for note rows; it differs from TYPE_HEADER (0) so getItemViewType can tell the
     * header apart.
     */
    val TYPE_NORMAL = 2

    private var recyclerViewItemClickListener: RecyclerViewItemClickListener?=null

    /**
     * Start of today, set by modifyCurrentDayTime; together with mYesterdayBegin and mTodayEnd it
     * brackets the yesterday and today ranges checked in setDataTips.
     */
    var mTodayBegin: Long = 0

    private var mThisYear = 0

    var mYesterdayBegin: Long = 0

    /**
     * Midnight starting tomorrow; setDataTips still counts this exact instant as today because its
     * check uses <=.
     */
    var mTodayEnd: Long = 0

    /**
     * Folders searched by guid in fillFolder; while this is null every folder name falls back to
     * an empty string.
     */
    private var mFolders: List<FolderItem>? = null

    var TYPE_HEADER = 0
        private set

    /**
     * Optional header; when set it shifts every note down one position and adds one to
     * getItemCount.
     */
    private var mHeaderView: View? = null

    private var notes: List<RichNoteWithAttachments> = ArrayList()

    fun setNotes(notes: List<RichNoteWithAttachments>) {
        this.notes = notes
        notifyDataSetChanged()
    }

    fun getData(): List<RichNoteWithAttachments> {
        return notes
    }

    fun setFolders(folders: List<FolderItem>) {
        mFolders = folders
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: RecyclerViewItemClickListener) {
        recyclerViewItemClickListener = listener
    }

    private var mCheckBoxWidth = 0

    /**
     * One shared instance whose target size fillPicture overwrites before each load.
     */
    private var mPictureTransformation: ImageOverrideOptions? = null

    private var mBitmapTransformation: CardSkinTransformation? = null

    /**
     * Shared calendar mutated by both modifyCurrentDayTime and getTimeInMillis, so its fields only
     * hold a known value right after one of those calls.
     */
    val mCalendar: Calendar = Calendar.getInstance()

    private val mListContentLineSpacingExtra: Int

    private val mListContentLineTopPadding: Int

    private val mGridContentLineTopPadding: Int

    private var mGridFolderMargin = 0

    private var mDefaultTimeColor = 0

    private var mDefaultTitleColor = 0

    private val mListPictureWidth: Int

    private val mListPictureHeight: Int

    private val mGridPictureWidth: Int

    private val mGridPictureHeight: Int

    private val mGridItemMargin: Int

    private val mListPicturePadding: Int

    init {
        modifyCurrentDayTime()
        // Grid picture width and grid item margin are read through a context built from this
        // default configuration, while the other sizes come from mContext's own resources, so the
        // two groups can resolve under different configurations.
        val configuration: Configuration = WindowInsetsUtil.getDefaultConfiguration()
        val displayContext: Context = mContext.createConfigurationContext(configuration)
        val fontSizeResources: Resources = mContext.resources
        mListContentLineSpacingExtra = fontSizeResources.getDimensionPixelSize(R.dimen.dp_2)
        mListContentLineTopPadding = fontSizeResources.getDimensionPixelSize(R.dimen.dp_3)
        mGridContentLineTopPadding = fontSizeResources.getDimensionPixelSize(R.dimen.dp_5)
        mGridFolderMargin = fontSizeResources.getDimensionPixelSize(R.dimen.item_note_folder_margin_grid)

        mListPictureWidth = fontSizeResources.getDimensionPixelSize(R.dimen.note_list_item_picture_width)
        // List thumbnails are square.
        mListPictureHeight = mListPictureWidth
        mGridPictureWidth = displayContext.resources.getDimensionPixelSize(R.dimen.note_grid_item_picture_width)
        mGridPictureHeight = fontSizeResources.getDimensionPixelSize(R.dimen.note_grid_item_picture_height)
        mGridItemMargin = displayContext.resources.getDimensionPixelSize(R.dimen.grid_item_margin)

        mListPicturePadding = fontSizeResources.getDimensionPixelOffset(R.dimen.dp_20)
        mCheckBoxWidth = fontSizeResources.getDimensionPixelSize(R.dimen.dp_24)
        mBitmapTransformation = CardSkinTransformation(fontSizeResources.getDimensionPixelOffset(R.dimen.grid_item_bg_radius))
        mPictureTransformation = ImageOverrideOptions()
        mDefaultTimeColor = TextColorUtils.getDescriptionColor(mContext)
        mDefaultTitleColor = mContext.getColor(R.color.note_list_item_title_color)
    }

    /**
     * Recomputes the day boundaries from the current clock. day - 1 and day + 1 may fall outside
     * the month, and the lenient Calendar rolls them over: on March 1, day 0 becomes the last day
     * of February, and on January 31, day 32 becomes February 1.
     */
    fun modifyCurrentDayTime() {
        mCalendar.timeInMillis = System.currentTimeMillis()
        val month: Int = mCalendar[Calendar.MONTH]
        val thisYear: Int = mCalendar[Calendar.YEAR]
        val day: Int = mCalendar[Calendar.DATE]
        mThisYear = thisYear
        mYesterdayBegin = getTimeInMillis(thisYear, month, day - 1)
        mTodayBegin = getTimeInMillis(thisYear, month, day)
        mTodayEnd = getTimeInMillis(thisYear, month, day + 1)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_NORMAL -> {
                val noteHolder: NoteViewHolder = holder as NoteViewHolder
                // Adapter positions are offset by one for the header, so position 1 maps to
                // notes[0]. Without a header, position 0 maps to notes[0].
                bindNoteData(noteHolder, position, notes.get(if (mHeaderView == null) position else position - 1))
                val itemView: View = holder.itemView.findViewById(R.id.note_item)
                val divider: View = holder.itemView.findViewById(R.id.view_top)
                // The top divider starts visible for every row and is hidden below for the middle
                // and last rows of a list of more than two items.
                divider.setVisibility(View.VISIBLE)
                // Background follows the row's place in the group: with a header and three notes
                // (itemCount 4), position 1 gets the top shape, 3 the bottom shape and 2 the
                // middle one. With itemCount of two or less the row gets the standalone grid
                // background.
                if (itemCount > 2) {
                    if (position == 1) {
                        itemView.setBackgroundResource(R.drawable.bg_preference_top)
                        noteHolder.showDivider(true)
                    } else if (position == itemCount - 1) {
                        itemView.setBackgroundResource(R.drawable.bg_preference_bottom)
                        noteHolder.showDivider(false)
                        divider.setVisibility(View.GONE)
                    } else {
                        itemView.setBackgroundResource(R.drawable.bg_preference)
                        noteHolder.showDivider(true)
                        divider.setVisibility(View.GONE)
                    }
                } else {
                    itemView.setBackgroundResource(R.drawable.bg_grid_item)
                    noteHolder.showDivider(false)
                }
            }

            // The header view arrives fully built through setHeaderView, so there is nothing to
            // bind.
            TYPE_HEADER -> return
            else -> return
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The header holder is made only when a header exists; otherwise every view type, 0
        // included, inflates a note row.
        return if (mHeaderView != null && viewType == TYPE_HEADER) {
            ListHolder(mHeaderView!!)
        } else {
            val itemView: View = LayoutInflater.from(mContext).inflate(R.layout.grid_item_note_share, parent, false)
            NoteViewHolder(itemView, true, true)
        }
    }

    /**
     * Moves the shared mCalendar to the given date with hour, minute and second at zero and
     * returns that instant. Month is zero-based as in Calendar, and out-of-range days roll over.
     */
    fun getTimeInMillis(year: Int, month: Int, day: Int): Long {
        mCalendar[year, month, day, 0, 0] = 0
        return mCalendar.timeInMillis
    }

    fun getHeaderView(): View? {
        return mHeaderView
    }

    fun setHeaderView(headerView: View) {
        mHeaderView = headerView
        // Announces the new row at position 0 so the existing note rows shift down by one.
        notifyItemInserted(0)
    }

    /**
     * One row per note, plus one for the header when present.
     */
    override fun getItemCount(): Int {
        return if (mHeaderView == null) {
            notes.size
        } else {
            if (mHeaderView != null) notes.size + 1 else notes.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (mHeaderView == null) {
            TYPE_NORMAL
        } else {
            if (position == 0) TYPE_HEADER else TYPE_NORMAL
        }
    }

    /**
     * Holder for the header row; it reports zero insets and no divider, so the COUI divider
     * decoration draws nothing next to the header.
     */
    class ListHolder(itemView: View) : RecyclerView.ViewHolder(itemView), COUIRecyclerView.ICOUIDividerDecorationInterface {
        override fun getDividerEndInset(): Int {
            return 0
        }

        override fun getDividerStartInset(): Int {
            return 0
        }

        override fun drawDivider(): Boolean {
            return false
        }

        override fun getDividerStartAlignView(): View? {
            return null
        }

        override fun getDividerEndAlignView(): View? {
            return null
        }
    }

    @SuppressLint("NewApi")
    private fun bindNoteData(vh: NoteViewHolder, position: Int, n: RichNoteWithAttachments) {
        // A non-null picture attachment drives the thumbnail and the pictureNote flag, separately
        // from the isPictureNote and isCoverPictureNote properties passed along.
        val picture: Attachment? = n.findPicture()
        val pictureNote: Boolean = picture != null
        val isPictureNote: Boolean = n.isPictureNote
        val isCoverPictureNote: Boolean = n.isCoverPictureNote
        val isVoiceNote: Boolean = n.isVoiceNote
        val folderGuid: String? = n.richNote.folderGuid
        val title: String = n.richNote.title ?: ""
        val isFileCardNote: Boolean = n.isFileCardNote()

        fillImages(vh, picture)

        val content: String = n.richNote.text.trim()

        // Text over 150 characters is cut to its first 150 before display, so a 200-character text
        // shows characters 0 to 149. In that branch pageResults is not passed, so a blank result
        // cannot fall back to a page title.
        if (content.length > 150) {
            val subContent = content.substring(0,150)
            fillTitleAndContent(
                vh, subContent, title, isPictureNote,
                isCoverPictureNote, pictureNote, isVoiceNote, isFileCardNote
            )
        }else{
            fillTitleAndContent(
                vh, content, title, isPictureNote,
                isCoverPictureNote, pictureNote, isVoiceNote, isFileCardNote, n.richNote.extra?.pageResults
            )
        }

        fillDate(vh, n.richNote.updateTime)
        fillFolder(vh, folderGuid)
        fillRemindAndTopped(vh, n.richNote.topTime, n.richNote.alarmTime, n.noteHasFile())
        fillSelection(vh, n.richNote.localId)

        // The click replaces the selection and rebinds all rows so only this note's radio button
        // stays checked. It then passes the position captured at bind time, which counts the
        // header, to the listener.
        vh.mRoot.setOnClickListener {
            noteId = n.richNote.localId
            notifyDataSetChanged()
            if (recyclerViewItemClickListener != null) {
                recyclerViewItemClickListener!!.onItemClick(position, n)
            }
        }
    }


    /**
     * Writes a relative time label and a matching accessibility description. Checks run in order:
     * under one minute, under one hour, yesterday, then a formatted time for anything else. A time
     * 5 minutes ago gives elapsed 300000 and duration 5, so it shows the minutes-ago string with
     * 5. A time 90 minutes ago gives elapsed / 3600000 = 1 and falls through to the formatted
     * time.
     */
    fun setDataTips(dataTips: TextView, timeLong: Long): Unit {
        val date: Date = Date()
        date.setTime(timeLong)

        val textTime: String
        val accessibilityDesc: String
        val elapsed: Long = System.currentTimeMillis() - timeLong
        val duration: Long = elapsed / 60000
        // A time in the future gives a negative elapsed value, so duration is below 1 and the
        // label reads just now.
        if (duration < 1) {
            textTime = mContext.getString(R.string.just_now)
            accessibilityDesc = textTime
        } else if (elapsed / 3600000 < 1) {
            textTime = mContext.getString(R.string.min_ago, duration.toInt())
            accessibilityDesc = textTime
        } else if (timeLong >= mYesterdayBegin && timeLong < mTodayBegin) {
            textTime = mContext.getString(R.string.yesterday)
            accessibilityDesc = textTime
        } else if (timeLong >= mTodayBegin && timeLong <= mTodayEnd) {
            // The shown text and the spoken description differ only in the boolean passed to
            // formatTime.
            textTime = DateFormatUtils.formatTime(mContext, timeLong,  true)
            accessibilityDesc = DateFormatUtils.formatTime(mContext, timeLong, false)
        } else {
            textTime = DateFormatUtils.formatTime(mContext, timeLong,  true)
            accessibilityDesc = DateFormatUtils.formatTime(mContext, timeLong, false)
        }

        dataTips.text = textTime

        dataTips.contentDescription = accessibilityDesc

    }

    /**
     * Every row shows its radio button. It is checked only when the row's local id equals noteId,
     * and two nulls also count as equal.
     */
    private fun fillSelection(vh: NoteViewHolder, localId: String?) {
        vh.mRadioButton.visibility = View.VISIBLE
        if (localId == noteId) {
            vh.mRadioButton.isChecked = true
        } else {
            vh.mRadioButton.isChecked = false
        }
    }

    private fun fillDate(vh: NoteViewHolder, updateTime: Long) {
        // Refreshes the day boundaries on each bind, so yesterday and today are judged against the
        // clock at bind time rather than at construction.
        modifyCurrentDayTime()
        val tv: TextView = vh.mListDate
        vh.mListDate.visibility = View.VISIBLE
        setDataTips(tv, updateTime)
    }

    private fun fillFolder(vh: NoteViewHolder, folderGuid: String?) {
        val defaultFolderName: String = ""
        // Notes in this folder show no folder label
        if (TextUtils.equals(folderGuid, "00000000_0000_0000_0000_000000000000")) {
            vh.mFolderTv.setVisibility(View.GONE)
            vh.mFolderTv.text = ""
        } else {
            // The name comes from the first folder with a matching guid, or is empty if none
            // matches; formatFolderName then receives both the guid and that name.
            val folderName: String =
                if (mFolders == null) defaultFolderName
                else mFolders!!.firstOrNull { it -> it.guid == folderGuid }?.name ?: defaultFolderName

            vh.mFolderTv.setVisibility(View.VISIBLE)
            vh.mFolderTv.text = FolderInfo.formatFolderName(mContext, folderGuid, folderName)
        }
    }

    private fun fillRemindAndTopped(
        vh: NoteViewHolder,
        top_time: Long,
        alarm_time: Long,
        noteHasFile: Boolean
    ) {
        // A time above zero counts as set; zero or a negative value hides the matching icon.
        val noteHasTopped = top_time > 0
        val noteHasRemind = alarm_time > 0
        if (noteHasRemind) {
            vh.mRemindIconView.setVisibility(View.VISIBLE)
        } else {
            vh.mRemindIconView.setVisibility(View.GONE)
        }
        if (noteHasTopped) {
            vh.mToppedView.setVisibility(View.VISIBLE)
        } else {
            vh.mToppedView.setVisibility(View.GONE)
        }
        if (noteHasFile) {
            vh.mNoteHasFileView.setVisibility(View.VISIBLE)
        } else {
            vh.mNoteHasFileView.setVisibility(View.GONE)
        }
        // The container is hidden when none of the three icons is visible, so an empty row of
        // icons takes no space.
        vh.mRemindContainer.visibility =
            if (vh.mRemindIconView.getVisibility() == View.VISIBLE || vh.mToppedView.getVisibility() == View.VISIBLE || vh.mNoteHasFileView.getVisibility() == View.VISIBLE) View.VISIBLE else View.GONE
    }

    /**
     * Chooses the one-line title shown for a note and sets the text line below it. The content
     * view is hidden when either the title or the text is empty, and the title view is always
     * shown.
     */
    private fun fillTitleAndContent(
        vh: NoteViewHolder,
        text: String,
        title: String,
        isPictureNote: Boolean,
        isCoverPictureNote: Boolean,
        pictureNote: Boolean,
        isVoiceNote: Boolean,
        isFileCardNote: Boolean,
        pageResults: List<PageResult>? = null
    ) {
        var title = title
        // Single line means the trimmed text has no newline; this only changes the result when the
        // title is empty.
        val isSingleLine = text.trim().contains("\n") == false

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(text)) {
            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "fillTitleAndContent 3.")
            vh.mTextTitle.maxLines = MAX_TITLE_LINES_1
            vh.mTextTitle.setVisibility(View.VISIBLE)
            vh.mTextContent.setVisibility(View.GONE)
        } else {
            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "fillTitleAndContent 1. ")
            vh.mTextTitle.maxLines = MAX_TITLE_LINES_1
            vh.mTextContent.maxLines = MAX_TITLE_LINES_1
            vh.mTextTitle.setVisibility(View.VISIBLE)
            vh.mTextContent.setVisibility(View.VISIBLE)
        }

        val isRichNote: Boolean = isVoiceNote || isFileCardNote

        // Priority runs as follows: voice or file-card notes show the rich-note label, then
        // picture notes, then cover-picture notes. Otherwise an empty title lets the text stand
        // in, and a non-empty title is used as is. For example, an empty title with text "a\nb"
        // puts that text into the title view while the content view stays hidden.
        val content: String
        if (isRichNote) {
            content = mContext.getResources().getString(R.string.attachment_rich_note)
        } else if (isPictureNote) {
            content = mContext.getResources().getString(R.string.memo_picture)
        } else if (isCoverPictureNote) {
            content = mContext.getResources().getString(R.string.memo_cover)
        } else if (TextUtils.isEmpty(title) != false && isSingleLine == false) {
            content = try {
                text.trim()
            } catch (e: Exception) {
                NoteLoggers.DEFAULT.e(TAG, "split paragraph failed", e)
                text
            }
        } else if (TextUtils.isEmpty(title) != false && isSingleLine != false) {
            content = text
        } else {
            content = title
        }

        var mergedTitle: String

        // If the chosen line is blank, the first page result's title is used, or the no-title
        // string when that title is blank. With no page results the title stays empty.
        if (TextUtils.isEmpty(content.trim())) {
            if (!pageResults.isNullOrEmpty()) {
                title = pageResults[0].title ?: ""
                pageResults[0].url

                if (TextUtils.isEmpty(title.trim())) {
                    mergedTitle = mContext.resources.getString(R.string.note_no_title)
                }else
                {
                    mergedTitle = title
                }
            }else {
                mergedTitle = ""
            }

        } else {
            mergedTitle = content
        }

        val titleContent: String = NoteColorTextUtils.replaceBlank(mergedTitle)
        fillText(vh.mTextTitle, titleContent)

        // The content view always receives the full text passed in, even when it is hidden.
        val contentStr: String = NoteColorTextUtils.replaceBlank(text)
        fillText(vh.mTextContent, contentStr)

        // Only the top padding changes: start and end keep the view's current values and the
        // bottom is set to 0.
        val topPadding = mListContentLineTopPadding
        vh.mTextContent.setPaddingRelative(vh.mTextContent.paddingStart, topPadding, vh.mTextContent.paddingEnd, 0)
    }


    /**
     * Trims before setting; a null content sets null text.
     */
    fun fillText(targetView: TextView, content: String?): Unit {
        targetView.setText(content?.trim())
    }

    private fun setPadding(vh: NoteViewHolder, position: Int, isGrid: Boolean) {
        val layoutParams = vh.itemView.layoutParams as RecyclerView.LayoutParams
        val gridItemMargin = mGridItemMargin
        layoutParams.marginStart = gridItemMargin
        layoutParams.topMargin = 0
        layoutParams.marginEnd = gridItemMargin
        layoutParams.bottomMargin = gridItemMargin * 2
        val radioButtonLayoutParams = vh.mRadioButton.layoutParams as ConstraintLayout.LayoutParams
        radioButtonLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
    }

    /**
     * Clears any tag left from a previous bind. The grid image view is always hidden here, and the
     * list thumbnail shows only when a picture exists.
     */
    private fun fillImages(vh: NoteViewHolder, picture: Attachment?) {
        vh.mNoteImageView.setTag(null)
        if (picture != null) {
            val path: String = picture.absolutePath(MyApplication.appContext)
            vh.mGridImageView.visibility = View.GONE
            vh.mNoteImageView.visibility = View.VISIBLE
            // Requests LIST_SCALE (5) times the list size, so a 40 px width would give a 200 px
            // target.
            fillPicture(vh.mNoteImageView, path, mListPictureWidth, mListPictureHeight, LIST_SCALE.toFloat())
        } else {
            vh.mNoteImageView.visibility = View.GONE
            vh.mGridImageView.visibility = View.GONE
        }
    }

    /**
     * Writes the target size into the shared transformation, then loads the path through Glide's
     * application-context request manager, cast to NoteRequestManager and NoteRequestBuilder. When
     * the context is not available for Glide nothing is loaded and the view keeps whatever it
     * already showed.
     */
    private fun fillPicture(view: ImageView, path: String?, width: Int, height: Int, bitmapScale: Float) {
        mPictureTransformation!!.targetWidth = (width * bitmapScale).toInt()
        mPictureTransformation!!.targetHeight = (height * bitmapScale).toInt()
        if (mContext.isAvailableForGlide()) {
            val request = (Glide.with(mContext.applicationContext) as NoteRequestManager).asDrawable()
            request.load(path)
            (request as NoteRequestBuilder<*>).transform(mPictureTransformation!!).into(view)
        }
    }

    /**
     * Called after a row click has already updated the selection; position is the adapter
     * position, header included.
     */
    interface RecyclerViewItemClickListener {
        fun onItemClick(position: Int, note: RichNoteWithAttachments?)
    }
}
