/*
 * Flattens a map of reference lists (settings, notes, calendar, files, gallery, memory and a
 * "more" summary) into RecyclerView rows, with header rows for some sections. rebuildItems walks
 * the subclass's currentItems and fills parallel arrays that map each flat position to a section
 * index, an index within that section and a header flag; getItemViewType and onBindViewHolder read
 * those arrays. Item rows are dispatched by holder class: each branch looks up its list by
 * reference class name, binds the model, attaches a throttled click listener from the subclass and
 * picks a rounded background from the row's place in its list. The arrays must exist before
 * binding; attaching to a RecyclerView builds them, and some lookups rebuild them lazily while
 * they are still null.
 */
package com.oplus.support.dmp.aiask.adapter

import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.panel.COUIViewMarginUtil
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.dmp.sdk.GlobalContext
import com.oplus.dmp.sdk.aiask.data.CalendarReference
import com.oplus.dmp.sdk.aiask.data.FileReference
import com.oplus.dmp.sdk.aiask.data.GalleryReference
import com.oplus.dmp.sdk.aiask.data.MemoryReference
import com.oplus.dmp.sdk.aiask.data.NoteReference
import com.oplus.dmp.sdk.aiask.data.Reference
import com.oplus.dmp.sdk.aiask.data.SettingsReference
import com.oplus.support.dmp.aiask.R
import com.oplus.support.dmp.aiask.utils.AIAskUtils
import com.oplus.support.dmp.aiask.utils.AIAskUtils.setThrottledClickListener
import com.oplus.support.dmp.aiask.work.ThumbnailLoader
import java.text.NumberFormat

/**
 * Several methods cast this to AIAskResultAdapter to reach currentItems, allItems, flags and
 * listeners, so any other subclass would throw ClassCastException there. H is the header holder
 * type used by the cast in the header bind path.
 */
abstract class BasePanelResultAdapter<H : RecyclerView.ViewHolder, VH : RecyclerView.ViewHolder, F : RecyclerView.ViewHolder> :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Number of flat rows, headers included, computed only by rebuildItems. It stays 0 until the
     * first rebuild, so changes to currentItems are not reflected in getItemCount until
     * rebuildItems runs again.
     */
    var itemCountValue = 0
    /**
     * For each flat row, the positional index of its section in the key order of currentItems.
     */
    var sectionIndices: IntArray? = null
    /**
     * For each flat row, the item's index inside its section's list; header rows store 0 here.
     */
    var itemIndices: IntArray? = null
    /**
     * For each flat row, true when the row is a section header rather than an item.
     */
    var titleFlags: BooleanArray? = null
    /**
     * For each flat row, whether it is a footer placeholder; rebuildItems writes false for every
     * row it creates.
     */
    var placeholderFlags: BooleanArray? = null

    /**
     * Returns the item view type for all rows of the given section, so every non-header row in one
     * section shares a single type.
     */
    abstract fun getSectionViewType(position: Int): Int

    /**
     * Lazily builds the arrays on first use; a position outside 0 until itemCountValue throws
     * ArrayIndexOutOfBoundsException.
     */
    fun isTitle(position: Int): Boolean {
        if (titleFlags == null) rebuildItems()
        return titleFlags!![position]
    }

    /**
     * Runs two passes over the sections: the first only counts rows so the four arrays can be
     * sized exactly, the second fills them. Both passes must use the same header rule, or the
     * second pass would write past the arrays or leave rows unset. Example with showHeaders true,
     * isEmptyState false and section sizes 2, 1, 3: section 0 gives a header plus 2 items, section
     * 1 gives 1 item with no header, section 2 gives a header plus 3 items, so itemCountValue is 8
     * and rows 0 and 4 are headers.
     */
    fun rebuildItems() {
        val result = this as AIAskResultAdapter
        itemCountValue = 0

        for (i in 0 until result.currentItems.size) {
            // Every section gets a header by default, including every section when showHeaders is
            // false.
            var titleItem = true

            if (result.showHeaders) {
                // With headers shown, section 1 never gets a header, and section 0 loses its
                // header only in the empty state.
                val specialSection = i == 1 || (i == 0 && result.isEmptyState)
                if (specialSection) {
                    titleItem = false
                }
            }
            if (titleItem) {
                itemCountValue++
            }

            // Sections are addressed by position in the map's key iteration order, so that order
            // decides which section is index i; a missing list counts as zero items.
            val integers = result.currentItems.get(result.currentItems.keys.toTypedArray()[i])
            itemCountValue += integers?.size ?: 0
        }
        // Arrays are reallocated on every rebuild, so row data from the previous contents never
        // survives.
        sectionIndices = IntArray(itemCountValue)
        itemIndices = IntArray(itemCountValue)
        titleFlags = BooleanArray(itemCountValue)
        placeholderFlags = BooleanArray(itemCountValue)

        var index = 0
        for (i in 0 until result.currentItems.size) {
            var titleItem = true

            if (result.showHeaders) {
                val specialSection = i == 1 || (i == 0 && result.isEmptyState)
                if (specialSection) {
                    titleItem = false
                }
            }
            if (titleItem) {
                // A header row takes a slot of its own before the section's items and records the
                // section it labels.
                titleFlags!![index] = true
                placeholderFlags!![index] = false
                sectionIndices!![index] = i
                itemIndices!![index] = 0
                index++
            }

            val integers = result.currentItems.get(result.currentItems.keys.toTypedArray()[i])
            // Item rows record their position within the section, which the bind code later uses
            // to index the list found by reference class name.
            for (j in 0 until (integers?.size ?: 0)) {
                titleFlags!![index] = false
                placeholderFlags!![index] = false
                sectionIndices!![index] = i
                itemIndices!![index] = j
                index++
            }

        }
    }

    /**
     * Returns only the cached count; it does not trigger a rebuild, unlike getItemViewType.
     */
    final override fun getItemCount(): Int {
        return itemCountValue
    }

    /**
     * Resolves the type from the prebuilt arrays: header rows give TYPE_SECTION_HEADER,
     * placeholder rows TYPE_SECTION_FOOTER, and every other row the type of its section. Positions
     * outside the current count give RecyclerView.INVALID_TYPE without touching the arrays.
     */
    final override fun getItemViewType(flatPosition: Int): Int {
        if (sectionIndices == null) rebuildItems()
        return if (flatPosition >= 0 && flatPosition < itemCountValue) {
            val sectionIndex = sectionIndices!![flatPosition]
            val itemIndex = itemIndices!![flatPosition]
            if (isTitle(flatPosition)) {
                TYPE_SECTION_HEADER
            } else {
                if (placeholderFlags == null) rebuildItems()
                if (placeholderFlags!![flatPosition]) {
                    TYPE_SECTION_FOOTER
                } else {
                    getSectionViewType(sectionIndex)
                }
            }
        } else {
            RecyclerView.INVALID_TYPE
        }
    }

    /**
     * Builds the row arrays as soon as the list is attached, so the count and types are ready
     * before the first layout.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        rebuildItems()
    }

    /**
     * Reads the arrays with !! and no lazy rebuild, so it relies on them being built already, by
     * attach or by an earlier getItemViewType call. Header rows go to onBindTextViewHolder;
     * placeholder rows are not bound at all.
     */
    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, flatPosition: Int) {
        val sectionIndex = sectionIndices!![flatPosition]
        val relativePosition = itemIndices!![flatPosition]
        if (isTitle(flatPosition)) {
            // The holder is cast unchecked to H; the header bind only writes text when the holder
            // turns out to be a TextViewHolder.
            onBindTextViewHolder(holder as H?, sectionIndex, getSectionViewType(sectionIndex))
        } else {
            if (placeholderFlags == null) rebuildItems()
            if (!placeholderFlags!![flatPosition]) {
                onBindViewHolder(
                    holder,
                    sectionIndex,
                    relativePosition,
                    getSectionViewType(sectionIndex)
                )
            }
        }
    }

    /**
     * Chooses the branch by the holder's runtime class, not by type or sectionIndex. Each list
     * branch fetches its list by the reference class name and takes the item at itemIndex; a
     * missing list or an out-of-range index yields null and leaves the holder untouched.
     * Background rule for a list of n items: n == 1 uses the single shape, index 0 the head, index
     * n - 1 the tail, anything else the middle. For n = 3 that is head, middle, tail.
     */
    open fun onBindViewHolder(
        holder: RecyclerView.ViewHolder?,
        sectionIndex: Int,
        itemIndex: Int,
        type: Int
    ) {
        val result = this as AIAskResultAdapter

        when (holder) {
            is SettingsResultViewHolder -> {
                val sections = result.currentItems.get(SettingsReference::class.java.name) ?: listOf()
                val model = sections.getOrNull(itemIndex)
                // The type check skips entries in this list that are not SettingsReference, so
                // bind only ever receives the expected type.
                if ((model is SettingsReference?) && model != null) {
                    holder.bind(model)
                    holder.itemView.setThrottledClickListener(
                        result.settingsItemClickListener(
                            model,
                            itemIndex
                        )
                    )
                    // Only tail and middle rows get the 0.33dp margin; single and head rows keep
                    // whatever margin the view already has.
                    if (sections.size == 1) {
                        holder.itemView.setBackgroundResource(R.drawable.ai_ask_round_white_single_bg)
                    } else if (itemIndex == 0) {
                        holder.itemView.setBackgroundResource(R.drawable.ai_ask_round_white_head_bg)
                    } else if (itemIndex == sections.size - 1) {
                        holder.itemView.setBackgroundResource(R.drawable.ai_ask_round_white_tail_bg)
                        COUIViewMarginUtil.setMargin(
                            holder.itemView,
                            1,
                            AIAskUtils.dipToPx(0.33f).toInt()
                        )
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.ai_ask_round_white_middle_bg)
                        COUIViewMarginUtil.setMargin(
                            holder.itemView,
                            1,
                            AIAskUtils.dipToPx(0.33f).toInt()
                        )
                    }
                }
            }

            is ReferenceViewHolder -> {
                val sections = result.currentItems.get(NoteReference::class.java.name) ?: listOf()
                val model = sections.getOrNull(itemIndex)
                // Unlike the settings and memory branches, this one does not check the model's
                // class and passes any non-null entry of the list to bind.
                if (model != null) {
                    holder.bind(model)
                    holder.itemView.setThrottledClickListener(
                        result.noteItemClickListener(
                            model,
                            itemIndex
                        )
                    )
                    if (sections.size == 1) {
                        holder.itemView.setBackgroundResource(R.drawable.ai_ask_round_white_single_bg)
                    } else if (itemIndex == 0) {
                        holder.itemView.setBackgroundResource(R.drawable.ai_ask_round_white_head_bg)
                    } else if (itemIndex == sections.size - 1) {
                        holder.itemView.setBackgroundResource(R.drawable.ai_ask_round_white_tail_bg)
                        COUIViewMarginUtil.setMargin(
                            holder.itemView,
                            1,
                            AIAskUtils.dipToPx(0.33f).toInt()
                        )
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.ai_ask_round_white_middle_bg)
                        COUIViewMarginUtil.setMargin(
                            holder.itemView,
                            1,
                            AIAskUtils.dipToPx(0.33f).toInt()
                        )
                    }
                }
            }

            is MemoryResultViewHolder -> {
                // Same flow as the settings branch, but the model must be a MemoryReference and
                // the holder binds through bindItem.
                val sections = result.currentItems.get(MemoryReference::class.java.name) ?: listOf()
                val model = sections.getOrNull(itemIndex)
                if ((model is MemoryReference?) && model != null) {
                    holder.bindItem(model)
                    holder.itemView.setThrottledClickListener(
                        result.memoryItemClickListener(
                            model,
                            itemIndex
                        )
                    )
                    if (sections.size == 1) {
                        holder.itemView.setBackgroundResource(R.drawable.ai_ask_round_white_single_bg)
                    } else if (itemIndex == 0) {
                        holder.itemView.setBackgroundResource(R.drawable.ai_ask_round_white_head_bg)
                    } else if (itemIndex == sections.size - 1) {
                        holder.itemView.setBackgroundResource(R.drawable.ai_ask_round_white_tail_bg)
                        COUIViewMarginUtil.setMargin(
                            holder.itemView,
                            1,
                            AIAskUtils.dipToPx(0.33f).toInt()
                        )
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.ai_ask_round_white_middle_bg)
                        COUIViewMarginUtil.setMargin(
                            holder.itemView,
                            1,
                            AIAskUtils.dipToPx(0.33f).toInt()
                        )
                    }
                }
            }

            is CalendarViewHolder -> {
                // Same flow as the note branch, reading the list stored under the
                // CalendarReference class name.
                val sections = result.currentItems.get(CalendarReference::class.java.name) ?: listOf()
                val model = sections.getOrNull(itemIndex)
                if (model != null) {
                    holder.bind(model)
                    holder.itemView.setThrottledClickListener(
                        result.calendarItemClickListener(
                            model,
                            itemIndex
                        )
                    )
                    if (sections.size == 1) {
                        holder.itemView.setBackgroundResource(R.drawable.ai_ask_round_white_single_bg)
                    } else if (itemIndex == 0) {
                        holder.itemView.setBackgroundResource(R.drawable.ai_ask_round_white_head_bg)
                    } else if (itemIndex == sections.size - 1) {
                        holder.itemView.setBackgroundResource(R.drawable.ai_ask_round_white_tail_bg)
                        COUIViewMarginUtil.setMargin(
                            holder.itemView,
                            1,
                            AIAskUtils.dipToPx(0.33f).toInt()
                        )
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.ai_ask_round_white_middle_bg)
                        COUIViewMarginUtil.setMargin(
                            holder.itemView,
                            1,
                            AIAskUtils.dipToPx(0.33f).toInt()
                        )
                    }
                }
            }

            is FileViewHolder -> {
                // Same flow again for file references, bound through bindItem on the holder that
                // was built with the subclass's view model.
                val sections = result.currentItems.get(FileReference::class.java.name) ?: listOf()
                val model = sections.getOrNull(itemIndex)
                if (model != null) {
                    holder.bindItem(model)
                    holder.itemView.setThrottledClickListener(
                        result.fileItemClickListener(
                            model,
                            itemIndex
                        )
                    )
                    if (sections.size == 1) {
                        holder.itemView.setBackgroundResource(R.drawable.ai_ask_round_white_single_bg)
                    } else if (itemIndex == 0) {
                        holder.itemView.setBackgroundResource(R.drawable.ai_ask_round_white_head_bg)
                    } else if (itemIndex == sections.size - 1) {
                        holder.itemView.setBackgroundResource(R.drawable.ai_ask_round_white_tail_bg)
                        COUIViewMarginUtil.setMargin(
                            holder.itemView,
                            1,
                            AIAskUtils.dipToPx(0.33f).toInt()
                        )
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.ai_ask_round_white_middle_bg)
                        COUIViewMarginUtil.setMargin(
                            holder.itemView,
                            1,
                            AIAskUtils.dipToPx(0.33f).toInt()
                        )
                    }
                }
            }

            is GridImageViewHolder -> {
                // Gallery cells get no positional background or margin, only a thumbnail, a click
                // listener and press feedback.
                val sections = result.currentItems.get(GalleryReference::class.java.name) ?: listOf()
                val model = sections.getOrNull(itemIndex)
                if ((model is GalleryReference?) && model != null) {
                    val context = GlobalContext.getContext()
                    // Resets the image first so a reused view does not keep showing the previous
                    // item's picture until the new thumbnail is set.
                    holder.imageView.setImageResource(R.drawable.ai_ask_transparent)
                    ThumbnailLoader.ThumbnailRequest(context).apply { uri = model.uri }
                        .loadInto(holder.imageView)
                    holder.itemView.setThrottledClickListener(
                        result.galleryItemClickListener(
                            model,
                            itemIndex
                        )
                    )
                    // A new feedback helper and touch listener are created on every bind,
                    // replacing the ones from the previous bind of this view.
                    val feedbackHelper = COUIPressFeedbackHelper(holder.itemView, 0)
                    holder.itemView.setOnTouchListener { _, event ->
                        when (event.actionMasked) {
                            MotionEvent.ACTION_DOWN -> feedbackHelper.executeFeedbackAnimator(true)
                            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                                feedbackHelper.executeFeedbackAnimator(false)
                        }
                        // Returning false leaves the touch event unconsumed, so the throttled
                        // click listener still receives the click.
                        false
                    }
                }
            }

            is MoreItemViewHolder -> {
                // Reads the second entry of allItems as the collapsed sections, a map from
                // reference class name to its list.
                val sections =
                    result.allItems[1] as MutableMap<String, List<Reference>>

                // The label shows the total number of items across all collapsed sections,
                // formatted for the default locale; for lists of sizes 3 and 2 it receives "5".
                val totalCount = sections.values.sumOf { it.size }
                val contentCount =
                    holder.rootView.context.resources.getString(
                        R.string.ai_ask_other_related_content_number,
                        NumberFormat.getIntegerInstance().format(totalCount)
                    )
                holder.titleView.text = contentCount
                // Distinct icon ids; the last key gets the full icon, the others the half one
                val icons = sections.keys.mapIndexedTo(LinkedHashSet<Int>()) { index: Int, s: String ->
                    when (s) {
                        FileReference::class.java.name -> {
                            if (index == sections.keys.size - 1) {
                                R.drawable.ai_ask_document_icon
                            } else {
                                R.drawable.ai_ask_document_icon_half
                            }
                        }

                        CalendarReference::class.java.name -> {
                            if (index == sections.keys.size - 1) {
                                R.drawable.ai_ask_calendar_icon
                            } else {
                                R.drawable.ai_ask_calendar_icon_half
                            }
                        }

                        GalleryReference::class.java.name -> {
                            if (index == sections.keys.size - 1) {
                                R.drawable.ai_ask_gallery_icon
                            } else {
                                R.drawable.ai_ask_gallery_icon_half
                            }
                        }

                        SettingsReference::class.java.name -> {
                            if (index == sections.keys.size - 1) {
                                R.drawable.ai_ask_setting_icon
                            } else {
                                R.drawable.ai_ask_setting_icon_half
                            }
                        }

                        NoteReference::class.java.name -> {
                            if (index == sections.keys.size - 1) {
                                R.drawable.ai_ask_note_icon
                            } else {
                                R.drawable.ai_ask_note_icon_half
                            }
                        }

                        MemoryReference::class.java.name -> {
                            if (index == sections.keys.size - 1) {
                                R.drawable.ai_ask_memory_icon
                            } else {
                                R.drawable.ai_ask_memory_icon_half
                            }
                        }

                        else -> {
                            // Keys of any other class fall back to the full document icon, even
                            // when they are not last.
                            R.drawable.ai_ask_document_icon
                        }
                    }
                }
                // Every layer is 20dp high; layers are 16dp wide except the last, which is 20dp.
                // Each layer starts 15dp after the previous one, so with three icons the starts
                // are 0, 15 and 30dp and the last spans 30 to 50dp.
                val width = AIAskUtils.dipToPxInt(16).toInt()
                val lastWidth = AIAskUtils.dipToPxInt(20).toInt()
                val height = AIAskUtils.dipToPxInt(20).toInt()
                val inset = AIAskUtils.dipToPxInt(15).toInt()
                // Resource ids of zero are dropped before the drawables are loaded into the
                // layered icon.
                val drawables = icons.filter { it != 0 }
                    .map { ContextCompat.getDrawable(holder.itemView.context, it) }
                    .toTypedArray()
                val layerDrawable = LayerDrawable(drawables)
                // Layer i is sized and shifted by its position in the set, which is the same order
                // the drawables were added in.
                for (index in icons.indices) {
                    if (icons.isNotEmpty() && index in 0 until icons.size) {
                        layerDrawable.setLayerSize(
                            index,
                            if (index == icons.size - 1) lastWidth else width,
                            height
                        )
                        layerDrawable.setLayerInsetStart(index, index * inset)
                    }
                }
                holder.iconView.setImageDrawable(layerDrawable)
                // The whole row opens the expanded results through the subclass's listener.
                holder.itemView.setThrottledClickListener(result.moreResultClickListener())
            }

            is MoreResultViewHolder -> {
                // This row shows only a fixed string and has no click listener set here.
                val more =
                    holder.rootView.context.resources.getString(R.string.ai_ask_other_related_content)
                holder.moreTextView.text = more
            }

            is PlainViewHolder -> {

            }
        }
    }

    /**
     * Each view type maps to one layout and holder class. Unknown types get an empty
     * PlainViewHolder2 so inflation never fails.
     */
    final override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // TYPE_SECTION_FOOTER and any unknown type both yield a bare View, so creation succeeds
        // for every value getSectionViewType might return.
        return when (viewType) {
            TYPE_SECTION_HEADER -> {
                val titleView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai_ask_item_title, parent, false)
                // The title view is looked up once here and stored on the holder, so header
                // binding does not search the layout again.
                val holder = TextViewHolder(titleView)
                holder.textView =
                    titleView.findViewById<View>(R.id.ai_ask_panel_result_title) as TextView
                holder
            }

            TYPE_SECTION_FOOTER -> {
                // Footer rows are never produced by rebuildItems; an empty holder stands for one.
                PlainViewHolder2(View(parent.context))
            }

            TYPE_EMPTY -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai_ask_item_empty, parent, false)
                val holder = PlainViewHolder(itemView)
                holder
            }

            TYPE_MORE_TEXT -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai_ask_item_more_text, parent, false)
                val holder = MoreResultViewHolder(itemView)
                holder
            }

            TYPE_MORE_RESULT -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai_ask_item_more_result, parent, false)
                val holder = MoreItemViewHolder(itemView)
                holder
            }

            TYPE_SETTINGS -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai_ask_item_setting_result, parent, false)
                val holder = SettingsResultViewHolder(itemView, true)
                holder
            }

            TYPE_NOTE -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai_ask_item_note_result, parent, false)
                val holder = ReferenceViewHolder(itemView, true)
                holder
            }

            TYPE_CALENDAR -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai_ask_item_calendar_result, parent, false)
                val holder = CalendarViewHolder(itemView, true)
                holder
            }

            TYPE_FILE -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai_ask_item_file_result, parent, false)
                // The file holder is the only one built with state from the subclass, its view
                // model.
                val result = this as AIAskResultAdapter
                val holder = FileViewHolder(itemView, result.mViewModel, true)
                holder
            }

            TYPE_GALLERY -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai_ask_panel_item_result_grid, parent, false)
                val holder = GridImageViewHolder(itemView)
                holder
            }

            TYPE_MEMORY -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai_ask_item_memory_result, parent, false)
                val holder = MemoryResultViewHolder(itemView, true)
                holder
            }

            else -> {
                PlainViewHolder2(View(parent.context))
            }
        }
    }

    /**
     * Maps the section's item type to a localized header title; memory sections use a label from
     * AIAskUtils instead of a string resource. The text comes from the RecyclerView's context, so
     * nothing is resolved while the adapter is detached.
     */
    open fun onBindTextViewHolder(
        holder: H?,
        sectionIndex: Int,
        sectionType: Int
    ) {
        val result = this as AIAskResultAdapter

        // While detached, a reused header is cleared so it does not show the previous section's
        // title.
        if (result.recyclerView == null && holder is TextViewHolder) {
            holder.textView.text = ""
        }
        val content = result.recyclerView?.let {
            when (sectionType) {
                TYPE_SETTINGS -> {
                    it.context.resources.getString(R.string.ai_ask_settings_name)
                }

                TYPE_NOTE -> {
                    it.context.resources.getString(R.string.ai_ask_note_name)
                }

                TYPE_CALENDAR -> {
                    it.context.resources.getString(R.string.ai_ask_calendar_name)
                }

                TYPE_FILE -> {
                    it.context.resources.getString(R.string.ai_ask_document_name)
                }

                TYPE_GALLERY -> {
                    it.context.resources.getString(R.string.ai_ask_photo_name)
                }

                TYPE_MEMORY -> {
                    AIAskUtils.getAimemoryAppLabel(it.context)
                }

                else -> {
                    null
                }
            }
        }

        // Types with no title, such as TYPE_EMPTY or the "more" types, return here and leave the
        // header text as it was.
        if (content == null) {
            return
        }

        if (holder is TextViewHolder) {
            holder.textView.text = content
        }
    }

    /**
     * Header and footer types are negative, so they never clash with the section item types, which
     * run from 0 to 8.
     */
    companion object {
        /**
         * Returned for header rows by getItemViewType and used to create TextViewHolder headers.
         */
        const val TYPE_SECTION_HEADER = -1
        const val TYPE_SECTION_FOOTER = -2
        /**
         * Item types returned by getSectionViewType; each selects one layout and holder class in
         * onCreateViewHolder.
         */
        const val TYPE_EMPTY = 0
        const val TYPE_MORE_TEXT = 1
        const val TYPE_MORE_RESULT = 2
        const val TYPE_SETTINGS = 3
        const val TYPE_NOTE = 4
        const val TYPE_CALENDAR = 5
        const val TYPE_FILE = 6
        const val TYPE_GALLERY = 7
        const val TYPE_MEMORY = 8
    }
}
