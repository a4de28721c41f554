/*
 * Shows note search results as a list where the user picks one note to share; a radio button marks
 * the picked note, and there can be an optional header placeholder row. setSearchNoteItems
 * replaces the rows but keeps every non-note row at its old index. onCreateViewHolder inflates
 * note rows (type 1) or wraps the placeholder view (type 2). onBindViewHolder sets a background by
 * position and then calls bindNoteData, which copies the note's fields into the NoteViewHolder and
 * fills the image, title, content, date, folder, icons and selection. The binders share the
 * selected noteId, the highlight queryString, the folder list and the date boundaries.
 * addPlaceHolderView must run before the header row is created, and onAttachedToRecyclerView must
 * run first for the header to span the full width.
 */
package com.nearme.note.activity.richlist

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.garberex.appcompat.panel.COUINavigationBarUtil
import com.nearme.note.MyApplication
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.model.findPicture
import com.nearme.note.model.hasPicture
import com.nearme.note.model.isCoverPictureNote
import com.nearme.note.model.isPictureNote
import com.nearme.note.model.isVoiceNote
import com.nearme.note.util.NoteColorTextUtils
import com.nearme.note.util.TextColorUtils
import com.nearme.note.util.isAvailableForGlide
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.utils.DateFormatUtils
import com.oplus.note.utils.ImageOverrideOptions
import com.nearme.note.view.TextViewSnippet
import java.util.Calendar
import java.util.Date

/**
 * noteId is the note shown as selected when the adapter opens; a click on a row moves the
 * selection to that row's note.
 */
class ShareListSearchAdapter(
    private val mContext: Context,
    noteId: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    NoteSearchAdapterInterface<RichNoteItem> {

    /**
     * Rows in display order; viewType 1 is a note, and 2 is the header placeholder that
     * addPlaceHolderView inserts at index 0.
     */
    var mSearchItems = mutableListOf<RichNoteItem>()

    /**
     * Supplies the folder names looked up by guid in fillFolder; while this is null, every note
     * that has a folder label shows an empty name.
     */
    private var mFolders: List<FolderItem>? = null

    /**
     * One Calendar shared by modifyCurrentDayTime and getTimeInMillis; each call overwrites its
     * fields, so its value is only meaningful right after the call that set it.
     */
    private val mCalendar = Calendar.getInstance()
    /**
     * Local id of the selected note; fillSelection compares each row against it, and the click
     * handler replaces it.
     */
    private var noteId: String? = noteId
    private var shareListSearchItemClickListener: ShareListSearchItemClickListener? = null

    /**
     * header view count
     */
    private var mHeaderCount = 0
    /**
     * Captured in onAttachedToRecyclerView; initHeaderFooter only changes layout params when this
     * is a StaggeredGridLayoutManager.
     */
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    /**
     * Set once by addPlaceHolderView and reused as the itemView of the type 2 holder.
     */
    private var mPlaceHolderView: View? = null

    /**
     * The three boundaries are recomputed by modifyCurrentDayTime: the start of yesterday, the
     * start of today and the start of tomorrow, all in epoch millis.
     */
    private var mThisYear = 0
    private var mYesterdayBegin: Long = 0
    private var mTodayBegin: Long = 0
    private var mTodayEnd: Long = 0
    /**
     * Passed to TextViewSnippet.setText with every title and content, so the matching text is
     * highlighted.
     */
    internal var queryString: String? = null

    var mDateColorInPicture = 0
    var mDateColorInText = 0

    private val mListContentLineSpacingExtra: Float
    private val mListContentPaddingTop: Int
    private val mListModeRootPaddingHorizontal: Int

    /**
     * Thumbnail width in pixels; the height is set equal to it in init, so thumbnails are square.
     */
    private var mListPictureWidth: Int
    private var mListPictureHeight: Int


    /**
     * One transformation reused for every load; fillPicture overwrites its target size before each
     * request.
     */
    private var mPictureTransformation: ImageOverrideOptions

    /**
     * Top padding that fillTitleAndContent applies to the content line on every bind.
     */
    private var mListContentLineTopPadding = 0


    /**
     * Receives the adapter position that was bound when the row was clicked.
     */
    interface ShareListSearchItemClickListener {
        fun onItemClick(position: Int)
    }

    init {
        // Sets the date boundaries once at construction; fillDate refreshes them again on each
        // bind.
        modifyCurrentDayTime()
        mDateColorInPicture =
            ContextCompat.getColor(mContext, R.color.grid_item_date_color_in_picture)
        mDateColorInText =
            ContextCompat.getColor(mContext, R.color.grid_item_date_color_in_text)

        val resources: Resources = mContext.resources

        mListContentLineSpacingExtra = resources.getDimension(R.dimen.grid_item_content_spacing_extra_list)

        mListContentPaddingTop =
            resources.getDimensionPixelSize(R.dimen.grid_item_content_padding_top_list)



        mListModeRootPaddingHorizontal = resources.getDimensionPixelSize(R.dimen.list_item_margin_horizontal)

        mListPictureWidth = resources.getDimensionPixelSize(R.dimen.note_list_item_picture_width)
        // A square thumbnail, for example 48 px by 48 px.
        mListPictureHeight = mListPictureWidth

        mPictureTransformation = ImageOverrideOptions()

        mListContentLineTopPadding = resources.getDimensionPixelSize(R.dimen.dp_3)
    }

    /**
     * Requires a NoteViewHolder, otherwise the cast throws, and a non-null noteItem.data,
     * otherwise !! throws. Only note rows (viewType 1) are bound here.
     */
    @SuppressLint("NewApi")
    fun bindNoteData(holder: RecyclerView.ViewHolder, position: Int, noteItem: RichNoteItem) {
        val noteHolder = holder as NoteViewHolder
        val attachments: RichNoteWithAttachments = noteItem.data!!
        // Runs first because the later steps read mTitle, mIsPictureNote, mUpdateTime and
        // mFolderGuid back from the holder.
        copyData2ViewHolderSearch(noteHolder, attachments)

        val attachment = attachments.findPicture()

        recheckUiByAdapterMode(noteHolder)
        fillImages(noteHolder, attachment)

        // The content is trimmed once here; both the fallback title and the content line use this
        // trimmed text.
        val content = attachments.richNote.text.trim()
        val title = noteHolder.mTitle.orEmpty()
        val isPictureNote = noteHolder.mIsPictureNote
        val isCoverPictureNote = noteHolder.mIsCoverPictureNote
        val hasPicture = noteHolder.mHasPicture
        val isVoiceNote = attachments.isVoiceNote
        fillTitleAndContent(
            noteHolder, content, title,
            isPictureNote,
            isCoverPictureNote, hasPicture, isVoiceNote,
            attachments.richNote.extra?.pageResults
        )
        fillDate(noteHolder, noteHolder.mUpdateTime)
        fillFolder(noteHolder, noteHolder.mFolderGuid)
        fillRemindAndTopped(
            noteHolder,
            attachments.richNote.topTime,
            attachments.richNote.alarmTime,
            attachments.noteHasFile()
        )

        fillSelection(noteHolder, attachments.richNote.localId)
        // The listener captures the position from bind time. A click stores the note's id as the
        // selection, tells the listener, and redraws every row so the previously checked radio
        // button clears.
        noteHolder.mRoot.setOnClickListener(
            View.OnClickListener {
                noteId = attachments.richNote.localId
                shareListSearchItemClickListener?.onItemClick(position)
                notifyDataSetChanged()
            }
        )
    }

    private fun copyData2ViewHolderSearch(
        holder: NoteViewHolder,
        attachments: RichNoteWithAttachments
    ) {
        holder.mGuid = attachments.richNote.localId
        holder.mTitle = attachments.richNote.title
        holder.mUpdateTime = attachments.richNote.updateTime
        holder.mTopped = attachments.richNote.topTime
        holder.mState = attachments.richNote.state
        holder.mContent = attachments.richNote.text
        holder.mIsPictureNote = attachments.isPictureNote
        holder.mHasPicture = attachments.hasPicture()
        holder.mIsCoverPictureNote = attachments.isCoverPictureNote
        holder.mFolderGuid = attachments.richNote.folderGuid
    }

    /**
     * The day boundaries are recomputed on each bind, so the yesterday check stays correct if the
     * list stays open past midnight.
     */
    private fun fillDate(noteHolder: NoteViewHolder, updateTime: Long) {
        modifyCurrentDayTime()
        noteHolder.mListDate.visibility = View.VISIBLE
        setDataTips(noteHolder.mListDate, updateTime)
    }

    private fun fillFolder(noteHolder: NoteViewHolder, folderGuid: String?) {
        // For the single guid compared here, the folder label is hidden and its text cleared. Any
        // other guid shows a label built by FolderInfo.formatFolderName from the name found in
        // mFolders, or from an empty name when there is no match.
        if (TextUtils.equals(folderGuid, "00000000_0000_0000_0000_000000000000")) {
            noteHolder.mFolderTv.visibility = View.GONE
            noteHolder.mFolderTv.text = ""
        } else {
            val folderName = mFolders?.find {
                it.guid == folderGuid
            }?.name ?: ""
            noteHolder.mFolderTv.visibility = View.VISIBLE
            noteHolder.mFolderTv.text = FolderInfo.formatFolderName(mContext, folderGuid, folderName)
        }
    }

    /**
     * The tag is cleared and the grid image is always hidden; the list thumbnail appears only when
     * the note has a picture attachment.
     */
    private fun fillImages(noteHolder: NoteViewHolder, attachment: Attachment?) {
        noteHolder.mNoteImageView.tag = null
        if (attachment != null) {
            val absolutePath = attachment.absolutePath(MyApplication.appContext)
            noteHolder.mGridImageView.visibility = View.GONE
            noteHolder.mNoteImageView.visibility = View.VISIBLE
            // Decodes the picture at five times the thumbnail size.
            fillPicture(
                noteHolder.mNoteImageView, absolutePath, mListPictureWidth,
                mListPictureHeight, 5f
            )
        } else {
            noteHolder.mNoteImageView.visibility = View.GONE
            noteHolder.mGridImageView.visibility = View.GONE
        }
    }

    /**
     * Target size is size times factor, truncated. With width 48 and factor 5f, the target width
     * is (48 * 5f).toInt() = 240. When isAvailableForGlide is false, nothing is loaded into the
     * view. Glide is bound to the application context, not to the view's lifecycle.
     */
    private fun fillPicture(
        imageView: ImageView,
        absolutePath: String,
        width: Int,
        height: Int,
        factor: Float
    ) {
        mPictureTransformation.targetWidth = (width * factor).toInt()
        mPictureTransformation.targetHeight = (height * factor).toInt()
        if (mContext.isAvailableForGlide()) {
            Glide.with(mContext.applicationContext)
                .asDrawable()
                .load(absolutePath)
                .transform(mPictureTransformation)
                .into(imageView)
        }
    }

    /**
     * Each icon is visible only when its value is positive (topTime, alarmTime) or true (hasFile).
     * The container is shown only if at least one icon is visible, so a note with none takes no
     * space for it.
     */
    private fun fillRemindAndTopped(
        noteHolder: NoteViewHolder,
        topTime: Long,
        alarmTime: Long,
        hasFile: Boolean
    ) {
        val isTopped = topTime > 0
        val hasAlarm = alarmTime > 0

        if (hasAlarm) {
            noteHolder.mRemindIconView.visibility = View.VISIBLE
        } else {
            noteHolder.mRemindIconView.visibility = View.GONE
        }

        if (isTopped) {
            noteHolder.mToppedView.visibility = View.VISIBLE
        } else {
            noteHolder.mToppedView.visibility = View.GONE
        }

        if (hasFile) {
            noteHolder.mNoteHasFileView.visibility = View.VISIBLE
        } else {
            noteHolder.mNoteHasFileView.visibility = View.GONE
        }

        if (noteHolder.mRemindIconView.visibility
            == View.VISIBLE || noteHolder.mToppedView.visibility == View.VISIBLE || noteHolder.mNoteHasFileView.visibility == View.VISIBLE
        ) {
            noteHolder.mRemindContainer.visibility = View.VISIBLE
        } else {
            noteHolder.mRemindContainer.visibility = View.GONE
        }
    }

    /**
     * The radio button is always visible and is checked only when the row's id equals noteId. A
     * null localId matches only while noteId is null too.
     */
    private fun fillSelection(noteHolder: NoteViewHolder, localId: String?) {
        noteHolder.mRadioButton.visibility = View.VISIBLE
        val isSelect = localId == noteId
        noteHolder.mRadioButton.isChecked = isSelect
    }


    /**
     * Sets line limits and visibility first, then chooses the title text, then fills both views
     * with highlighting. The content view receives content even when it is hidden.
     */
    private fun fillTitleAndContent(
        noteHolder: NoteViewHolder,
        content: String,
        title: String,
        isPictureNote: Boolean,
        isCoverPictureNote: Boolean,
        hasPicture: Boolean,
        isVoiceNote: Boolean,
        pageResults: List<PageResult>? = null,
    ) {
        var tmpTitle = title
        // True when the trimmed content contains no line break.
        val containNextParagraph: Boolean = !content.trim().contains("\n")

        when {
            // If either the title or the content is empty, only a one-line title is shown and the
            // content view is hidden.
            TextUtils.isEmpty(tmpTitle) || TextUtils.isEmpty(content) -> {
                NoteLoggers.logger.log(
                    3,
                    "RichNoteSearchAdapter",
                    "fillTitleAndContent 3."
                )
                noteHolder.mTextTitle.maxLines = MAX_TITLE_LINES_1
                noteHolder.mTextTitle.visibility = View.VISIBLE
                noteHolder.mTextContent.visibility = View.GONE
            }

            else -> {
                NoteLoggers.logger.log(
                    3,
                    "RichNoteSearchAdapter",
                    "fillTitleAndContent 1. "
                )
                noteHolder.mTextTitle.maxLines = MAX_TITLE_LINES_1

                noteHolder.mTextContent.maxLines = MAX_TITLE_LINES_1
                noteHolder.mTextTitle.visibility = View.VISIBLE
                noteHolder.mTextContent.visibility = View.VISIBLE
            }
        }

        // Order of precedence for the title: a voice note, then a picture note, then a cover
        // picture note each take a fixed string; otherwise the stored title is used, or the
        // content when the title is empty.
        tmpTitle = when {
            isVoiceNote -> {
                mContext.resources.getString(R.string.memo_voice)
            }

            isPictureNote -> {
                mContext.resources.getString(R.string.memo_picture)
            }

            isCoverPictureNote -> {
                mContext.resources.getString(R.string.memo_cover)
            }


            else -> {
                // An empty title falls back to the content. When the content spans several lines,
                // it is trimmed inside runCatching; a failure is logged at level 6 and the
                // untrimmed content is used instead.
                if (TextUtils.isEmpty(tmpTitle)) {
                    if (containNextParagraph) {
                        content
                    } else {
                        val result = runCatching {
                            content.trim()
                        }
                        result.exceptionOrNull()?.let {
                            NoteLoggers.logger.log(
                                6,
                                "RichNoteSearchAdapter",
                                "split paragraph failed:" + it.message
                            )
                        }
                        if (result.isFailure) {
                            content
                        } else {
                            result.getOrThrow()
                        }
                    }
                } else {
                    tmpTitle
                }
            }
        }
        // A title that is still blank takes the first page result's title, or the no-title string
        // if that title is blank too. Without page results, the title stays empty.
        if (TextUtils.isEmpty(tmpTitle.trim())) {
            if (pageResults != null && pageResults.isNotEmpty()) {
                tmpTitle = pageResults[0].title
                pageResults[0].url
                if (TextUtils.isEmpty(tmpTitle.trim())) {
                    tmpTitle = mContext.resources.getString(R.string.note_no_title)
                }
            } else {
                tmpTitle = ""
            }
        }

        // NoteColorTextUtils.replaceBlank is applied first; fillText then trims the text and
        // highlights queryString.
        fillText(noteHolder.mTextTitle, NoteColorTextUtils.replaceBlank(tmpTitle))
        fillText(noteHolder.mTextContent, NoteColorTextUtils.replaceBlank(content))
        // Only the top padding changes; start and end are kept and bottom is set to zero.
        noteHolder.mTextContent.setPaddingRelative(
            noteHolder.mTextContent.paddingStart,
            mListContentLineTopPadding,
            noteHolder.mTextContent.paddingEnd,
            0
        )
    }


    /**
     * Sets the date with hour, minute and second at zero. Calendar is lenient by default, so
     * out-of-range days roll over: day 0 of March becomes the last day of February, and day 32 of
     * January becomes February 1.
     */
    private fun getTimeInMillis(year: Int, month: Int, day: Int): Long {
        mCalendar[year, month, day, 0, 0] = 0
        return mCalendar.timeInMillis
    }

    /**
     * Throws when the row at position has no data, for example the header row.
     */
    override fun getClickItemGuid(position: Int): String {
        val customBriefEntity = mSearchItems.get(position)
        val note = customBriefEntity.data!!
        return note.richNote.localId
    }

    override fun getItemCount(): Int {
        return mSearchItems.size
    }

    /**
     * The value chosen here is what onCreateViewHolder receives: 1 for a note, 2 for the header.
     */
    override fun getItemViewType(position: Int): Int {
        return mSearchItems[position].viewType
    }



    /**
     * Rows of any type other than 1 get no binding. With more than two rows, position 1 gets the
     * top background, the last row the bottom one and the rest the middle one. For example, with 4
     * rows: 1 is top, 2 is middle, 3 is bottom. With two rows or fewer, a standalone background is
     * used.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val briefItem = mSearchItems[position]
        if (briefItem.viewType == 1) {
            val note_item = holder.itemView.findViewById<View>(R.id.note_item)
            if (itemCount > 2) {
                when (position) {
                    1 -> {
                        note_item.setBackgroundResource(R.drawable.bg_preference_top)
                    }
                    itemCount - 1 -> {
                        note_item.setBackgroundResource(R.drawable.bg_preference_bottom)
                    }
                    else -> {
                        note_item.setBackgroundResource(R.drawable.bg_preference)
                    }
                }
            } else {
                note_item.setBackgroundResource(R.drawable.bg_grid_item)
            }
            bindNoteData(holder, position, briefItem)
            return
        }
    }

    /**
     * A null src is passed through as null; otherwise the text is trimmed before it is
     * highlighted.
     */
    fun fillText(targetView: TextViewSnippet, src: String?) {
        targetView.setText(src?.trim(), queryString)
    }

    /**
     * Type 2 requires addPlaceHolderView to have run first, otherwise !! throws. Any type other
     * than 1 or 2 throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        when (viewType) {
            1 -> {
                val noteView: View =
                    LayoutInflater.from(mContext)
                        .inflate(R.layout.grid_item_note_share, parent, false)
                viewHolder = NoteViewHolder(noteView, copy = false, needSelect = true)
            }
            2 -> {
                initHeaderFooter(mPlaceHolderView)
                val headerView: View = mPlaceHolderView!!
                viewHolder = object : RecyclerView.ViewHolder(headerView) {}
            }
            else -> throw IllegalStateException(
                "Wrong view type !$viewType"
            )
        }
        return viewHolder
    }

    /**
     * Only for a staggered grid: the view gets full-span params and keeps its width and height, or
     * gets match-parent by wrap-content when it has no params yet.
     */
    fun initHeaderFooter(view: View?) {
        if (mLayoutManager is StaggeredGridLayoutManager) {
            val layoutParams = view!!.layoutParams
            val lp =
                if (layoutParams != null) StaggeredGridLayoutManager.LayoutParams(
                    layoutParams.width, layoutParams.height
                ) else StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            lp.isFullSpan = true
            view.layoutParams = lp
        }
    }

    /**
     * Inserts a type 2 row at index 0 and sets the header count to 1; a second call throws.
     */
    override fun addPlaceHolderView(placeHolderView: View) {
        if (mPlaceHolderView != null) {
            throw IllegalStateException(
                "This method should only call once!"
            )
        } else {
            mSearchItems.add(0, RichNoteItem(2))

            mPlaceHolderView = placeHolderView
            mHeaderCount = 1
        }
    }



    /**
     * True only for positions before mHeaderCount, which is 0 or 1.
     */
    override fun isHeaderView(position: Int): Boolean {
        return position < mHeaderCount
    }

    override fun notifyDataSetChangedDelegate() {
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mLayoutManager = recyclerView.layoutManager
    }

    fun setFolders(folders: List<FolderItem>) {
        mFolders = folders
        notifyDataSetChanged()
    }

    /** The search screen's list of query strings: this adapter highlights one, the first. */
    override fun setQueryStringList(queryStringList: List<String>) = setQueryString(queryStringList.firstOrNull().orEmpty())

    /**
     * isAiAskSupport is not used by this adapter.
     */
    override fun setSearchNoteItems(searchNoteItems: MutableList<RichNoteItem>, isAiAskSupport: Boolean) =
        setSearchNoteItems(searchNoteItems)

    fun setQueryString(queryString: String) {
        this.queryString = queryString
    }

    /**
     * Each non-note row of the old list is inserted into the new list at the same index. For
     * example, old [header, a, b] and new [c, d] give [header, c, d]. The caller's list is changed
     * in place and kept as the backing list.
     */
    fun setSearchNoteItems(noteItems: MutableList<RichNoteItem>) {
        val briefEntries = mSearchItems.size
        for (i in 0 until briefEntries) {
            if (mSearchItems.get(i).viewType != 1) {
                noteItems.add(i, mSearchItems.get(i))
            }
        }
        mSearchItems = noteItems
        notifyDataSetChanged()
    }

    /**
     * Calendar months are zero-based, so the +1 is undone by month - 1 in each call. Day ± 1
     * relies on getTimeInMillis rolling over at month and year ends.
     */
    private fun modifyCurrentDayTime() {
        mCalendar.timeInMillis = System.currentTimeMillis()
        val month = mCalendar[Calendar.MONTH] + 1
        val year = mCalendar[Calendar.YEAR]
        val day = mCalendar[Calendar.DATE]
        mThisYear = year
        mYesterdayBegin = getTimeInMillis(year, month - 1, day - 1)
        mTodayBegin = getTimeInMillis(year, month - 1, day)
        mTodayEnd = getTimeInMillis(year, month - 1, day + 1)
    }

    /**
     * Resets the height and max height on each bind, because a recycled root may carry values from
     * an earlier use.
     */
    private fun recheckUiByAdapterMode(noteHolder: NoteViewHolder) {
        noteHolder.mRoot.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        noteHolder.mRoot.maxHeight = Int.MAX_VALUE
        noteHolder.mFolderTv.setTextColor(
            TextColorUtils.getDescriptionColor(mContext)
        )
    }

    /**
     * Picks a label by age. Under 1 minute, including future times, shows just now. Under 1 hour
     * shows minutes ago: a 2,700,000 ms difference gives 45. Between the start of yesterday and
     * the start of today shows yesterday. Anything else shows a formatted date, with a separately
     * formatted string as the content description.
     */
    private fun setDataTips(view: TextView, updateTime: Long) {
        val str: String
        val contentDescription: String
        val date = Date()
        date.time = updateTime
        val curTime = System.currentTimeMillis()
        val min = (curTime - updateTime) / 1000 / 60
        val hour = (curTime - updateTime) / 1000 / 60 / 60
        if (min < 1) {
            str = mContext.getString(R.string.just_now)
            contentDescription = str
        } else if (hour < 1) {
            str = mContext.getString(R.string.min_ago, min.toInt())
            contentDescription = str
        } else if (updateTime >= mYesterdayBegin && updateTime < mTodayBegin) {
            str = mContext.getString(R.string.yesterday)
            contentDescription = str
        } else if (updateTime >= mYesterdayBegin && updateTime <= mTodayEnd) {
            str = DateFormatUtils.formatDate(mContext, updateTime, true)
            contentDescription = DateFormatUtils.formatDate(mContext, updateTime, false)
        } else {
            str = DateFormatUtils.formatDate(mContext, updateTime, true)
            contentDescription = DateFormatUtils.formatDate(mContext, updateTime, false)
        }
        view.text = str
        view.contentDescription = contentDescription
    }

    private fun setPadding(noteHolder: NoteViewHolder, layoutPosition: Int) {
        val params = noteHolder.itemView.layoutParams as RecyclerView.LayoutParams
        if (layoutPosition == 0) {
            if (mHeaderCount == 1) {
                params.setMargins(
                    0,
                    mContext.resources.getDimensionPixelSize(R.dimen.grid_item_margin_top),
                    0,
                    0
                )
            } else {
                params.setMargins(0, 0, 0, 0)
            }
        } else if (layoutPosition == itemCount - 1) {
            noteHolder.itemView.setPadding(
                0,
                mContext.resources.getDimensionPixelSize(R.dimen.dp_20),
                0,
                mContext.resources.getDimensionPixelSize(R.dimen.dp_6) + COUINavigationBarUtil.getNavigationBarHeight(
                    mContext
                )
            )
        } else {
            noteHolder.itemView.setPadding(
                0,
                mContext.resources.getDimensionPixelSize(R.dimen.dp_20),
                0,
                mContext.resources.getDimensionPixelSize(R.dimen.dp_6)
            )
        }
    }

    /**
     * Replaces any earlier listener; click events are dropped when none is set.
     */
    fun setOnItemClickListener(listener: ShareListSearchItemClickListener) {
        shareListSearchItemClickListener = listener
    }


    /**
     * Only MAX_TITLE_LINES_1 is read in this class; it limits both the title and the content to
     * one line.
     */
    companion object {
        private const val TAG = "RichNoteSearchAdapter"
        private const val LIST_SCALE = 5
        private const val MAX_CONTENT_LINES_LIST = 2
        private const val MAX_TITLE_LINES_1 = 1

    }

}
