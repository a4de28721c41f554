/*
 * Drives a RecyclerView of hand-paint note cards, each showing a skin background and a preview
 * bitmap loaded through Glide, plus an optional trailing load-more row with an adjustable bottom
 * spacer. All methods share the one dataSource list: positions below its size are cards, and the
 * position equal to its size is the load-more row while showLoadMore is true. Edit state lives
 * only on each item's isEditing flag, and binding hides the preview of the card being edited. Skin
 * changes can repaint visible holders directly and notify only the rows that were not repainted.
 */
package com.nearme.note.paint

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.garberex.component.responsiveui.ResponsiveUIModel
import com.ixlalor.note.R
import com.oplus.note.glide.NoteRequestBuilder
import com.oplus.note.glide.NoteRequestManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.support.dmp.aiask.utils.AIAskUtils
import java.io.File
import kotlin.math.round

/**
 * adapterWidth only sizes the card layout when twoPane is false; a width of zero or less falls
 * back to the default layout.
 */
class HandPaintNoteBgAdapter(
    private val adapterWidth: Int, private val twoPane: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val TAG = "HandPaintNoteBgAdapter"

        private const val TYPE_ITEM = 0
        private const val TYPE_LOAD_MORE = 1
    }

    private val dataSource: MutableList<HandPaintItem> = ArrayList()
    private var showLoadMore = true

    /**
     * The getter exposes the live list, and the setter replaces its contents without notifying, so
     * the caller must refresh the adapter; a null assignment keeps the current items.
     */
    var dataList: List<HandPaintItem>?
        get() = dataSource
        set(value) {
            if (value == null) {
                return
            }
            dataSource.clear()
            dataSource.addAll(value)
        }

    fun getDataSize(): Int {
        return dataSource.size
    }

    /**
     * The load-more row sits at index size, so that index is removed or inserted. With an empty
     * list getItemCount is 0 and the row never existed, so nothing is notified, though the flag is
     * still stored.
     */
    fun setShowLoadMore(showLoadMore: Boolean) {
        val oldValue = this.showLoadMore
        this.showLoadMore = showLoadMore
        if (dataSource.isEmpty()) {
            return
        }
        if (oldValue && !showLoadMore) {
            notifyItemRemoved(dataSource.size)
        } else if (!oldValue && showLoadMore) {
            notifyItemInserted(dataSource.size)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 items, position 3 is the load-more row when shown; any position past the data
        // falls back to TYPE_ITEM otherwise.
        return if (position < dataSource.size) TYPE_ITEM else if (showLoadMore) TYPE_LOAD_MORE else TYPE_ITEM
    }

    override fun getItemCount(): Int {
        // An empty list shows no rows at all, not even the load-more row.
        if (dataSource.isEmpty()) {
            return 0
        }
        return if (showLoadMore) dataSource.size + 1 else dataSource.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        if (viewType == TYPE_ITEM) {
            val layoutId = getTheViewLayoutId(parent.context)
            val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            return TheViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_hand_paint_more, parent, false)
            return LoadMoreHolder(view)
        }
    }

    /**
     * twoPane always gets the small card; otherwise the column count decides, e.g. 4 gives small,
     * 8 gives default and 12 gives large.
     */
    private fun getTheViewLayoutId(context: Context): Int {
        if (twoPane) {
            return R.layout.item_hand_paint_note_small
        }
        if (adapterWidth <= 0) {
            return R.layout.item_hand_paint_note_default
        }
        val responsiveUiModel = ResponsiveUIModel(context, adapterWidth, 0)
        val columnCount = responsiveUiModel.columnCount()
        NoteLoggers.untitledLogger
            .log(Log.DEBUG, TAG, "getTheViewLayoutId columnCount: $columnCount")
        if (columnCount <= 4) {
            return R.layout.item_hand_paint_note_small
        } else if (columnCount >= 12) {
            return R.layout.item_hand_paint_note_large
        } else {
            return R.layout.item_hand_paint_note_default
        }
    }

    override fun onBindViewHolder(itemHolder: RecyclerView.ViewHolder, position: Int) {
        if (itemHolder is TheViewHolder) {
            val item = dataSource[position]
            // A recycled holder may still have a load pending for its previous item; clearing it
            // stops that bitmap from landing on this card.
            itemHolder.imageTarget?.let { Glide.with(itemHolder.imageView.context).clear(it) }
            itemHolder.imageTarget = null
            itemHolder.imageView.visibility = if (item.isEditing) View.GONE else View.VISIBLE
            // A null skin or an unsupported skin both fall back to "whiteboard".
            val skinId = item.refreshSkin ?: "whiteboard"
            if (HandPaintSkinBgUtils.isSkinIdSupported(skinId)) {
                setViewHolderBackground(itemHolder, skinId)
            } else {
                setViewHolderBackground(itemHolder, "whiteboard")
            }
            if (!item.isEditing) {
                val imagePath = item.refreshPicturePath
                // A missing or nonexistent file clears the preview so a recycled view does not
                // keep another card's image; an editing card's image is left untouched because it
                // is hidden.
                if (imagePath != null && imagePath.isNotEmpty() && File(imagePath).exists()) {
                    val context = itemHolder.imageView.context
                    val glide = Glide.get(context)
                    // Both casts require the app's Glide setup to return NoteRequestManager and
                    // NoteRequestBuilder, otherwise a ClassCastException is thrown.
                    val manager = glide.getRequestManagerRetriever().get(context) as NoteRequestManager
                    val requestBuilder = manager.asBitmap().load(imagePath) as NoteRequestBuilder<Bitmap>
                    // The target is kept on the holder so the next bind can clear it;
                    // onLoadCleared drops the bitmap so the view does not hold one Glide has
                    // released.
                    itemHolder.imageTarget = requestBuilder.into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap, transition: Transition<in Bitmap>?
                        ) {
                            itemHolder.imageView.setImageBitmap(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                            itemHolder.imageView.setImageDrawable(null)
                        }
                    })
                } else {
                    itemHolder.imageView.setImageDrawable(null)
                }
            }
        } else if (itemHolder is LoadMoreHolder) {
            // bottomPadding is in pixels; zero or less hides the spacer, otherwise its height is
            // set, which assumes a LinearLayout parent.
            if (bottomPadding <= 0) {
                itemHolder.padding.visibility = View.GONE
                NoteLoggers.untitledLogger
                    .log(Log.DEBUG, TAG, "onBindViewHolder bottomPadding: GONE")
            } else {
                itemHolder.padding.visibility = View.VISIBLE
                val layoutParams =
                    itemHolder.padding.layoutParams as LinearLayout.LayoutParams
                layoutParams.height = bottomPadding
                itemHolder.padding.layoutParams = layoutParams
                NoteLoggers.untitledLogger
                    .log(Log.DEBUG, TAG, "onBindViewHolder bottomPadding: " + bottomPadding)
            }
        }
    }

    /**
     * The value is stored first so any later bind uses it, then only the last position is rebound,
     * which is the load-more row while that row is shown.
     */
    fun changeBottomPadding(bottomPadding: Int) {
        this.bottomPadding = bottomPadding
        val itemCount = itemCount
        if (itemCount <= 1) {
            return
        }
        notifyItemChanged(itemCount - 1)
    }

    // 无法取得 skinView 的边距时按 32dp 返回
    fun getItemHorizontalMargin(viewHolder: RecyclerView.ViewHolder): Int {
        val defaultMargin = round(AIAskUtils.dipToPx(32.0f)).toInt()
        val holder = viewHolder as? TheViewHolder ?: return defaultMargin
        val layoutParams = holder.skinView.layoutParams
        if (layoutParams !is ConstraintLayout.LayoutParams) {
            return defaultMargin
        }
        // Sum of both side margins, e.g. 16px left plus 16px right gives 32.
        return layoutParams.leftMargin + layoutParams.rightMargin
    }

    /**
     * Returns the skin view's top margin, or 0 when the view is null, has no skin view, or its
     * params are not ConstraintLayout params.
     */
    fun getItemMargin(v: View?): Int {
        if (v == null) {
            return 0
        }
        val view = v.findViewById<View?>(R.id.item_hand_paint_skin) ?: return 0
        val layoutParams = view.layoutParams
        if (layoutParams !is ConstraintLayout.LayoutParams) {
            return 0
        }
        return layoutParams.topMargin
    }

    /**
     * Gives the skin view's bounds in the RecyclerView's coordinates, then mapped through its
     * animation matrix if one is set, so the rectangle follows an in-progress transform; other
     * holders give an empty RectF.
     */
    fun getItemRect(viewHolder: RecyclerView.ViewHolder, recyclerView: RecyclerView): RectF {
        val holder = viewHolder as? TheViewHolder
            ?: return RectF()
        val rect = Rect()
        holder.skinView.getDrawingRect(rect)

        recyclerView.offsetDescendantRectToMyCoords(holder.skinView, rect)
        val bounds = RectF(rect)
        val matrix = recyclerView.getAnimationMatrix()
        if (matrix != null) {
            matrix.mapRect(bounds)
        }
        return bounds
    }

    /**
     * reload true refreshes every row; otherwise only the new last index is announced.
     */
    fun insertItemToLast(item: HandPaintItem, reload: Boolean = false) {
        dataSource.add(item)
        if (reload) {
            notifyDataSetChanged()
        } else {
            notifyItemInserted(dataSource.size - 1)
        }
    }

    /**
     * The default editPosition is -1 when nothing is editing, so the call then does nothing.
     */
    fun removeItem(index: Int = editPosition) {
        if (index < 0 || index >= dataSource.size) {
            return
        }
        val item = dataSource[index]
        // Removing some other card also ends any edit in progress; removing the edited card drops
        // its flag with it.
        if (!item.isEditing) {
            val editItem = dataSource.find { it.isEditing }
            if (editItem != null) {
                editItem.isEditing = false
            }
        }
        dataSource.removeAt(index)
        notifyDataSetChanged()
    }

    /**
     * Out-of-range positions, negative ones included through getOrNull, give null.
     */
    fun getItem(position: Int): HandPaintItem? {
        if (position >= dataSource.size) {
            return null
        }
        return dataSource.getOrNull(position)
    }

    fun enterEditMode(index: Int) {
        if (index < 0 || index >= dataSource.size) {
            return
        }
        dataSource[index].isEditing = true
        notifyItemChanged(index)
    }

    /**
     * Clears only the first editing item and rebinds it so its preview shows again.
     */
    fun exitEditMode() {
        if (dataSource.isEmpty()) {
            return
        }
        for ((index, item) in dataSource.withIndex()) {
            if (item.isEditing) {
                item.isEditing = false
                notifyItemChanged(index)
                break
            }
        }
    }

    /**
     * Ends editing without a rebind: a dirty item's file is decoded synchronously on the calling
     * thread and shown, resetSurfaceCall runs, then the preview is made visible and the flag
     * cleared. Holders that are not cards fall back to the data-only exit.
     */
    fun exitEditMode(
        holder: RecyclerView.ViewHolder?, index: Int,
        resetSurfaceCall: (() -> Unit)? = null
    ) {
        if (holder !is TheViewHolder) {
            exitEditMode()
            resetSurfaceCall?.invoke()
            return
        }
        val item = dataSource[index]
        if (item.isDirty) {
            val bitmap = BitmapFactory.decodeFile(dataSource[index].refreshPicturePath)
            holder.imageView.setImageBitmap(bitmap)
            item.isDirty = false
        }
        resetSurfaceCall?.invoke()
        holder.imageView.visibility = View.VISIBLE
        if (index < 0 || index >= dataSource.size) {
            return
        }
        dataSource[index].isEditing = false
    }

    /**
     * 仅同步更新屏幕上可见 ViewHolder 的 skinView 背景和 skinType，不调用 notifyDataSetChanged
     *
     * @param recyclerView 用于获取可见 ViewHolder（仅同步更新可见项）
     * @param skinType     新皮肤标识
     */
    fun updateAllVisibleSkinViewsOnly(recyclerView: RecyclerView?, skinType: String) {
        if (recyclerView == null) return
        // The color is looked up once and reused for every visible holder.
        val bg: Int = HandPaintSkinBgUtils.getBgColorBySkin(skinType)
        val updatedPositionSet: MutableSet<Int> = LinkedHashSet()

        // 仅处理屏幕上可见项，直接更新其 skinView
        val childCount = recyclerView.childCount
        for (i in 0 until childCount) {
            val child = recyclerView.getChildAt(i)
            val holder = recyclerView.getChildViewHolder(child)
            if (holder is TheViewHolder) {
                // Holders with no adapter position are skipped here and so are refreshed through
                // notifyItemChanged below.
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    updatedPositionSet.add(pos)
                    holder.skinView.setBackgroundColor(bg)
                    holder.skinView.setSkinType(skinType)
                }
            }
        }

        // 更新 dataSource 中所有项的皮肤，未同步更新过的 position 再触发一次刷新
        for (i in dataSource.indices) {
            val item = dataSource[i]
            item.forceUpdateSkin(skinType)
            if (!updatedPositionSet.contains(i)) {
                notifyItemChanged(i)
            }
        }
    }

    /**
     * 通知适配器更新指定项的皮肤
     * @param index 要更新的项的索引
     * @param skinType 新皮肤类型
     */
    fun updateItemSkin(index: Int, skinType: String) {
        // Out-of-range indexes are ignored.
        if (index < 0 || index >= dataSource.size) return

        // 更新数据源
        dataSource[index].updateSkin(skinType)

        // 仅更新指定项
        notifyItemChanged(index)
    }

    /**
     * Spacer height in pixels under the load-more row; 0 hides it.
     */
    private var bottomPadding = 0

    fun getBottomPadding(): Int {
        return bottomPadding
    }


    /**
     * Both look for the first item flagged isEditing, giving null or -1 when none is.
     */
    val editItem: HandPaintItem?
        get() {
            return dataSource.find { it.isEditing }
        }
    val editPosition: Int
        get() {
            return dataSource.indexOfFirst { it.isEditing }
        }

    /**
     * Holds the floating button and the spacer view of the load-more row.
     */
    inner class LoadMoreHolder(view: View) : RecyclerView.ViewHolder(view) {
        val fab: View

        val padding: View

        init {
            fab = view.findViewById(R.id.item_hand_paint_fab)
            padding = view.findViewById(R.id.item_hand_paint_fab_padding)
        }
    }

    /**
     * Color and skin type are set together so the card's background matches its skin.
     */
    private fun setViewHolderBackground(holder: TheViewHolder, skinType: String) {
        val bgColor = HandPaintSkinBgUtils.getBgColorBySkin(skinType)
        holder.skinView.setBackgroundColor(bgColor)
        holder.skinView.setSkinType(skinType)
    }

    /**
     * imageTarget holds the pending Glide load so a later bind can cancel it.
     */
    inner class TheViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val skinView: HandPaintSkinView

        val imageView: ImageView

        var imageTarget: CustomTarget<Bitmap>? = null

        init {
            skinView = view.findViewById(R.id.item_hand_paint_skin)
            imageView = view.findViewById(R.id.item_hand_paint_image)
        }
    }
}
