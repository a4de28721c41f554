package com.oplus.support.dmp.aiask.adapter

import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.LevelListDrawable
import android.icu.text.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.google.android.material.imageview.ShapeableImageView
import com.oplus.dmp.sdk.GlobalContext
import com.oplus.dmp.sdk.aiask.data.CalendarReference
import com.oplus.dmp.sdk.aiask.data.FileReference
import com.oplus.dmp.sdk.aiask.data.GalleryReference
import com.oplus.dmp.sdk.aiask.data.NoteReference
import com.oplus.dmp.sdk.aiask.data.Reference
import com.oplus.dmp.sdk.aiask.data.SettingsReference
import com.oplus.dmp.sdk.aiask.data.ThirdFileReference
import com.oplus.dmp.sdk.aiask.data.TodoReference
import com.oplus.dmp.sdk.common.log.Logger
import com.oplus.support.dmp.aiask.R
import com.oplus.support.dmp.aiask.utils.AIAskUtils
import com.oplus.support.dmp.aiask.utils.SettingsMenuIconUtils
import com.oplus.support.dmp.aiask.viewmodel.AiAskClickResultData
import com.oplus.support.dmp.aiask.viewmodel.AIAskViewModel
import com.oplus.support.dmp.aiask.work.LruBitmapPool
import com.oplus.support.dmp.aiask.work.ThumbnailLoader
import java.util.concurrent.CopyOnWriteArrayList

/**
 *  The adapter for the main result list, responsible for displaying different types of search
 *  results in a group.
 *  It uses `DiffUtil` to efficiently update the items.
 */
class MainResultAdapter(private val mViewModel: AIAskViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /** View holder ID for the "More results" item. */
        private const val VIEW_HOLDER_MORE = 0

        /** View holder ID for the "Settings" result item. */
        private const val VIEW_HOLDER_SETTINGS = 1

        /** View holder ID for the "Note" or "Todo" result item. */
        private const val VIEW_HOLDER_NOTE = 2

        /** View holder ID for the "Calendar" result item. */
        private const val VIEW_HOLDER_CALENDAR = 3

        /** View holder ID for the "File" result item. */
        private const val VIEW_HOLDER_FILE = 4

        /** View holder ID for the "Gallery" result item. */
        private const val VIEW_HOLDER_GALLERY = 5
    }

    /** The list of [Reference] items to be displayed. */
    private var items: List<Reference> = emptyList()

    /**
     * Updates the list of items in the adapter using `DiffUtil` for efficient changes.
     *
     * @param newItems The new list of items to display. If null, the list is cleared.
     * @param onShowMore Callback to notify the View whether it has more results than one.
     */
    fun update(newItems: CopyOnWriteArrayList<Reference>?, onShowMore: (Boolean) -> Unit = {}) {
        newItems?.let {
            // A diff names positions in the whole lists, but two or more references show as the
            // one "More" row, so that row is redrawn whole instead and no diff is computed.
            val isMoreRow = items.size > 1 || it.size > 1
            val diffResult = if (isMoreRow) null else DiffUtil.calculateDiff(ReferenceDiffCallback(items, it), true)
            items = it
            diffResult?.dispatchUpdatesTo(this) ?: notifyDataSetChanged()
        } ?: run {
            items = emptyList()
            notifyDataSetChanged()
        }
        // Runs after the list has been swapped, so the callback sees the new count; true only when
        // the list collapses into the single "More" row.
        onShowMore(items.size > 1)
    }

    /**
     * Returns the total number of items in the list.
     * If there is more than one item, it returns 1 to represent the "More" button.
     */
    override fun getItemCount() = if (items.size > 1) 1 else items.size

    /**
     * Returns the view type for the item at the given [position].
     * Used to determine which ViewHolder to create.
     */
    override fun getItemViewType(position: Int): Int {
        // Any list with two or more references is shown as one "More" row, so position is never
        // used to index in that case.
        if (items.size > 1) return VIEW_HOLDER_MORE
        // Reached only with exactly one item, so position is always 0 here.
        return when (items[position]) {
            is SettingsReference -> VIEW_HOLDER_SETTINGS
            is NoteReference, is TodoReference -> VIEW_HOLDER_NOTE
            is CalendarReference -> VIEW_HOLDER_CALENDAR
            is FileReference, is ThirdFileReference -> VIEW_HOLDER_FILE
            is GalleryReference -> VIEW_HOLDER_GALLERY
            else -> -1 // Should not happen
        }
    }

    /**
     * Binds data from [items] at the given [position] to the provided ViewHolder.
     * @param holder The ViewHolder to bind data to.
     * @param position The position of the item in the data set.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is MoreViewHolder -> {
                val infos = items
                val context = holder.itemView.context
                val resource = context.resources
                val size = infos.size
                holder.titleView.text = resource.getQuantityString(R.plurals.ai_ask_related_content,
                    size, size)

                // Get the drawable list by type list and number of type
                val listType = AIAskUtils.groupReferencesByType(infos)
                // A set, so two keys that map to the same drawable add one layer, not two. The
                // layer count can then be smaller than the number of type groups.
                val iconList = mutableSetOf<Int>()
                // Only the last type in group order gets the full icon, and every earlier type
                // gets the "half" variant so the icons can overlap. Types without a mapping fall
                // back to the document icon.
                listType.keys.forEachIndexed { index, key ->
                    iconList += if (index == listType.size - 1) {
                        when (key) {
                            FileReference::class.java.name -> R.drawable.ai_ask_document_icon
                            CalendarReference::class.java.name -> R.drawable.ai_ask_calendar_icon
                            GalleryReference::class.java.name -> R.drawable.ai_ask_gallery_icon
                            SettingsReference::class.java.name -> R.drawable.ai_ask_setting_icon
                            NoteReference::class.java.name -> R.drawable.ai_ask_note_icon
                            else -> R.drawable.ai_ask_document_icon
                        }
                    } else {
                        when (key) {
                            FileReference::class.java.name -> R.drawable.ai_ask_document_icon_half
                            CalendarReference::class.java.name -> R.drawable.ai_ask_calendar_icon_half
                            GalleryReference::class.java.name -> R.drawable.ai_ask_gallery_icon_half
                            SettingsReference::class.java.name -> R.drawable.ai_ask_setting_icon_half
                            NoteReference::class.java.name -> R.drawable.ai_ask_note_icon_half
                            else -> R.drawable.ai_ask_document_icon
                        }
                    }
                }

                // Draw layer drawable by recent used files type
                val preLayerSize = AIAskUtils.dipToPxInt(16)
                val lastLayerSize = AIAskUtils.dipToPxInt(20)
                val layerHeight = AIAskUtils.dipToPxInt(20)
                val layerStart = AIAskUtils.dipToPxInt(15)

                // Drawables are built in set insertion order, which matches the layer indices set
                // below.
                val params = iconList.filter { it != 0 }.map {
                    ContextCompat.getDrawable(holder.itemView.context, it)
                }
                // Layers are drawn in array order, so the full-size last icon sits on top of the
                // half icons.
                val layerDrawable = LayerDrawable(params.toTypedArray())
                // Each layer is offset by layerStart times its index, so the icons overlap. For
                // example, with three icons the insets are 0, 15 and 30 dp. The earlier layers are
                // 16 dp wide and the last is 20 dp, all 20 dp high.
                for (i in iconList.indices) {
                    if (iconList.isNotEmpty() && (i >= 0 && i < iconList.size)) {
                        val layerWidth = if (i == iconList.size - 1) lastLayerSize else preLayerSize
                        layerDrawable.setLayerSize(i, layerWidth, layerHeight)
                        layerDrawable.setLayerInsetStart(i, layerStart * i)
                    }
                }
                holder.iconView.setImageDrawable(layerDrawable)
            }
            is FileViewHolder -> holder.bind(items[position])
            is NoteViewHolder -> holder.bind(items[position])
            is SettingsViewHolder -> holder.bind(items[position] as SettingsReference)
            is CalendarViewHolder -> holder.bind(items[position] as CalendarReference)
            is GalleryViewHolder -> {
                val galleryRef = items[position] as GalleryReference
                val context = GlobalContext.getContext()
                // Ensure cache is initialized
                if (ThumbnailLoader.bitmapPool == null) {
                    ThumbnailLoader.bitmapPool = LruBitmapPool(context)
                }
                ThumbnailLoader.ThumbnailRequest(context).apply {
                    uri = galleryRef.uri
                    // Sample size 1 with container sizes of -1 asks the loader for the image
                    // without downscaling to a view size.
                    inSampleSize = 1
                    containerWidth = -1
                    containerHeight = -1
                }.loadInto(holder.imageView)
            }
        }
    }

    /**
     * Creates a new [ViewHolder] for the given [parent] and [viewType].
     * It inflates the appropriate layout and sets a click listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The "false" flags passed below show the source name and AI span in this list.
        // FileViewHolder shows the document label instead of the file size.
        val holder = when(viewType) {
            VIEW_HOLDER_MORE -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.ai_ask_item_more_result, parent, false)
                MoreViewHolder(itemView)
            }
            VIEW_HOLDER_SETTINGS -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.ai_ask_item_setting_result, parent, false)
                SettingsViewHolder(itemView, false)
            }
            VIEW_HOLDER_NOTE -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.ai_ask_item_note_result, parent, false)
                NoteViewHolder(itemView, mViewModel, false)
            }
            VIEW_HOLDER_CALENDAR -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.ai_ask_item_calendar_result, parent, false)
                CalendarViewHolder(itemView, false)
            }
            VIEW_HOLDER_FILE -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.ai_ask_item_file_result, parent, false)
                FileViewHolder(itemView, mViewModel, false)
            }
            VIEW_HOLDER_GALLERY -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.ai_ask_item_gallery_result, parent, false)
                GalleryViewHolder(itemView, mViewModel)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
        // Every row type, including a single result, forwards the whole current list rather than
        // the clicked item. The lambda reads items when the click happens, so it sees later
        // updates.
        AIAskUtils.setThrottledClickListener(holder.itemView) {
            items.firstOrNull()?.let { mViewModel.onClickResult(AiAskClickResultData(it, true), 0) }
        }
        return holder
    }

    /** ViewHolder for the "More results" button. */
    class MoreViewHolder(itemView: View) : ViewHolder(itemView) {
        /** A TextView to display the title for the "More" button. */
        val titleView: TextView = itemView.findViewById(R.id.ai_ask_item_more_result_title)

        /** An ImageView to display the icon for the "More" button. */
        val iconView: ImageView = itemView.findViewById(R.id.iv_icons)
    }

    /** ViewHolder for a gallery item. */
    class GalleryViewHolder(itemView: View, viewModel: AIAskViewModel) : ViewHolder(itemView) {
        /** The ImageView to display the gallery thumbnail. */
        val imageView: ShapeableImageView = itemView.findViewById(R.id.ai_ask_item_gallery_result_iv)
    }

    /**
     * ViewHolder for a settings item.
     *
     * @param aiSpanHidden If `true`, the source name and AI span are not shown.
     */
    class SettingsViewHolder(itemView: View, private val aiSpanHidden: Boolean) : ViewHolder(itemView) {
        private val logoView: COUIRoundImageView = itemView.findViewById(R.id.ai_ask_item_setting_result_logo)
        private val titleView: TextView = itemView.findViewById(R.id.ai_ask_item_setting_result_title)
        private val descView: TextView = itemView.findViewById(R.id.ai_ask_item_setting_result_desc)

        /**
         * Binds a [SettingsReference] data to the view.
         *
         * @param reference The settings reference to display.
         */
        fun bind(reference: SettingsReference) {
            // Set the title of the setting
            titleView.text = reference.dataTitle
            // Set the description of the setting
            descView.text = (if (!aiSpanHidden) {
                val settingName = itemView.context.resources.getString(R.string.ai_ask_settings_name)
                val aiSpan = itemView.context.resources.getString(R.string.ai_ask_ai_span)
                settingName + aiSpan
            } else ""
            ) + reference.breadCrumbs
            // Set icon from the top level menu of the settings app
            val helper = SettingsMenuIconUtils.getInstance()
            // The first breadcrumb segment before ">" is the top-level settings menu name used to
            // look up the icon. A crumb without ">" uses the whole string, trimmed.
            val menu = reference.breadCrumbs.split(">").firstOrNull()?.trim() ?: ""
            val settingsContext = helper.settingPackageContext ?: itemView.context
            // The menu XML is read from the Settings app's own resources through the helper's
            // context. A missing resource yields null, and then the generic system icon is used.
            val parser: XmlResourceParser? = try {
                val xmlId = settingsContext.resources
                    .getIdentifier("top_level_settings_oplus", "xml", "com.android.settings")
                if (xmlId > 0) settingsContext.resources.getXml(xmlId) else null
            } catch (e: Resources.NotFoundException) {
                Logger.e("SettingsMenuIconUtils", "Get XML Fail: ${e.message}")
                null
            }
            var iconId = 0
            // Closes the parser after use. Any failure inside findIconRes leaves iconId at 0,
            // which selects the fallback icon.
            parser?.use {
                runCatching { iconId = helper.getIconIdForTitle(it, menu) }
            }
            val iconDrawable: Drawable? = if (iconId > 0) {
                try {
                    ContextCompat.getDrawable(
                        settingsContext,
                        iconId
                    )
                } catch (e: Resources.NotFoundException) {
                    Logger.e("SettingsMenuIconUtils", "Get Drawable Fail: ${e.message}")
                    null
                }
            } else {
                // Fallback when no menu icon was found. This is the generic system icon from the
                // Settings package.
                settingsContext.getDrawable(
                    settingsContext.resources.getIdentifier(
                        "settings_general_system_ic", "drawable", "com.android.settings"
                    )
                )
            }

            // On a null drawable the previous image is kept, which on a recycled holder may belong
            // to an earlier item.
            iconDrawable?.let { logoView.setImageDrawable(it) }
        }
    }

    /**
     * ViewHolder for a note or todo item.
     *
     * @param aiSpanHidden If `true`, the source name and AI span are not shown.
     */
    class NoteViewHolder(itemView: View, viewModel: AIAskViewModel, private val aiSpanHidden: Boolean) : ViewHolder(itemView) {
        val iconView: COUIRoundImageView = itemView.findViewById(R.id.ai_ask_item_note_result_icon)
        val firstLineView: TextView = itemView.findViewById(R.id.ai_ask_item_note_result_one_tv)
        val secondLineView: TextView = itemView.findViewById(R.id.ai_ask_item_note_result_two_tv)
        val thirdLineView: TextView = itemView.findViewById(R.id.ai_ask_item_note_result_three_tv)

        /**
         * Binds a [Reference] (which can be [NoteReference] or [TodoReference]) to the view.
         *
         * @param reference The note or todo reference to display.
         */
        fun bind(reference: Reference) {
            when (reference) {
                is NoteReference -> {
                    AIAskUtils.setVisibilityIfChanged(View.VISIBLE, thirdLineView)
                    firstLineView.text = AIAskUtils.toHighlightedSpannable(reference.titleHighlight, itemView.context, false) ?: reference.title

                    val sourceType = if (!aiSpanHidden) {
                        val noteName = itemView.context.resources.getString(R.string.ai_ask_note_name)
                        val aiSpan = itemView.context.resources.getString(R.string.ai_ask_ai_span)
                        noteName + aiSpan
                    } else ""
                    val desc = sourceType + AIAskUtils.formatRelativeTime(itemView.context, reference.updateTime)
                    thirdLineView.text = desc

                    // A note without body text gives the title two lines and hides the second
                    // line. Otherwise the title keeps one line and the body fills the second.
                    if (reference.text.isEmpty()) {
                        firstLineView.maxLines = 2
                        AIAskUtils.setVisibilityIfChanged(View.GONE, secondLineView)
                    } else {
                        firstLineView.maxLines = 1
                        AIAskUtils.setVisibilityIfChanged(View.VISIBLE, secondLineView)
                        // The highlighted spans are preferred, with the plain text used when no
                        // highlight is present.
                        secondLineView.text = AIAskUtils.toHighlightedSpannable(reference.textHighlight, itemView.context, false) ?: reference.text
                    }
                    val uri = reference.thumbnailUri
                    // No thumbnail hides the icon; a thumbnail shows it again.
                    if (uri.isEmpty()) {
                        AIAskUtils.setVisibilityIfChanged(View.GONE, iconView)
                    } else {
                        AIAskUtils.setVisibilityIfChanged(View.VISIBLE, iconView)
                        val context = GlobalContext.getContext()
                        if (ThumbnailLoader.bitmapPool == null) {
                            ThumbnailLoader.bitmapPool = LruBitmapPool(context)
                        }
                        ThumbnailLoader.ThumbnailRequest(context).apply { this.uri = uri }.loadInto(iconView)
                    }
                }
                is TodoReference -> {
                    AIAskUtils.setVisibilityIfChanged(View.VISIBLE, thirdLineView)
                    firstLineView.maxLines = 2
                    firstLineView.text = AIAskUtils.toHighlightedSpannable(reference.contentHighlight, itemView.context, false) ?: reference.content
                    if (reference.alarmTime == 0L) {
                        val text = if (!aiSpanHidden) {
                            // Set notes information
                            itemView.context.resources.getString(R.string.ai_ask_note_name)
                        } else {
                            // Hide the third line when there is nothing to show
                            AIAskUtils.setVisibilityIfChanged(View.GONE, thirdLineView)
                            ""
                        }
                        thirdLineView.text = text // text maybe empty
                    } else {
                        // Set time and running/expired information
                        val currentTime = System.currentTimeMillis()
                        val isExpired = reference.alarmTime < currentTime && reference.finishTime == 0L
                        val atEndSpan = (if (isExpired) " " + itemView.context.resources.getString(R.string.ai_ask_expired) else "")
                        val text = if (!aiSpanHidden) {
                            // Set notes information
                            val noteName = itemView.context.resources.getString(R.string.ai_ask_note_name)
                            val aiSpan = itemView.context.resources.getString(R.string.ai_ask_ai_span)
                            noteName + aiSpan
                        } else ""
                        val desc = text + AIAskUtils.formatRelativeTime(itemView.context, reference.alarmTime) + atEndSpan
                        thirdLineView.text = desc
                    }

                    AIAskUtils.setVisibilityIfChanged(View.GONE, secondLineView)
                    AIAskUtils.setVisibilityIfChanged(View.GONE, iconView)
                }
            }
        }
    }

    /**
     * ViewHolder for a file item.
     *
     * @param itemView The inflated view for this ViewHolder.
     * @param viewModel The [AIAskViewModel] for interacting with the data.
     * @param showFileSize If `true`, the file size is shown instead of the document name.
     */
    class FileViewHolder(itemView: View, private val viewModel: AIAskViewModel, private val showFileSize: Boolean) : ViewHolder(itemView) {
        private val logoView: COUIRoundImageView = itemView.findViewById(R.id.ai_ask_item_file_result_logo)
        private val titleView: TextView = itemView.findViewById(R.id.ai_ask_item_file_result_title)
        private val descView: TextView = itemView.findViewById(R.id.ai_ask_item_file_result_desc)
        private val shareIcon: ImageView = itemView.findViewById(R.id.ai_ask_item_file_share_icon)

        /**
         * Binds a [Reference] (which can be [FileReference] or [ThirdFileReference]) to the view.
         *
         * @param reference The file or third-party file reference to display.
         */
        fun bind(reference: Reference) {
            when (reference) {
                is FileReference -> {
                    // Set title of the file
                    titleView.text = AIAskUtils.toHighlightedSpannable(reference.fileNameHighlight, itemView.context, false) ?: reference.jumpPosition
                    // Set file icon from file type
                    if (reference.thumbnailUri.isEmpty()) {
                        val drawableId = when (reference.fileType) {
                            FileReference.FileType.TYPE_DOC -> R.drawable.ai_ask_word_default
                            FileReference.FileType.TYPE_PDF -> R.drawable.ai_ask_pdf_default
                            FileReference.FileType.TYPE_PPT -> R.drawable.ai_ask_ppt_default
                            FileReference.FileType.TYPE_TXT -> R.drawable.ai_ask_unknown_default
                            FileReference.FileType.TYPE_EXCEL -> R.drawable.ai_ask_excel_default
                            else -> R.drawable.ai_ask_unknown_default
                        }
                        val drawable = ContextCompat.getDrawable(itemView.context, drawableId)
                        logoView.setImageDrawable(drawable)
                    } else {
                        val context = GlobalContext.getContext()
                        if (ThumbnailLoader.bitmapPool == null) {
                            ThumbnailLoader.bitmapPool = LruBitmapPool(context)
                        }
                        ThumbnailLoader.ThumbnailRequest(context).apply {
                            this.uri = reference.thumbnailUri
                            inSampleSize = 1
                            containerWidth = -1
                            containerHeight = -1
                        }.loadInto(logoView)
                    }
                    // Set file information
                    val fileInfo = if (!showFileSize) {
                        val documentName = itemView.context.resources.getString(R.string.ai_ask_document_name)
                        val aiSpan = itemView.context.resources.getString(R.string.ai_ask_ai_span)
                        documentName + aiSpan
                    } else {
                        val size = reference.size
                        // A size of zero or less prints "0 B" and skips the unit loop.
                        val sizeText = if (size <= 0L) {
                            "0 B"
                        } else {
                            val units = arrayOf("B", "KB", "MB", "GB", "TB")
                            var value = size.toDouble()
                            var unitIndex = 0
                            // The value is divided by 1024 until it is below 1024 or has reached
                            // TB, index 4, so the units index stays in range.
                            while (value >= 1024.0 && unitIndex < 4) {
                                value /= 1024
                                unitIndex++
                            }
                            // Drop trailing zeros of the fraction
                            val number = if (value % 1 == 0.0) {
                                "%.0f".format(value)
                            } else if (10 * value % 1 == 0.0) {
                                "%.1f".format(value).removeSuffix(".0")
                            } else {
                                // Rounding is to two decimals, then trailing zeros and a dangling
                                // dot are removed. For example, 1536 bytes becomes 1.5 KB, and
                                // 1,258,291 bytes becomes 1.2 MB.
                                val withoutZeros = Regex("0+$").replace("%.2f".format(value), "")
                                Regex("\\.$").replace(withoutZeros, "")
                            }
                            number + " " + units[unitIndex]
                        }
                        sizeText + itemView.context.resources.getString(R.string.ai_ask_ai_span)
                    }
                    // Set desc of the file
                    val time = DateFormat.getDateInstance(DateFormat.SHORT).format(reference.lastModified)
                    AIAskUtils.setVisibilityIfChanged(View.VISIBLE, descView)
                    descView.text = (fileInfo + time)

                    // Set click listener to share file
                    AIAskUtils.setVisibilityIfChanged(View.VISIBLE, shareIcon)
                    AIAskUtils.setThrottledClickListener(shareIcon) { viewModel.shareReference(reference) }
                }
                is ThirdFileReference -> {
                    // Set title of the file
                    titleView.text = reference.fileName
                    // Third-party files cannot be shared from here, so the share icon is hidden.
                    AIAskUtils.setVisibilityIfChanged(View.GONE, shareIcon)
                    // Set file icon from file type
                    val index = reference.fileName.indexOf('.')
                    val extension = if (index != -1) {
                        reference.fileName.substring(index + 1)
                    } else {
                        ""
                    }
                    // A missing key gives null and falls through to the unknown icon.
                    val fileType = FileReference.fileExtensionTypeMap[extension]
                    val drawableId = when (fileType) {
                        FileReference.FileType.TYPE_DOC -> R.drawable.ai_ask_word_default
                        FileReference.FileType.TYPE_PDF -> R.drawable.ai_ask_pdf_default
                        FileReference.FileType.TYPE_PPT -> R.drawable.ai_ask_ppt_default
                        FileReference.FileType.TYPE_TXT -> R.drawable.ai_ask_unknown_default
                        FileReference.FileType.TYPE_EXCEL -> R.drawable.ai_ask_excel_default
                        else -> R.drawable.ai_ask_unknown_default
                    }
                    val drawable = ContextCompat.getDrawable(itemView.context, drawableId)
                    logoView.setImageDrawable(drawable)
                    // Set file information
                    val lastModified = reference.detectTime?.let {
                        DateFormat.getDateInstance(DateFormat.SHORT).format(it)
                    } ?: ""
                    val fileInfo = if (!showFileSize) {
                        val documentName = itemView.context.resources.getString(R.string.ai_ask_document_name)
                        val aiSpan = itemView.context.resources.getString(R.string.ai_ask_ai_span)
                        documentName + aiSpan
                    } else ""
                    val descInfo = fileInfo + lastModified
                    // The description row is hidden only when there is no label and no detect
                    // time; otherwise it is shown again.
                    if (descInfo.isEmpty()) {
                        AIAskUtils.setVisibilityIfChanged(View.GONE, descView)
                    } else {
                        AIAskUtils.setVisibilityIfChanged(View.VISIBLE, descView)
                        descView.text = descInfo
                    }
                }
            }
        }
    }

    /**
     * ViewHolder for a calendar item.
     *
     * @param aiSpanHidden If `true`, the source name and AI span are not shown.
     */
    class CalendarViewHolder(itemView: View, private val aiSpanHidden: Boolean) : ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.ai_ask_item_calendar_result_icon)
        val titleView: TextView = itemView.findViewById(R.id.ai_ask_item_calendar_result_title)
        val descView: TextView = itemView.findViewById(R.id.ai_ask_item_calendar_result_desc)

        /**
         * Binds a [CalendarReference] data to the view.
         *
         * @param reference The calendar reference to display.
         */
        fun bind(reference: CalendarReference) {
            (iconView.drawable as? LevelListDrawable)?.level = reference.type.value
            titleView.text = reference.title
            val sourceType = if (!aiSpanHidden) {
                val calendarName = itemView.context.resources.getString(R.string.ai_ask_calendar_name)
                val aiSpan = itemView.context.resources.getString(R.string.ai_ask_ai_span)
                calendarName + aiSpan
            } else ""
            // The start time is converted to a Long so it is formatted as epoch milliseconds,
            // first the short date and then the short time, joined by a space.
            val startTime = reference.startTime.toLong()
            val time = DateFormat.getDateInstance(DateFormat.SHORT).format(startTime) + " " +
                DateFormat.getTimeInstance(DateFormat.SHORT).format(startTime)
            val desc = sourceType + time
            descView.text = desc
        }
    }
}
