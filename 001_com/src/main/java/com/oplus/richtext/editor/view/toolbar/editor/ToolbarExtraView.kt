/*
 * Shows the extra panel's insert options as a grid of icon-and-title cells. setUpData installs a
 * grid layout manager and an adapter filled by buildExtraItems. The layout manager picks a minimum
 * cell width from the measured width. The item list depends on shared preferences, the toolbar
 * view and the toolbar callback, so the panel sets those fields before calling setUpData. Each
 * cell gets a press-feedback touch listener and a click listener that receives the adapter, the
 * holder, this grid and the cell view.
 */
package com.oplus.richtext.editor.view.toolbar.editor

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.COUIGridRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.garberex.appcompat.reddot.COUIRedDotFrameLayout
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.NoteOsdkProxyS
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.note.scenecard.todo.ui.PressFeedbackTouchListener
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.view.EditorActionListener
import com.oplus.richtext.editor.view.toolbar.ToolbarStateTracker
import com.oplus.richtext.editor.view.toolbar.callback.ToolbarCallback
import com.oplus.richtext.editor.view.toolbar.view.AbsToolbarView

internal class ToolbarExtraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : COUIGridRecyclerView(context, attrs) {

    @JvmField
    internal var optionClickListener: EditorActionListener? = null
    /**
     * Set by the panel on each show to the view the popup is anchored to.
     */
    var mAnchorView: View? = null

    /**
     * The width used for the last cell-size choice; 0 forces a new choice at the next layout.
     */
    private var lastWidth = 0

    @JvmField
    var toolbarUiMode: ToolbarStateTracker? = null
    var toolbarCallback: ToolbarCallback? = null
    var toolbarView: AbsToolbarView? = null
    var shouldShowExtraDoodleButton = true

    @JvmField
    var dismissPopupCallback: (() -> Unit)? = null

    companion object {
        /** The value of a position that no item holds (the extra item click reads it there). */
        const val UNSET = -1
    }

    fun setOnOptionClickListener(listener: EditorActionListener?) {
        optionClickListener = listener
    }

    internal fun setUpData() {
        setOverScrollEnable(false)
        // Resetting this makes the new layout manager choose a cell width on its first layout.
        lastWidth = 0
        layoutManager = object : COUIGridLayoutManager(context) {
            override fun onLayoutChildren(
                recycler: Recycler?,
                state: RecyclerView.State?
            ) {
                val maxWidth = layoutManager?.width ?: this@ToolbarExtraView.width
                // The cell width is recomputed only when the width changes, so repeated layouts at
                // one size skip the resource lookups.
                if (maxWidth != lastWidth) {
                    lastWidth = maxWidth
                    // For example, a 1080 px width at density 3.0 gives 360 dp, which is under
                    // 400, so the first branch applies.
                    val widthDp = maxWidth / context.resources.displayMetrics.density
                    NoteLoggers.untitledLogger.log(
                        3,
                        "ToolbarExtraView",
                        "calChildMinWidth:${widthDp}dp"
                    )
                    when {
                        widthDp < 400 -> {
                            setChildMinWidth(context.resources.getDimension(com.oplus.note.baseres.R.dimen.dp_70))
                        }

                        // Widths from 400 dp up to just under 599 dp take the middle size; 599 dp
                        // and above take the largest.
                        widthDp < 599 -> {
                            setChildMinWidth(context.resources.getDimension(com.oplus.note.baseres.R.dimen.dp_84))
                        }

                        else -> {
                            setChildMinWidth(context.resources.getDimension(com.oplus.note.baseres.R.dimen.dp_96))
                        }
                    }
                }
                // The minimum width is set before the superclass lays out the children in this
                // pass.
                super.onLayoutChildren(recycler, state)
            }
        }

        // A fresh adapter is built on each call. visibleItems must be refreshed after items
        // change, or the grid keeps showing the old entries.
        adapter = ExtraItemAdapter().apply {
            items.clear()
            items.addAll(buildExtraItems())
            refreshVisibleItems()
        }
    }

    /**
     * Builds the list in a fixed order: album, take photo, paint, table, file, document scan, text
     * recognition. Album, take photo and file are always added; the others depend on the checks
     * below.
     */
    fun buildExtraItems(): ArrayList<Item> {
        val items = arrayListOf<Item>()

        // 相册
        items.add(
            Item(
                com.oplus.note.baseres.R.string.input_type_album,
                R.drawable.editor_extra_gallery
            )
        )
        // 拍照
        items.add(
            Item(
                com.oplus.note.baseres.R.string.title_take_photo,
                R.drawable.editor_extra_take_photo
            )
        )
        // The preference default differs by branch. With the second feature enabled and an OSDK
        // version of at least 36, the switch defaults to off; otherwise it defaults to on.
        val ctx: Context? = context
        if (ctx != null) {
            val quickInputEnabled =
                if (OplusFeatureConfigManagerProxy.isSecondFeatureEnabled() && NoteOsdkProxyS.getOsdkVersion() >= 36) {
                    ctx.getSharedPreferences("quick_input_switch_status", 0)
                        .getBoolean("quick_input_switch_key", false)
                } else {
                    ctx.getSharedPreferences("quick_input_switch_status", 0)
                        .getBoolean("quick_input_switch_key", true)
                }
            if (quickInputEnabled) {
                // 画笔
                items.add(
                    Item(
                        R.string.paint_entry,
                        R.drawable.editor_extra_paint
                    )
                )
            }
        }
        // A null toolbarView also yields null here, so the table entry is then added.
        if (toolbarView?.findItemView(14) == null) {
            // 表格
            items.add(
                Item(
                    com.oplus.note.baseres.R.string.title_table,
                    R.drawable.editor_extra_table
                )
            )
        }
        // 文件
        items.add(
            Item(
                com.oplus.note.baseres.R.string.title_file,
                R.drawable.editor_extra_insert_file
            )
        )
        // 文档扫描
        if (toolbarCallback?.getSupportDocScan() == true) {
            // Reached only when a callback exists and reports support; a null callback leaves out
            // both this entry and the text-recognition entry.
            items.add(
                Item(
                    R.string.rich_note_scan_document, R.drawable.editor_extra_scan_doc

                )
            )
        }
        /** 识别文本 */
        if (toolbarCallback?.getSupportScanner() == true) {
            items.add(
                Item(
                    com.oplus.note.baseres.R.string.content_description_ocr,
                    R.drawable.editor_extra_distinguish_text
                )
            )
        }
        return items
    }

    /**
     * isVisible defaults to true, and buildExtraItems sets none to false. The flag acts only
     * through refreshVisibleItems.
     */
    data class Item(
        @JvmField val titleRes: Int,
        val iconRes: Int,
        var isVisible: Boolean = true,
    )

    inner class ExtraItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The full list. visibleItems is derived from it, and adapter positions index
         * visibleItems.
         */
        val items = arrayListOf<Item>()
        @JvmField
        val visibleItems = arrayListOf<Item>()

        fun refreshVisibleItems() {
            visibleItems.clear()
            visibleItems.addAll(items.filter { it.isVisible })
        }

        override fun getItemCount(): Int {
            return visibleItems.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A position past the end of visibleItems binds nothing instead of throwing.
            val item = visibleItems.getOrNull(position) ?: return
            if (holder is ExtraItemViewHolder) {
                holder.titleView.setText(item.titleRes)
                // The icon is drawn as the container's background, not as an image source.
                holder.iconContainer.setBackgroundResource(item.iconRes)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ExtraItemViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.editor_toolbar_extra_item, parent, false)
            )
        }

        @SuppressLint("ClickableViewAccessibility")
        internal inner class ExtraItemViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val iconContainer: COUIRedDotFrameLayout =
                itemView.findViewById(R.id.icon_container)
            val titleView: TextView = itemView.findViewById(R.id.title)

            init {
                // Press feedback is applied to the icon container while the whole cell receives
                // the touches.
                val pressFeedbackHelper = COUIPressFeedbackHelper(iconContainer, 0)
                itemView.setOnTouchListener(PressFeedbackTouchListener(pressFeedbackHelper, this, 1))
                // The listener is set once when the holder is created. Because holders are reused
                // for other positions, it receives the adapter and holder rather than any one
                // item.
                itemView.setOnClickListener(
                    ExtraToolbarClickListener(this@ExtraItemAdapter, this, this@ToolbarExtraView, itemView)
                )
            }
        }
    }
}
