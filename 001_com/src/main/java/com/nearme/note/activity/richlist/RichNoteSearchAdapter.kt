/*
 * Shows search results in a RecyclerView, one row per entry of mSearchItems, where each entry's
 * viewType picks both the holder built in onCreateViewHolder and the bind routine run in
 * onBindViewHolder. setSearchNoteItems prepends a placeholder header (type 0) and, when asked, an
 * AI-ask row (type 6). The type-6 row is served from the holder that initAiAsk prebuilt, so
 * initAiAsk must run before that row is created. Note rows pass through copyData2ViewHolderSearch
 * and then the fill* helpers, which draw from shared state: queryList for highlighting, folders
 * for folder names, checkedGuid for selection, and day boundaries recomputed before each date is
 * shown. Clicks reach the ItemCallback given to setOnItemClick, either directly or through the
 * companion functions that the listener classes call.
 */
package com.nearme.note.activity.richlist

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.nearme.note.MyApplication
import com.nearme.note.activity.NoteSearchWebCardViewHolder
import com.nearme.note.activity.richedit.thirdlog.SwitchedClickListener
import com.nearme.note.activity.list.NoteAiAskViewHolder
import com.nearme.note.activity.list.NoteSearchAttachmentViewHolder
import com.nearme.note.activity.list.NoteSearchTitleViewHolder
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.list.QueryChangedListener
import com.nearme.note.external.GlideThumbManager
import com.nearme.note.model.findNoteListShowImage
import com.nearme.note.skin.SkinData
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.speech.utils.AudioFileUtil
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.NoteColorTextUtils
import com.nearme.note.util.ScreenUtil
import com.nearme.note.util.TextColorUtils
import com.nearme.note.util.TwoPaneCalculateWidthUtils
import com.nearme.note.util.glideWithAvailable
import com.nearme.note.util.isAvailableForGlide
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.glide.DocThumbEntity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.note.repo.note.entity.PaintNoteHomePage
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.skin.bean.Skin
import com.oplus.note.search.NoteSearchResultItem
import com.oplus.note.utils.DateFormatUtils
import com.oplus.note.utils.ImageOverrideOptions
import com.oplus.note.utils.MediaFileUtils
import com.oplus.note.view.PressAnimView
import com.nearme.note.view.TextViewSnippet
import java.io.File
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.Ref

/**
 * Implements NoteSearchAdapterInterface, so the search screen can push items, query terms and
 * refresh requests without knowing the concrete adapter.
 */
open class RichNoteSearchAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), NoteSearchAdapterInterface<NoteSearchResultItem> {
    /**
     * Built by initAiAsk and returned as-is by onCreateViewHolder for view type 6; it stays null
     * until initAiAsk runs.
     */
    var aiAskViewHolder: NoteAiAskViewHolder? = null
    /**
     * Day boundaries in epoch millis, recomputed by modifyCurrentDayTime; mTodayEnd is midnight at
     * the start of tomorrow, so "today" spans mTodayBegin up to and including it.
     */
    private var mThisYear = 0
    private var mTodayBegin: Long = 0
    private var mTodayEnd: Long = 0
    private var mYesterdayBegin: Long = 0

    /**
     * setSearchNoteItems replaces this with the caller's own list, not a copy. After that call,
     * index 0 always holds the type-0 header entry.
     */
    var mSearchItems: MutableList<NoteSearchResultItem> = mutableListOf()
    /**
     * Reused scratch calendar: getTimeInMillis overwrites its date fields on every call, so it
     * holds no lasting value.
     */
    private val mCalendar: Calendar = Calendar.getInstance()

    /**
     * Stays null until setOnItemClick; clicks arriving before then are dropped by the safe calls.
     */
    private var callback: ItemCallback? = null
    @JvmField
    var checkedGuid: String = ""
    /**
     * Computed once in init; when true, fillSkinTextColor ignores any skin card colors and uses
     * the defaults.
     */
    private var isNeedIsolation: Boolean = false
    var mDateColorInPicture: Int = 0
    var mDateColorInText: Int = 0
    /**
     * Layout dimensions read once in init from resources; the list picture is square, because its
     * height is set equal to its width.
     */
    private val mListContentLineSpacingExtra: Float
    private val mListContentPaddingTop: Int
    private val mListModeRootPaddingHorizontal: Int
    private val mListPictureWidth: Int
    private val mListPictureHeight: Int
    /**
     * One options object shared by every image load. fillImages and fillPaintImage overwrite its
     * target size before each load.
     */
    private var mPictureTransformation: ImageOverrideOptions? = null

    /**
     * Fallback colors read in init, used when no skin color applies or a skin color cannot be
     * parsed.
     */
    private var defaultTimeColor = 0
    private var defaultTitleColor = 0

    /**
     * Number of leading non-result rows: 1 for the placeholder, 2 when the AI-ask row is also
     * present. isHeaderView compares positions against it.
     */
    private var mHeaderCount = 0
    /**
     * View for the type-0 row. addPlaceHolderView sets it once and refuses later calls.
     */
    private var mPlaceHolderView: View? = null

    /**
     * Captured in onAttachedToRecyclerView; initHeaderFooter uses it to make header rows span
     * every column of a staggered grid.
     */
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    /**
     * Search terms handed to every setSnippet call so matches are highlighted; null until
     * setQueryStringList is called.
     */
    private var queryList: List<String>? = null
    private var folder: FolderInfo? = null
    private var isGroupByPeople = false

    companion object {
        /** The click on an attachment row: reported to the item callback with the row's position. */
        @JvmStatic
        fun onAttachmentClick(holder: RecyclerView.ViewHolder, adapter: RichNoteSearchAdapter, view: View?) {
            // bindingAdapterPosition is read at click time, so rows shifted since binding still
            // report their current index; it can be RecyclerView.NO_POSITION while the row is
            // being removed.
            adapter.callback?.setOnItemClick(adapter, holder.itemView, holder.bindingAdapterPosition)
        }

        /**
         * The second step of setItemTalkback, run after the content view's layout: appends the
         * content, date and folder to the title read so far and sets the row's description.
         */
        @JvmStatic
        fun applyTalkbackDescription(holder: NoteViewHolder, builder: Ref.ObjectRef<*>, adapter: RichNoteSearchAdapter) {
            // The cast is unchecked; setItemTalkback passes a Ref whose element is a String.
            @Suppress("UNCHECKED_CAST")
            val plainBuilder = builder as Ref.ObjectRef<String>
            // Hidden content adds nothing; visible content adds only the text actually on screen,
            // cut at the ellipsis.
            if (holder.mTextContent.visibility == View.VISIBLE) {
                plainBuilder.element = "${plainBuilder.element}${adapter.getTextEllipsisShowContent(holder.mTextContent)}"
            }
            // Uses the date's contentDescription, which setDataTips fills with the long talkback
            // form rather than the short text displayed.
            plainBuilder.element = "${plainBuilder.element}${holder.mListDate.contentDescription}"
            plainBuilder.element = "${plainBuilder.element}${holder.mFolderTv.text}"
            // The description is set on pressAnimViewList, the view that also takes the row's
            // click listeners.
            holder.pressAnimViewList.contentDescription = plainBuilder.element
        }

        const val TAG = "RichNoteSearchAdapter"

        private const val ADAPTER_MODE_GRID = 2
        private const val ADAPTER_MODE_LIST = 1
        /**
         * Alpha out of 255 for the reminder container's background tint: 10 gives roughly 4%
         * opacity.
         */
        private const val ALPHA = 10
        private const val COUNT_THREE = 3
        /**
         * Multiplier for thumbnail decode size: a 40 px list picture is decoded at 200 px.
         */
        private const val LIST_SCALE = 5
        private const val MAX_CONTENT_LINES_LIST = 2
        private const val MAX_TITLE_LINES_1 = 1
        private const val MAX_TITLE_LINES_2 = 2
        private const val MAX_TITLE_LINES_4 = 4
        private const val MAX_TITLE_LINES_6 = 6

        /** A web card's click (SwitchedClickListener kind 1): logged, then handled as an attachment row's. */
        @JvmStatic
        fun onWebCardClick(holder: RecyclerView.ViewHolder, adapter: RichNoteSearchAdapter, view: View?) {
            // Logs the position first, then uses the same route as other attachment rows.
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "webCard click position=${holder.bindingAdapterPosition}")
            onAttachmentClick(holder, adapter, view)
        }

        /** An audio attachment row's click (DispatchClickListener): handled as any attachment row's. */
        @JvmStatic
        fun onAudioAttachmentClick(holder: RecyclerView.ViewHolder, adapter: RichNoteSearchAdapter, view: View?) =
            onAttachmentClick(holder, adapter, view)

        /** An audio attachment row's long click (SearchItemLongClickListener): handled as any attachment row's. */
        @JvmStatic
        fun onAudioAttachmentLongClick(holder: RecyclerView.ViewHolder, adapter: RichNoteSearchAdapter, view: View?): Boolean =
            onSecondaryLongClick(holder, adapter, view)

        /** An attachment row's long click (SearchItemSecondaryLongClickListener): told, and consumed. */
        @JvmStatic
        fun onSecondaryLongClick(holder: RecyclerView.ViewHolder, adapter: RichNoteSearchAdapter, view: View?): Boolean {
            // Returning true consumes the long press, so no ordinary click fires after it.
            adapter.callback?.setOnLongItemClick(adapter, holder.itemView, holder.bindingAdapterPosition)
            return true
        }
    }

    /**
     * Source of folder names for fillFolder, replaced by setFolderList; null until that call, in
     * which case folder lookups find nothing.
     */
    private var folders: List<FolderItem>? = null

    /**
     * Receives the adapter, the row's root view and its adapter position. The receiver can resolve
     * the row with getItem or getClickItemGuid.
     */
    interface ItemCallback {
        fun setOnItemClick(adapter: RecyclerView.Adapter<*>, view: View, position: Int)
        fun setOnLongItemClick(adapter: RecyclerView.Adapter<*>, view: View, position: Int)
    }

    init {
        checkedGuid = ""
        // True on pads, or where skin settings are unsupported, unless a manual skin has been
        // added; in that case rows keep default colors.
        isNeedIsolation = (UiHelper.isDevicePad() || !ConfigUtils.isSupportSkinSettings) && !SkinData.isAddManualSkin
        // Sets the day boundaries before any row is bound; fillDate recomputes them on every call
        // anyway.
        modifyCurrentDayTime()
        mDateColorInPicture = ContextCompat.getColor(context, R.color.grid_item_date_color_in_picture)
        mDateColorInText = ContextCompat.getColor(context, R.color.grid_item_date_color_in_text)
        val resources = context.resources
        mListContentLineSpacingExtra = resources.getDimension(R.dimen.grid_item_content_spacing_extra_list)
        mListContentPaddingTop = resources.getDimensionPixelSize(R.dimen.grid_item_content_padding_top_list)
        mListModeRootPaddingHorizontal = resources.getDimensionPixelSize(R.dimen.list_item_margin_horizontal)
        mListPictureWidth = resources.getDimensionPixelSize(R.dimen.note_list_item_picture_width)
        mListPictureHeight = mListPictureWidth
        defaultTimeColor = TextColorUtils.getDescriptionColor(context)
        defaultTitleColor = context.getColor(R.color.note_list_item_title_color)
        mPictureTransformation = ImageOverrideOptions()
    }

    /**
     * Same setup as the primary constructor, but also keeps the folder passed in.
     */
    constructor(context: Context, folderInfo: FolderInfo?) : this(context) {
        this.folder = folderInfo
    }

    /**
     * Binds a file attachment row (type 3): title snippet, file size, modified time, padding and,
     * for type-10 attachments, a document thumbnail.
     */
    private fun bindAttachment(holder: RecyclerView.ViewHolder, position: Int, item: NoteSearchResultItem) {
        // Types 3 and 8 both get a NoteSearchAttachmentViewHolder in onCreateViewHolder; any other
        // holder is ignored.
        if (holder !is NoteSearchAttachmentViewHolder) return
        val attachment = item.attachment
        if (attachment == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "bindAttachment attachment is null,position:$position")
            return
        }
        // Listeners are set on every bind, so a recycled holder always reports its current
        // position.
        holder.pressView.setOnClickListener { onAttachmentClick(holder, this, it) }
        (holder as NoteSearchAttachmentViewHolder).pressView.setOnLongClickListener(SearchItemSecondaryLongClickListener(this, holder))
        // Width is computed with room for an image, so the snippet is trimmed to fit beside the
        // icon.
        holder.titleTv.setSnippet(attachment.fileName, queryList, getTextWidth(holder.titleTv.context, true))
        val path = attachment.absolutePath(context)
        // Size and modified time are read from the file at the resolved path on each bind.
        holder.fileLengthTv.text = AudioFileUtil.getFileSizeString(path)
        holder.timeTv.text = DateFormatUtils.formatDateTime(context, AudioFileUtil.getFileModifiedTime(path), true)
        setItemPadding(holder.itemView, position)
        holder.imageIv.setTag(R.id.tag_attchment_id, attachment.subAttachment?.associateAttachmentId)
        // Only attachments of type 10 get a thumbnail here. It is built from a content URI and the
        // media info looked up for it.
        if (attachment.type == 10) {
            val path = attachment.absolutePath(context)
            // getUriForFile throws IllegalArgumentException when the file is not under a root the
            // provider declares.
            val provideUri = FileProvider.getUriForFile(context, "com.ixlalor.note.fileprovider", File(path))
            // The sub-attachment's linked id becomes the thumbnail key, or an empty string when
            // there is no sub-attachment.
            var id = ""
            if (attachment.subAttachment != null) {
                id = attachment.subAttachment?.associateAttachmentId ?: ""
            }
            // When no media info is found, no thumbnail load is started.
            val mediaFileInfo = MediaFileUtils.queryMediaFileInfo(context, provideUri)
            if (mediaFileInfo != null) {
                fillDocThumb(holder, id, mediaFileInfo, mListPictureWidth, mListPictureHeight)
            }
        }
    }

    /**
     * Binds an audio attachment row (type 8) the same way as bindAttachment, but with its own
     * listener classes and a fixed audio icon in place of a thumbnail.
     */
    private fun bindAudioAttachment(holder: RecyclerView.ViewHolder, position: Int, item: NoteSearchResultItem) {
        if (holder !is NoteSearchAttachmentViewHolder) return
        val attachment = item.attachment
        if (attachment == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "bindAttachment attachment is null,position:$position")
            return
        }
        // Routing goes through listener objects instead of the lambda used for file rows.
        holder.pressView.setOnClickListener(DispatchClickListener(this, holder, 0))
        holder.pressView.setOnLongClickListener(SearchItemLongClickListener(this, holder))
        holder.titleTv.setSnippet(attachment.fileName, queryList, getTextWidth(holder.titleTv.context, true))
        val path = attachment.absolutePath(context)
        holder.fileLengthTv.text = AudioFileUtil.getFileSizeString(path)
        holder.timeTv.text = DateFormatUtils.formatDateTime(context, AudioFileUtil.getFileModifiedTime(path), true)
        setItemPadding(holder.itemView, position)
        (holder as NoteSearchAttachmentViewHolder).imageIv.setTag(R.id.tag_attchment_id, attachment.subAttachment?.associateAttachmentId)
        (holder as NoteSearchAttachmentViewHolder).imageIv.setImageDrawable(context.getDrawable(R.drawable.icon_external_audio_default))
    }

    /**
     * Binds a note row (types 1 and 2): listeners, holder fields, padding, title and content,
     * picture, colors, date, folder, status icons and talkback.
     */
    @SuppressLint("NewApi")
    @VisibleForTesting
    fun bindNoteData(holder: RecyclerView.ViewHolder, position: Int, noteItem: NoteSearchResultItem) {
        // Throws ClassCastException for any other holder; onCreateViewHolder builds a
        // NoteViewHolder for types 1 and 2.
        val noteViewHolder = holder as NoteViewHolder
        
        // Set up click listeners
        noteViewHolder.pressAnimViewList.setOnClickListener {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setOnClickListener position=${noteViewHolder.bindingAdapterPosition}")
            callback?.setOnItemClick(this, noteViewHolder.itemView, noteViewHolder.bindingAdapterPosition)
        }
        
        noteViewHolder.pressAnimViewList.setOnLongClickListener {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setOnLongClickListener position=${noteViewHolder.bindingAdapterPosition}")
            callback?.setOnLongItemClick(this, noteViewHolder.itemView, noteViewHolder.bindingAdapterPosition)
            true
        }
        
        val folderGuid = noteItem.getFolderGuid()
        // Must run first: it fills mGuid, mContent and mUpdateTime, which the tag, the content
        // cast and fillDate read below.
        copyData2ViewHolderSearch(noteViewHolder, noteItem)
        // Undoes any fixed height left on a recycled holder, so the row wraps its content.
        recheckUiByAdapterMode(noteViewHolder)
        
        val pressView = noteViewHolder.getItemPressAnimView(false)
        pressView.setTag(R.id.tag_note_guid, noteViewHolder.mGuid)
        pressView.saveAndEndAnimator()
        
        // Sets margins by position; the last row gets extra bottom space.
        setPadding(noteViewHolder, position)
        
        val paintNoteData = noteItem.paintData
        val noteData = noteItem.data
        
        // Rows with neither rich data nor paint data stop here, after listeners, padding and
        // holder fields.
        if (noteData != null || paintNoteData != null) {
            val title = noteItem.getTitle()
            // copyData2ViewHolderSearch stores either the note text, an empty string, or
            // lrcParagraph here.
            val noteContent = noteViewHolder.mContent as String
            // Decides whether the text width reserves room for a picture. It uses the same tests
            // that pick the picture below.
            val needShowImage = isNeedShowImage(noteItem)
            
            fillTitleAndContent(noteViewHolder, noteContent.trim(), title, needShowImage, noteItem)

            if (!noteItem.isPaintNote()) {
                // findNoteListShowImage picks the attachment to show; null hides the picture.
                val attachment = noteData?.let { it.findNoteListShowImage() }
                val shouldDisplayImage = attachment != null
                if (noteData != null) {
                    if (shouldDisplayImage) {
                        fillImages(noteViewHolder, noteData, attachment)
                    } else {
                        noteViewHolder.mNoteImageView.visibility = View.GONE
                    }
                }
            } else {
                val firstImg = paintNoteData?.firstImg
                // Paint notes show their first image when its path is non-empty; otherwise the
                // picture view is hidden.
                if (!firstImg.isNullOrEmpty()) {
                    fillPaintImage(noteViewHolder, firstImg)
                } else {
                    noteViewHolder.mNoteImageView.visibility = View.GONE
                }
            }

            // A state of 0 is used when the relevant data is missing; setDefaultCard receives it
            // but the colors chosen do not depend on it.
            val state = if (noteItem.isPaintNote()) {
                paintNoteData?.state ?: 0
            } else {
                noteData?.richNote?.state ?: 0
            }

            // Colors are applied after the text is set. setItemTalkback runs last, because it
            // reads the final title, content, date and folder after layout.
            fillSkin(noteViewHolder, state, noteItem)
            fillDate(noteViewHolder, noteViewHolder.mUpdateTime)
            fillFolder(noteViewHolder, folderGuid, noteItem)
            fillRemindAndTopped(noteViewHolder, noteItem)
            setItemTalkback(noteViewHolder)
        }
    }

    /**
     * Binds a section header: type 4 takes the app-name string, any other type (5 in practice) the
     * attachment string; the count comes from typeListSize.
     */
    private fun bindTitle(viewType: Int, item: NoteSearchResultItem, holder: RecyclerView.ViewHolder) {
        if (holder !is NoteSearchTitleViewHolder) return
        val titleRes = if (viewType == 4) R.string.memo_app_name else R.string.attachment
        val titleCount = item.typeListSize
        holder.titleTv.text = context.getString(titleRes)
        // The count serves both as plural selector and format argument, e.g. 3 picks the "other"
        // form and inserts 3.
        holder.sizeTv.text = context.resources.getQuantityString(R.plurals.have_find_n, titleCount, titleCount)
    }

    /**
     * Binds a web-card row (type 7): title and content snippets with fallbacks to the URL, a cover
     * image, and padding.
     */
    private fun bindWebCard(holder: RecyclerView.ViewHolder, position: Int, item: NoteSearchResultItem) {
        if (holder !is NoteSearchWebCardViewHolder) return
        val webNote = item.webNote
        if (webNote == null) {
            NoteLoggers.untitledLogger.error(TAG, "bindWebCard wevNote is null, pos=$position")
            return
        }
        holder.pressAnimView.setOnClickListener(SwitchedClickListener(holder, this, 1))
        // With a title: the title takes one line and content shows the content snippet, or the
        // plain URL. Without a title, the title view takes two lines for the content or URL and
        // the content view is hidden.
        if (!TextUtils.isEmpty(webNote.title)) {
            holder.title.maxLines = 1
            holder.content.visibility = View.VISIBLE
            holder.title.setSnippet(webNote.title, queryList, getTextWidth(context, true))
            if (!TextUtils.isEmpty(webNote.content)) {
                holder.content.setSnippet(webNote.content, queryList, getTextWidth(context, true))
            } else {
                // The URL fallback is plain text, so no query terms are highlighted in it.
                holder.content.text = webNote.url
            }
        } else {
            if (!TextUtils.isEmpty(webNote.content)) {
                holder.title.maxLines = 2
                holder.content.visibility = View.GONE
                holder.title.setSnippet(webNote.content, queryList, getTextWidth(context, true))
            } else {
                holder.title.maxLines = 2
                holder.content.visibility = View.GONE
                holder.title.text = webNote.url
            }
        }
        if (!TextUtils.isEmpty(webNote.cover)) {
            // glideWithAvailable can yield null, in which case no load starts and the image view
            // keeps what it had; a failed load shows the default link icon.
            val requestManager = context.glideWithAvailable()
            requestManager?.load(webNote.cover)?.error(R.drawable.ic_link_default)?.into(holder.image)
        } else {
            holder.image.setImageResource(R.drawable.ic_link_default)
        }
        setItemPadding(holder.itemView, position)
    }

    /**
     * Copies the item's fields into the holder. Later steps read them from the holder, not from
     * the item.
     */
    private fun copyData2ViewHolderSearch(holder: NoteViewHolder, item: NoteSearchResultItem) {
        holder.mGuid = item.getId()
        holder.mTitle = item.getTitle()
        val noteData = item.data
        // Paint notes take their time from paintData, others from the rich note; a missing source
        // gives 0.
        holder.mUpdateTime = if (item.isPaintNote()) item.paintData?.updateTime ?: 0L else noteData?.richNote?.updateTime ?: 0L
        holder.mTopped = item.getTopTime()
        // Type 1 rows show the note text (empty for paint notes); other types show lrcParagraph.
        if (item.viewType == 1) {
            holder.mContent = if (item.isPaintNote()) "" else noteData?.richNote?.text ?: ""
        } else {
            holder.mContent = item.lrcParagraph
        }
    }

    /**
     * Day boundaries are recomputed on every call, so rows bound after midnight are labelled
     * against the new day.
     */
    private fun fillDate(holder: NoteViewHolder, date: Long) {
        modifyCurrentDayTime()
        holder.mListDate.visibility = View.VISIBLE
        setDataTips(holder.mListDate, date)
    }

    /**
     * Loads a document thumbnail into the holder's picture view. Width and height are multiplied
     * by scale, e.g. 40×40 with the default 5 decodes at 200×200. Holders of other types give no
     * target, and nothing loads.
     */
    private fun fillDocThumb(holder: RecyclerView.ViewHolder?, s: String, mediaFileInfo: MediaFileInfo, width: Int, height: Int, scale: Float = 5F) {
        var w = (width * scale).toInt()
        var h = (height * scale).toInt()
        val imageview = when (holder) {
            is NoteViewHolder -> holder.mNoteImageView
            is NoteSearchAttachmentViewHolder -> holder.imageIv
            else -> null
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "fillPicture width:$w height:$h")
        // Skipped when the context cannot host a Glide request; the view then keeps its current
        // image.
        if (context.isAvailableForGlide()) {
            val docThumbEntity = DocThumbEntity(
                s, mediaFileInfo.uri, mediaFileInfo.mimeType, mediaFileInfo.fileName, mediaFileInfo.fileSize
            )
            // The transparent placeholder clears the previous image while loading; on error a
            // default thumbnail chosen from the file name is shown.
            imageview?.let {
                 Glide.with(context).load(docThumbEntity)
                    .placeholder(R.color.color_transparent)
                    .error(GlideThumbManager.getDefaultThumbnailDrawable(context, docThumbEntity.fileName))
                    .override(w, h)
                    .into(it)
            }
        }
    }

    /**
     * Finds the folder label: items with a recycle time go under recently deleted. Others are
     * looked up by guid in folders, with the default encrypted folder as a fallback. An empty name
     * hides both the label and its divider.
     */
    private fun fillFolder(holder: NoteViewHolder, s: String, item: NoteSearchResultItem) {
        var folderName: String
        var folderGuid = s
        if (item.getRecycleTime() > 0) {
            folderName = context.resources.getString(R.string.recent_delete)
            folderGuid = FolderFactory.FOLDER_GUID_RECENT_DELETE
        } else {
            // Lookup is by guid only; a null folder list or an unknown guid yields an empty name.
            folderName = folders?.find { it.guid == s }?.name ?: ""
            if (folderName.isEmpty()) {
                if (FolderFactory.isDefaultEncryptedFolder(s)) {
                    folderName = context.resources.getString(R.string.encrypted_notebook)
                    // The displayed name is formatted with this fixed guid instead of the item's.
                    folderGuid = "55a54008-ad1b-3589-aa21-0d2629c1df41"
                }
            }
        }
        holder.folderDivider.visibility = if (folderName.isEmpty()) View.GONE else View.VISIBLE
        if (folderName.isEmpty()) {
            holder.mFolderTv.text = ""
        } else {
            // formatFolderName receives the possibly substituted guid, so special folders can get
            // their own display name.
            holder.mFolderTv.text = FolderInfo.formatFolderName(context, folderGuid, folderName)
        }
        holder.mFolderTv.visibility = holder.folderDivider.visibility
    }

    /**
     * Three cases: a non-type-10 attachment loads as a picture from its file path. A type-10
     * attachment loads as a document thumbnail. No attachment hides the picture view.
     */
    private fun fillImages(viewHolder: NoteViewHolder, data: RichNoteWithAttachments, renderAttachment: Attachment?) {
        when {
            renderAttachment != null && renderAttachment.type != 10 -> {
                viewHolder.mNoteImageView.visibility = View.VISIBLE
                val noteImagePath = renderAttachment.absolutePath(MyApplication.appContext)
                // Writes the shared options' target size before each load: list picture size ×
                // LIST_SCALE.
                mPictureTransformation?.targetWidth = (mListPictureWidth * LIST_SCALE)
                mPictureTransformation?.targetHeight = (mListPictureHeight * LIST_SCALE)
                if (context.isAvailableForGlide()) {
                    // Paint pictures get PaintTransform; every other picture uses the shared
                    // options.
                    val glideTransform = if (data.isPaintPic(renderAttachment)) PaintTransform() else mPictureTransformation
                     Glide.with(context.applicationContext).load(noteImagePath)
                        .transform(glideTransform)
                        .placeholder(R.color.color_transparent)
                        .into(viewHolder.mNoteImageView)
                }
            }
            renderAttachment != null -> {
                viewHolder.mNoteImageView.visibility = View.VISIBLE
                val path = renderAttachment.absolutePath(context)
                // getUriForFile throws when the path is outside the provider's declared roots.
                val provideUri = FileProvider.getUriForFile(context, "com.ixlalor.note.fileprovider", File(path))
                var id = ""
                if (renderAttachment.subAttachment != null) {
                    id = renderAttachment.subAttachment?.associateAttachmentId ?: ""
                }
                val mediaFileInfo = MediaFileUtils.queryMediaFileInfo(context, provideUri)
                // Without media info the view is left visible but no load starts.
                if (mediaFileInfo != null) {
                    fillDocThumb(viewHolder, id, mediaFileInfo, mListPictureWidth, mListPictureHeight)
                }
            }
            else -> viewHolder.mNoteImageView.visibility = View.GONE
        }
    }
    
    /**
     * Shows a paint note's first image using PaintTransform; a null path hides the picture view.
     */
    private fun fillPaintImage(viewHolder: NoteViewHolder, paintPic: String?) {
        if (paintPic != null) {
            viewHolder.mNoteImageView.visibility = View.VISIBLE
            // These writes set the shared options, but this load uses PaintTransform and not the
            // options.
            mPictureTransformation?.targetWidth = (mListPictureWidth * LIST_SCALE)
            mPictureTransformation?.targetHeight = (mListPictureHeight * LIST_SCALE)
            if (context.isAvailableForGlide()) {
                 Glide.with(context.applicationContext).load(paintPic)
                    .placeholder(R.color.color_transparent)
                    .transform(PaintTransform())
                    .into(viewHolder.mNoteImageView)
            }
        } else {
            viewHolder.mNoteImageView.visibility = View.GONE
        }
    }

    /**
     * Sets the status icons (reminder, pinned, AI-created, file, paint) from the item, then shows
     * their container only when at least one icon is visible.
     */
    private fun fillRemindAndTopped(holder: NoteViewHolder, item: NoteSearchResultItem) {
        val toppedTm = item.getTopTime()
        val isPaint = item.isPaintNote()
        val noteData = item.data
        val remindTm = if (!isPaint) noteData?.richNote?.alarmTime ?: 0L else 0L
        // The AI icon shows only when isSummaryEdit() is false; paint notes and items without data
        // count as true, so it stays hidden for them.
        val hasAiCreate = if (!isPaint) noteData?.isSummaryEdit() ?: true else true
        val hasFile = if (!isPaint) noteData?.noteHasFile() ?: false else false
        // Visible whenever paint data is attached, whether or not the item counts as a paint note.
        val hasPaintNote = item.paintData != null

        holder.mRemindIconView.visibility = if (remindTm > 0) View.VISIBLE else View.GONE
        holder.mToppedView.visibility = if (toppedTm > 0) View.VISIBLE else View.GONE
        holder.mNoteAiCreate.visibility = if (hasAiCreate) View.GONE else View.VISIBLE
        holder.mNoteHasFileView.visibility = if (hasFile) View.VISIBLE else View.GONE
        holder.mNotePaintNote.visibility = if (hasPaintNote) View.VISIBLE else View.GONE

        // If every icon is hidden, the container is hidden too, so an empty row leaves no gap.
        val childIs = holder.mRemindIconView.visibility == View.VISIBLE || holder.mToppedView.visibility == View.VISIBLE || holder.mNoteAiCreate.visibility == View.VISIBLE || holder.mNoteHasFileView.visibility == View.VISIBLE || holder.mNotePaintNote.visibility == View.VISIBLE
        holder.mRemindContainer.visibility = if (childIs) View.VISIBLE else View.GONE
    }

    /**
     * A null holder is ignored. Otherwise colors come from setDefaultCard, which supplies no skin
     * card.
     */
    private fun fillSkin(holder: NoteViewHolder?, state: Int, item: NoteSearchResultItem) {
        if (holder == null) return
        setDefaultCard(holder, state, item)
    }

    /**
     * With no card, in two-pane layout, or when isolation is on, the text takes the default
     * colors. Otherwise it takes the card's colors, each falling back to its default when the card
     * value cannot be parsed. The time color chosen also tints the icons.
     */
    private fun fillSkinTextColor(viewHolder: NoteViewHolder, state: Int, config: Skin.Card?) {
        var tintColor: Int
        if (config == null || isTwoPane() || isNeedIsolation) {
            tintColor = context.getColor(R.color.note_list_icon_full_fill_color)
            viewHolder.mListDate.setTextColor(defaultTimeColor)
            viewHolder.mFolderTv.setTextColor(defaultTimeColor)
            viewHolder.folderDivider.setTextColor(defaultTimeColor)
            viewHolder.mTextTitle.setTextColor(defaultTitleColor)
            viewHolder.mTextContent.setTextColor(ContextCompat.getColor(context, R.color.note_sub_title_color))
        } else {
            tintColor = SkinManager.getIntColor(config.timeColor, defaultTimeColor)
            viewHolder.mListDate.setTextColor(tintColor)
            viewHolder.mFolderTv.setTextColor(tintColor)
            viewHolder.folderDivider.setTextColor(tintColor)
            viewHolder.mTextTitle.setTextColor(SkinManager.getIntColor(config.titleColor, defaultTitleColor))
            viewHolder.mTextContent.setTextColor(SkinManager.getIntColor(config.contentColor, ContextCompat.getColor(context, R.color.note_sub_title_color)))
        }
        fillSkinTintColor(viewHolder, tintColor)
    }

    private fun fillSkinTintColor(viewHolder: NoteViewHolder, color: Int) {
        val colorList = ColorStateList.valueOf(color)
        viewHolder.mToppedView.imageTintList = colorList
        viewHolder.mRemindIconView.imageTintList = colorList
        viewHolder.mNoteAiCreate.imageTintList = colorList
        // The background keeps the tint's RGB at ALPHA, e.g. a pure black tint gives a background
        // of alpha 10 with RGB (0,0,0).
        viewHolder.mRemindContainer.backgroundTintList = ColorStateList.valueOf(Color.argb(ALPHA, Color.red(color), Color.green(color), Color.blue(color)))
    }

    /**
     * s is the content, s1 the title, z whether a picture is shown. Empty values fall back to
     * those from RichNoteTitleContentHelper. Both present: one line each. Otherwise the title
     * takes two lines and content is hidden. Example: title "" and content "abc" with an empty
     * helper title keeps content "abc" but hides it, and the title reads the no-title string.
     */
    private fun fillTitleAndContent(holder: NoteViewHolder, s: String?, s1: String?, z: Boolean, item: NoteSearchResultItem) {
        var title = s1
        var content = s
        val data = item.data
        val paintData = item.paintData
        val strings = RichNoteTitleContentHelper.getTitleAndContent(context, data, null, if (paintData != null) PaintNoteHomePage.create(paintData) else null)
        if (TextUtils.isEmpty(title)) {
            title = strings.first
        }
        if (TextUtils.isEmpty(content)) {
            content = strings.second
        }
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            holder.mTextTitle.maxLines = 1
            holder.mTextContent.maxLines = 1
            holder.mTextTitle.visibility = View.VISIBLE
            holder.mTextContent.visibility = View.VISIBLE
        } else {
            holder.mTextTitle.maxLines = 2
            holder.mTextTitle.visibility = View.VISIBLE
            holder.mTextContent.visibility = View.GONE
        }
        // Substituted after the line-count decision, so a placeholder title never brings the
        // content line back.
        if (TextUtils.isEmpty(title)) {
            title = context.resources.getString(R.string.note_no_title)
        }
        // replaceBlank runs before fillText, which also trims before handing the text to
        // setSnippet.
        fillText(holder.mTextTitle, NoteColorTextUtils.replaceBlank(title), z)
        fillText(holder.mTextContent, NoteColorTextUtils.replaceBlank(content), z)
    }

    /**
     * Returns the text actually shown. If lineCount is below maxLines, that is the whole text.
     * Otherwise, for each of the first maxLines lines, the text runs from the line start to the
     * ellipsis or the line end. Example: maxLines 1 with the ellipsis at 12 gives the first 12
     * characters. It needs a laid-out view, which the posts in setItemTalkback ensure.
     */
    private fun getTextEllipsisShowContent(mTextTitle: TextView): String {
        var show = ""
        show = if (mTextTitle.maxLines > mTextTitle.lineCount) {
            mTextTitle.text.toString()
        } else {
            for (i in 0 until mTextTitle.maxLines) {
                if (mTextTitle.layout.getEllipsisCount(i) > 0) {
                    val start = mTextTitle.layout.getEllipsisStart(i)
                    show = "${show}${mTextTitle.text.subSequence(
                        mTextTitle.layout.getLineStart(i),
                        mTextTitle.layout.getLineStart(i) + start
                    )}"
                } else {
                    show = "${show}${mTextTitle.text.subSequence(
                        mTextTitle.layout.getLineStart(i),
                        mTextTitle.layout.getLineEnd(i)
                    )}"
                }
            }
            show
        }
        return show
    }

    /**
     * Snippet width = screen width, minus the detail pane in two-pane layout, minus a margin that
     * is larger when a picture shares the row. A null context gives 0.
     */
    private fun getTextWidth(context: Context?, isImgShow: Boolean): Float {
        if (context == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getTextWidth context is null")
            return 0.0f
        } else {
            val margin = if (isImgShow) {
                context.resources.getDimension(R.dimen.search_other_view_width)
            } else {
                context.resources.getDimension(R.dimen.search_other_view_width_no_img)
            }
            val width = ScreenUtil.getScreenWidth(context)
            return (if (isTwoPane()) width - TwoPaneCalculateWidthUtils.getTwoPaneDetailSize(context) else width) - margin
        }
    }

    /**
     * Sets the calendar to midnight of the given day. Because Calendar is lenient by default, day
     * 0 rolls back to the last day of the previous month and a day past the month's end rolls
     * forward.
     */
    private fun getTimeInMillis(year: Int, month: Int, day: Int): Long {
        mCalendar[year, month, day, 0, 0] = 0
        return mCalendar.timeInMillis
    }

    /**
     * True only when the item has something to draw: a non-empty first paint image for paint
     * notes, or a list image found in the rich note's data.
     */
    private fun isNeedShowImage(item: NoteSearchResultItem): Boolean {
        if (item.isPaintNote()) {
            val paintImages = item.paintData?.firstImg
            if (paintImages.isNullOrEmpty()) {
                return false
            }
        } else {
            val noteData = item.data
            if (noteData == null || noteData.findNoteListShowImage() == null) {
                return false
            }
        }
        return true
    }

    /**
     * Folder lists count as the same only when both are non-null, have the same size and have
     * equal names at each index. Guids are not compared, and two null lists return false.
     */
    private fun isSameFolders(oldFolders: List<FolderItem>?, newFolders: List<FolderItem>?): Boolean {
        if (oldFolders == null && newFolders != null) {
            return false
        }
        if (oldFolders != null && newFolders == null) {
            return false
        }
        if (oldFolders != null && newFolders != null) {
            if (oldFolders.size != newFolders.size) {
                return false
            }
            oldFolders.forEachIndexed { index, folderItem ->
                if (folderItem.name != newFolders[index].name) {
                    return false
                }
            }
            return true
        }
        return false
    }

    private fun isTwoPane(): Boolean {
        // Read from resources on each call, so it follows the current configuration.
        return context.resources.getBoolean(R.bool.is_two_panel)
    }

    /**
     * Derives yesterday's start, today's start and tomorrow's start from the current time, using
     * the shared calendar.
     */
    private fun modifyCurrentDayTime() {
        mCalendar.timeInMillis = System.currentTimeMillis()
        val month = mCalendar[Calendar.MONTH]
        val year = mCalendar[Calendar.YEAR]
        val day = mCalendar[Calendar.DAY_OF_MONTH]
        mThisYear = year
        // For day 1, day - 1 is 0, which lenient Calendar resolves to the last day of the previous
        // month.
        mYesterdayBegin = getTimeInMillis(year, month, day - 1)
        mTodayBegin = getTimeInMillis(year, month, day)
        mTodayEnd = getTimeInMillis(year, month, day + 1)
    }

    /**
     * Resets size limits a recycled holder might carry. The folder color set here is overwritten
     * later by fillSkinTextColor.
     */
    private fun recheckUiByAdapterMode(holder: NoteViewHolder) {
        holder.mRoot.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        holder.mRoot.maxHeight = Int.MAX_VALUE
        holder.mFolderTv.setTextColor(TextColorUtils.getDescriptionColor(context))
    }

    /**
     * Picks the date label: under a minute gives "just now", under an hour gives "n min ago", and
     * the yesterday window gives "yesterday". Anything else is formatted. The short form is shown
     * and the long form goes to talkback. Example: 5 minutes ago gives differenceMinutes 5 and
     * differenceHours 0, so min_ago with 5; a future time gives a negative difference and counts
     * as "just now".
     */
    private fun setDataTips(dataTips: TextView, updated: Long) {
        val stringBuilder: String
        val d = Date()
        d.time = updated
        val now = System.currentTimeMillis()
        val difference = now - updated
        val differenceMinutes = difference / (1000 * 60)
        val differenceHours = difference / (1000 * 60 * 60)
        var talkbackStr: String
        when {
            differenceMinutes < 1 -> {
                stringBuilder = context.getString(R.string.just_now)
                talkbackStr = stringBuilder
            }
            differenceHours < 1 -> {
                stringBuilder = context.getString(R.string.min_ago, differenceMinutes.toInt())
                talkbackStr = stringBuilder
            }
            // Checked only after the minute and hour tests, so an item updated 30 minutes before
            // midnight still reads "30 min ago".
            updated in mYesterdayBegin..(mTodayBegin - 1) -> {
                stringBuilder = context.getString(R.string.yesterday)
                talkbackStr = stringBuilder
            }
            updated in mTodayBegin..mTodayEnd -> {
                stringBuilder = DateFormatUtils.formatDateTime(context, updated, true)
                talkbackStr = DateFormatUtils.formatDateTime(context, updated, false)
            }
            else -> {
                stringBuilder = DateFormatUtils.formatDateTime(context, updated, true)
                talkbackStr = DateFormatUtils.formatDateTime(context, updated, false)
            }
        }
        dataTips.text = stringBuilder
        dataTips.contentDescription = talkbackStr
    }

    /**
     * Applies default colors, then marks the row selected when its guid matches checkedGuid and it
     * is not a type-2 row.
     */
    private fun setDefaultCard(holder: NoteViewHolder, state: Int, item: NoteSearchResultItem) {
        fillSkinTextColor(holder, state, null)
        val pressAnimView = holder.getItemPressAnimView(false)
        setItemBackground(pressAnimView!!, checkedGuid == holder.mGuid && item.viewType != 2)
    }

    private fun setItemPadding(view: View, position: Int) {
        val margin = context.resources.getDimensionPixelSize(R.dimen.grid_item_margin_start)
        // Extra bottom padding goes only to the last entry in mSearchItems.
        view.setPadding(margin, 0, margin, if (position == mSearchItems.size - 1) context.resources.getDimensionPixelSize(R.dimen.dp_6) else 0)
    }

    /**
     * Builds the row's talkback text in two posted steps, so each TextView is read after layout.
     * The title's visible text goes in first, then applyTalkbackDescription adds content, date and
     * folder. The Ref carries the partial string between the lambdas.
     */
    private fun setItemTalkback(holder: NoteViewHolder) {
        val plainBuilder = Ref.ObjectRef<String>()
        plainBuilder.element = ""
        var text = ""
        holder.mTextTitle.post {
            var str = plainBuilder.element
            text = getTextEllipsisShowContent(holder.mTextTitle)
            plainBuilder.element = "$str$text"
            holder.mTextContent.post { applyTalkbackDescription(holder, plainBuilder, this) }
        }
    }

    /**
     * Margins depend on position. Position 0 gets a top margin when only the placeholder header
     * exists, and a start and bottom margin otherwise. Other rows get side and top margins, plus
     * extra bottom margin on the last row.
     */
    private fun setPadding(holder: NoteViewHolder, position: Int) {
        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        if (position == 0) {
            if (mHeaderCount == 1) {
                layoutParams.setMargins(0, context.resources.getDimensionPixelSize(R.dimen.dp_20), 0, 0)
            } else {
                layoutParams.setMargins(
                    context.resources.getDimensionPixelSize(R.dimen.dp_20),
                    0, 0,
                    context.resources.getDimensionPixelSize(R.dimen.grid_item_margin_start)
                )
            }
        } else {
            val margin = context.resources.getDimensionPixelSize(R.dimen.grid_item_margin_start)
            layoutParams.setMargins(
                margin,
                context.resources.getDimensionPixelSize(R.dimen.grid_item_margin_top),
                margin,
                if (position == itemCount - 1) context.resources.getDimensionPixelSize(R.dimen.dp_6) else 0
            )
        }
    }

    /**
     * Only the first call has an effect. It inserts a type-0 entry at the front of the current
     * list and sets the header count to 1 without notifying the RecyclerView.
     */
    override fun addPlaceHolderView(placeHolderView: View) {
        if (mPlaceHolderView != null) {
            NoteLoggers.untitledLogger.error(TAG, "This method should only call once!")
            return
        }
        mSearchItems.add(0, NoteSearchResultItem(viewType = 0))
        mHeaderCount = 1
        mPlaceHolderView = placeHolderView
    }

    @VisibleForTesting
    fun fillText(targetView: TextViewSnippet, content: String?, isImgShow: Boolean) {
        targetView.setSnippet(content?.trim()?.toString(), queryList, getTextWidth(targetView.context, isImgShow))
    }

    /**
     * True only for an in-range position whose row is type 2.
     */
    fun getClickItemFlag(position: Int): Boolean = position in 0..mSearchItems.size - 1 && getItemViewType(position) == 2

    /**
     * The position must lie within mSearchItems, or the list access throws.
     */
    override fun getClickItemGuid(position: Int): String = mSearchItems[position].getId()

    /**
     * Returns null for positions outside the list instead of throwing.
     */
    fun getItem(position: Int): NoteSearchResultItem? {
        return if (position in mSearchItems.indices) {
            mSearchItems[position]
        } else {
            null
        }
    }

    override fun getItemCount(): Int = mSearchItems.size

    override fun getItemViewType(position: Int): Int {
        // The position must be in range; the adapter reports exactly mSearchItems.size rows.
        return mSearchItems[position].viewType
    }

    /**
     * Null for out-of-range positions and for items without rich data.
     */
    override fun getRichNode(position: Int): RichNote? = mSearchItems.getOrNull(position)?.data?.richNote

    /**
     * Inflated without a parent, so layout params are set explicitly: -1 and -2 are MATCH_PARENT
     * width and WRAP_CONTENT height. Must run before a type-6 row is created.
     */
    fun initAiAsk(listener: QueryChangedListener) {
        val aiAskView = LayoutInflater.from(context).inflate(R.layout.item_note_search_aiask, null)
        aiAskView.layoutParams = ViewGroup.LayoutParams(-1, -2)
        aiAskViewHolder = NoteAiAskViewHolder(aiAskView).apply { 
            setQueryChangedListener(listener) 
        }
    }

    /**
     * Acts only in a staggered grid: the header view gets full-span params, keeping its size or
     * defaulting to match-parent width and wrap height. There, a null view throws.
     */
    @VisibleForTesting
    fun initHeaderFooter(itemView: View?) {
        if (mLayoutManager is StaggeredGridLayoutManager) {
            val lp = itemView!!.layoutParams
            val staggeredGridLayoutParams = if (lp != null) {
                StaggeredGridLayoutManager.LayoutParams(lp.width, lp.height)
            } else {
                StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            staggeredGridLayoutParams.isFullSpan = true
            itemView.layoutParams = staggeredGridLayoutParams
        }
    }

    /**
     * Positions below mHeaderCount are the placeholder and AI-ask rows.
     */
    override fun isHeaderView(position: Int): Boolean = position < mHeaderCount

    override fun notifyDataSetChangedDelegate() {
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mLayoutManager = recyclerView.layoutManager
    }

    /**
     * Types 0 and 6 need no binding: the placeholder is a plain view and the AI-ask holder manages
     * itself.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mSearchItems[position]
        val viewType = item.viewType
        when (viewType) {
            4, 5 -> bindTitle(viewType, item, holder)
            1, 2 -> bindNoteData(holder, position, item)
            3 -> bindAttachment(holder, position, item)
            8 -> bindAudioAttachment(holder, position, item)
            7 -> bindWebCard(holder, position, item)
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1, 2 -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_note_search, parent, false)
                NoteViewHolder(itemView, false, false)
            }
            5, 4 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_note_search_title, parent, false)
                return NoteSearchTitleViewHolder(view)
            }
            3, 8 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_note_search_attachment, parent, false)
                NoteSearchAttachmentViewHolder(view)
            }
            7 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_note_search_web_note, parent, false)
                NoteSearchWebCardViewHolder(view)
            }
            // The same holder instance is returned each time, so only one AI-ask row can be
            // attached at once.
            6 -> aiAskViewHolder!!
             0 -> {
                // The placeholder is reused only while it has no parent. Otherwise a zero-height
                // view stands in, since adding a view that already has a parent throws
                // IllegalStateException.
                val headerView = if (mPlaceHolderView?.parent == null) {
                    mPlaceHolderView
                } else {
                    View(context).apply {
                        layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
                    }
                }
                initHeaderFooter(headerView)
                // The header view must be non-null here, which requires addPlaceHolderView to have
                // run when mPlaceHolderView is used.
                object : RecyclerView.ViewHolder(headerView!!) {}
            }
            else -> error("Wrong view type !$viewType")
        }
    }

    /**
     * Releases document thumbnails held by recycled holders, so they are freed before the holder
     * is rebound.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is NoteViewHolder -> {
                holder.mDocThumb?.recycle()
            }
            is NoteSearchAttachmentViewHolder -> {
                holder.mDocThumb?.recycle()
            }
        }
    }

    fun release() {
        aiAskViewHolder?.release()
    }

    /**
     * No refresh is triggered; the selection shows on the next bind.
     */
    fun setCheckedGuid(guid: String) {
        checkedGuid = guid
    }

    fun setCurrentAskQuery(currentAskQuery: String) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "aiAskViewHolder == null ${aiAskViewHolder == null}")
        aiAskViewHolder?.setCurrentAskQuery(currentAskQuery)
    }

    /**
     * Refreshes every row only when folder names differ by position. The new list is stored either
     * way, so lookups use its guids.
     */
    fun setFolderList(folders: List<FolderItem>) {
        if (!isSameFolders(folders, this.folders)) {
            this.folders = folders
            notifyDataSetChanged()
        } else {
            this.folders = folders
        }
    }

    fun setIsGroupByPeople(isGroup: Boolean) {
        isGroupByPeople = isGroup
    }

    fun setItemBackground(pressAnimView: PressAnimView, isSelected: Boolean) {
        // The group position value is fixed for every row. Selection is shown only in two-pane
        // layout.
        pressAnimView.setPositionInGroup(4)
        pressAnimView.setIsSelected(isSelected && isTwoPane())
    }

    fun setOnItemClick(callback: ItemCallback) {
        this.callback = callback
    }

    /**
     * Stores the terms without refreshing; they take effect on the next bind.
     */
    override fun setQueryStringList(query: List<String>) {
        this.queryList = query
    }

    /**
     * Modifies the caller's list: it puts a type-0 header at index 0 and, when AI ask is
     * supported, a type-6 row at index 1. It then resets mHeaderCount to 1 or 2 and refreshes
     * every row.
     */
    override fun setSearchNoteItems(noteItems: MutableList<NoteSearchResultItem>, isAiAskSUpport: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setSearchNoteItems noteItems.size=${noteItems.size} isAiAskSUpport=$isAiAskSUpport")
        noteItems.add(0, NoteSearchResultItem(viewType = 0))
        mHeaderCount = 1
        if (isAiAskSUpport) {
            noteItems.add(1, NoteSearchResultItem(viewType = 6))
            mHeaderCount += 1
        }
        mSearchItems = noteItems
        notifyDataSetChanged()
    }
}
