/*
 * Shows handwritten-page previews in a grid where the user ticks the pages to share, and returns
 * the chosen items. Each holder's checkbox reports through onStateChanged to chooseStateChange,
 * which keeps (page index, position) pairs in a TreeSet and passes the selected count and an
 * all-selected flag to the registered listener. Cell size comes from the container's width and the
 * column count. It is recomputed whenever a layout pass shows a new width, and then every row is
 * rebound. selectAll and deselectAll change only the set and refresh the checkboxes through a
 * payload, without reloading the images.
 */
package com.nearme.note.paint.share

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garberex.appcompat.checkbox.COUICheckBox
import com.garberex.appcompat.textview.COUITextView
import com.garberex.appcompat.uiutil.ShadowUtils
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.nearme.note.paint.HandPaintItem
import com.ixlalor.note.R
import com.oplus.note.glide.NoteRequestManager
import com.oplus.note.logger.NoteLoggers
import java.io.File
import java.util.TreeSet

/**
 * Only the four-argument constructor sets containerRecyclerView and columns. An adapter built any
 * other way keeps a 0x0 image size, and bindPreviewImageView returns before loading anything.
 */
class ShareNoteChooseAdapter(var context: Context): RecyclerView.Adapter<ShareNoteChooseAdapter.NoteChooseViewHolder>(),
    ItemChooseStateListener{

    companion object Companion {
        private const val TAG = "ShareNoteChooseAdapter"

        /** Posted refresh of every row, as the list's own posted notifyDataSetChanged. */
        @JvmStatic
        fun refreshAll(adapter: ShareNoteChooseAdapter) = adapter.notifyDataSetChanged()

        /**
         * selectAll and deselectAll send this payload, so the payload overload of onBindViewHolder
         * resets only the checkbox state and skips the image and page-number binding.
         */
        private const val PAYLOAD_CHECK_STATE = "check_state"

        // 图片高宽比 (height/width)
        private const val IMAGE_ASPECT_RATIO = 1.46f

        /**
         * IMAGE_CORNER lives on the companion, so below this threshold it counts as not yet read.
         * The first holder created loads it from resources, and every later holder reuses that
         * value.
         */
        private const val ZERO_LIMIT = 0.001f

        // 图片圆角半径
        private var IMAGE_CORNER = 0f
    }

    private val handPaintItemList : MutableList<HandPaintItem> = ArrayList()

    // 选中的手写图片信息
    private val selectionItemInfoIndex = TreeSet<HandPaintChooseItemInfo>()

    // 选中状态变化监听
    private var chooseItemChangeListener: ChooseItemChangeListener? = null

    // 容器RecyclerView
    private var containerRecyclerView: COUIRecyclerView? = null

    /**
     * The listener is kept so that onDetachedFromRecyclerView can remove the same instance that
     * onAttachedToRecyclerView added.
     */
    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    /**
     * A value of 0 here, or any value below 1, makes calculateImageSize return early and leave the
     * image size unchanged.
     */
    private var columns = 0

    // 图片宽度
    private var imageWidth = 0
    // 图片高度（基于高宽比计算）
    private var imageHeight = 0

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list do
     * not change what the adapter shows.
     */
    constructor(context: Context, handPaintList: List<HandPaintItem>): this(context) {
        handPaintItemList.addAll(handPaintList)
    }

    constructor(context: Context, handPaintList: List<HandPaintItem>,
        containerView: COUIRecyclerView,columns:Int ): this(context, handPaintList) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "constructor item number:" + handPaintList.size + ".")
        containerRecyclerView = containerView
        this.columns = columns
        // If the container has not been laid out yet, its width is 0 and the size stays 0x0. The
        // layout listener added in onAttachedToRecyclerView recomputes the size once a real width
        // arrives.
        calculateImageSize()
    }

    /**
     * 计算图片宽度（基于RecyclerView宽度和列数）
     */
    private fun calculateImageSize() {
        containerRecyclerView?.let { recyclerView ->
            val paddingLeft = recyclerView.paddingLeft
            val paddingRight = recyclerView.paddingRight
            val totalWidth = recyclerView.width - paddingLeft - paddingRight
            // An unmeasured view, or padding wider than the view, keeps the previous imageWidth
            // and imageHeight. This avoids producing a zero or negative cell size.
            if (totalWidth <= 0 || this.columns <= 0) {
                return
            }
            val spaceBetweenItems = (context.resources.getDimension(R.dimen.dp_12)).toInt()
            val totalSpaceBetweenItems = spaceBetweenItems * this.columns
            // Spacing is subtracted once per column. For example, a 1032px usable width, 36px
            // spacing and 3 columns give (1032 - 108) / 3 = 308.
            imageWidth = (totalWidth - totalSpaceBetweenItems) / this.columns
            // Height is width times 1.46, truncated. For example, 308 * 1.46 = 449.68 becomes 449.
            imageHeight = (imageWidth * IMAGE_ASPECT_RATIO).toInt()
            val width = imageWidth
            val height = imageHeight
            NoteLoggers.untitledLogger.log(3,
                TAG,
                "calculateImageSize: width=$width, height=$height, availableWidth=$totalWidth, columns=${this.columns}"
            )
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Children and padding are no longer clipped, so drawing that extends past a cell, such as
        // the shadow set up in the holder's init, is not cut off at the item or padding edge.
        recyclerView.setClipChildren(false)
        recyclerView.setClipToPadding(false)

        // lastWidth belongs to this attach only. Each full rebind triggers another layout pass,
        // and without the width comparison every pass would start yet another recompute and
        // refresh.
        var lastWidth = 0
        val listener = View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val currentWidth = recyclerView.width
            if (currentWidth > 0 && currentWidth != lastWidth) {
                lastWidth = currentWidth
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onLayoutChange: width changed to $currentWidth")
                calculateImageSize()
                // The refresh is posted because RecyclerView rejects notify calls made while it is
                // computing a layout, and this callback runs inside a layout pass.
                recyclerView.post {
                    notifyDataSetChanged()
                }
            }
        }

        layoutChangeListener = listener
        recyclerView.addOnLayoutChangeListener(listener)
    }

    /**
     * 注册选中笔迹数量变化监听
     */
    fun setChooseItemChangeListener(chooseItemChangeListener: ChooseItemChangeListener) {
        this.chooseItemChangeListener = chooseItemChangeListener
    }

    /**
     * 清除选中笔迹数量变化监听
     */
    fun removeChooseItemChangeListener() {
        this.chooseItemChangeListener = null
    }

    override fun onBindViewHolder(
        holder: NoteChooseViewHolder, position: Int, payloads: List<Any?>
    ) {
        // Other payloads, or none at all, fall through to a full bind. A position beyond the list
        // ends the call with nothing changed.
        if (payloads.isNotEmpty() && payloads.contains(PAYLOAD_CHECK_STATE)) {
            val dataItem = handPaintItemList.getOrNull(position)
            if (dataItem == null) {
                return
            }
            val checkBox: COUICheckBox? = holder.notePageCheckBox ?: return
            val info = HandPaintChooseItemInfo(dataItem.index, position)
            // The pair is built the same way as in bindCheckBoxView and chooseStateChange, so the
            // TreeSet lookup matches entries added by any of them.
            checkBox!!.setState(if (selectionItemInfoIndex.contains(info)) 2 else 0)
            return
        }
        // 如果没有 payloads 或者不包含我们关心的标志，则执行完整绑定
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: NoteChooseViewHolder, position: Int) {
        if (position < handPaintItemList.size) {
            val selectItem = handPaintItemList[position]

            // 设置holder的关键信息
            bindViewHodlerInfo(holder, selectItem, position)

            // 绑定选择框
            val checkBox = holder.notePageCheckBox
            // bindViewHodlerInfo has already stored this row's index and position in the holder,
            // so any state change the checkbox reports carries this row's pair.
            if (checkBox != null) {
                bindCheckBoxView(holder, checkBox, selectItem, position)
                checkBox.setOnStateChangeListener(holder)
            }

            // 绑定预览页码
            val previewIndexView = holder.pageIndexView
            if (previewIndexView != null) {
                bindPreviewIndexView(previewIndexView, selectItem)
            }

            // 绑定预览图片
            val imageView = holder.notePagePreviewView
            // bindImageViewWithHeight binds immediately when a width is known. Otherwise it waits
            // for the next pre-draw pass.
            if (imageView != null) {
                // 图片尺寸未确定时延迟到绘制前绑定
                bindImageViewWithHeight(imageView, selectItem, position)
            }
        } else {
            NoteLoggers.untitledLogger.error(TAG, "onBindViewHolder position:$position is out of boundary.")
        }
    }

    override fun chooseStateChange(index: Int, position: Int, state: Boolean) {
        // 更新选中状态
        if (state) {
            // TreeSet keeps at most one of any pairs that compare equal, so ticking the same row
            // twice does not raise the count.
            selectionItemInfoIndex.add(HandPaintChooseItemInfo(index, position))
        } else {
            selectionItemInfoIndex.remove(HandPaintChooseItemInfo(index, position))
        }

        // The listener receives the count after the change and isAllSelected, which compares that
        // count with the number of items.
        chooseItemChangeListener?.onChooseItemChange(selectionItemInfoIndex.size, isAllSelected())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
        = NoteChooseViewHolder(context,LayoutInflater.from(context).inflate(R.layout.item_hand_paint_choose_item, parent, false))

    override fun getItemCount() = handPaintItemList.size

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        if (layoutChangeListener != null) {
            // Removing the listener stops a detached adapter from reacting to this RecyclerView's
            // later layout passes.
            recyclerView.removeOnLayoutChangeListener(layoutChangeListener)
        }
        layoutChangeListener = null
    }

    /**
     * 清空数据
     */
    fun clearData() {
        handPaintItemList.clear()
    }

    /**
     * 更新数据源
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateDataList(updatedHandPaintItemList: List<HandPaintItem>) {
        // The selection set is cleared here, since its pairs refer to positions in the old list.
        selectionItemInfoIndex.clear()
        handPaintItemList.clear()
        handPaintItemList.addAll(updatedHandPaintItemList)
        notifyDataSetChanged()
    }

    fun selectAll() {
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "selectAll.")
        // An empty list returns without notifying the listener or refreshing any rows.
        if (handPaintItemList.isEmpty()) return
        for (i in handPaintItemList.indices) {
            val item = handPaintItemList[i]
            // Pairs use each item's own index and its list position, which is the same pair that
            // binding and chooseStateChange build.
            selectionItemInfoIndex.add(HandPaintChooseItemInfo(item.index, i))
        }

        chooseItemChangeListener?.onChooseItemChange(selectionItemInfoIndex.size, isAllSelected())

        // Every row, visible or not, is marked changed with the checkbox payload. Rows that are
        // bound later read the updated set in bindCheckBoxView.
        notifyItemRangeChanged(0, itemCount, PAYLOAD_CHECK_STATE)
    }


    fun deselectAll() {
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "deselectAll.")
        selectionItemInfoIndex.clear()

        // The listener receives 0 and false, because isAllSelected requires a non-empty selection.
        chooseItemChangeListener?.onChooseItemChange(selectionItemInfoIndex.size, isAllSelected())

        notifyItemRangeChanged(0, itemCount, PAYLOAD_CHECK_STATE)
    }

    /**
     * 获取已选笔迹列表
     */
    fun getSelectedHandPaintPicPath(): MutableList<HandPaintItem> {
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "getSelectNotePicPath.")
        val resultList = ArrayList<HandPaintItem>()
        // Results follow the TreeSet's comparator order, not the order in which rows were ticked.
        for (info in selectionItemInfoIndex) {
            if (info.itemPosition < handPaintItemList.size) {
                val dataItem = handPaintItemList[info.itemPosition]
                // A pair is returned only if the item now at that position still has the recorded
                // page index. Stale pairs are dropped without a log.
                if (info.pageIndex == dataItem.index) {
                    resultList.add(dataItem)
                }
            } else {
                NoteLoggers.untitledLogger.error(TAG, "getSelectNotePicPath invalid info pair:index" + info.pageIndex + " pos:" + info.itemPosition + ".")
            }
        }

        return resultList
    }

    private fun bindViewHodlerInfo(holder: NoteChooseViewHolder, dataItem: HandPaintItem, position: Int) {
        holder.notePageIndex = dataItem.index

        val path: String? = dataItem.refreshSkinPicturePath
        // A null path is stored as an empty string, so previewPath is never null.
        holder.previewPath = path ?: ""

        // 记录当前位置
        holder.itemPos = position
    }

    private fun isAllSelected(): Boolean {
        // The selected count must equal the item count. For example, 3 items with 3 stored pairs
        // gives true, and an empty list always gives false.
        return  handPaintItemList.isNotEmpty() &&
                selectionItemInfoIndex.isNotEmpty() &&
                selectionItemInfoIndex.size == handPaintItemList.size
    }

    private fun bindCheckBoxView(
        holder: NoteChooseViewHolder,
        checkBox: COUICheckBox,
        dataItem: HandPaintItem,
        position: Int
    ) {
        // State 2 is what this adapter sets for stored pairs and 0 for all others. onStateChanged
        // treats 1 or 2 as checked.
        val info = HandPaintChooseItemInfo(dataItem.index, position)
        if (selectionItemInfoIndex.contains(info)) {
            checkBox.setState(2)
        } else {
            checkBox.setState(0)
        }
        // Binding points the holder back at this adapter so its checkbox changes reach
        // chooseStateChange.
        holder.parentItemChooseStateListener = this
    }

    private fun bindPreviewIndexView(pageIndexView: COUITextView, dataItem: HandPaintItem) {
        // Indexes start at zero, and the label shows them one-based. For example, index 0 is shown
        // as "1".
        val index: Int = dataItem.index + 1
        pageIndexView.setText(index.toString())
    }

    /**
     * 带回调的图片绑定方法
     */
    private fun bindImageViewWithHeight(
        imageView: ShapeableImageView,
        selectItem: HandPaintItem,
        position: Int
    ){
        // 使用布局参数中的宽度
        val currentWidth = imageView.layoutParams.width

        // There are three cases. If the layout width and the measured height are both set, the
        // image binds as is. If only the width is set, the height is derived from it. Otherwise
        // binding waits until the view has been measured.
        if (currentWidth > 0 && imageView.height > 0) {
            // 使用计算出的宽度和高度
            bindPreviewImageView(imageView, selectItem, position)
        } else if (currentWidth > 0) {
            // For example, a layout width of 308 sets the height to 449 before loading.
            imageView.layoutParams.height = (currentWidth * IMAGE_ASPECT_RATIO).toInt()
            bindPreviewImageView(imageView, selectItem, position)
        } else {
            // 回退方案：使用OnPreDrawListener获取准确尺寸
            imageView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself first, so it runs once per bind.
                    imageView.viewTreeObserver.removeOnPreDrawListener(this)
                    val width = imageView.width

                    // If the width is still 0 at this point, no image is bound for this pass.
                    if (width > 0) {
                        val height = (width * IMAGE_ASPECT_RATIO).toInt()
                        imageView.layoutParams.height = height
                        imageView.requestLayout()

                        bindPreviewImageView(imageView, selectItem, position)
                    }
                    // Returning true lets the current frame draw.
                    return true
                }
            })
        }
    }

    /**
     * 创建纯色背景图片，尺寸无效或创建失败时返回 null
     */
    fun createWhiteBackgroundBitmap(
        width: Int,
        height: Int,
        cornerRadius: Float = 0f,
        backgroundColor: Int = Color.WHITE
    ): Bitmap? {
        // Throwable is caught so that a failed allocation from createBitmap, including running out
        // of memory, becomes a null result instead of a crash.
        try {
            if (width > 0 && height > 0) {
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.color = backgroundColor
                paint.style = Paint.Style.FILL
                
                // The only call in this class passes no radius, so it gets the square-cornered
                // rectangle branch.
                if (cornerRadius > 0) {
                    // 绘制圆角矩形背景
                    val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
                    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)
                } else {
                    // 绘制矩形背景
                    canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
                }
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "createWhiteBackgroundBitmap success: ${width}x${height}, cornerRadius=$cornerRadius")
                return bitmap
            } else {
                NoteLoggers.untitledLogger.error(TAG, "createWhiteBackgroundBitmap failed: invalid size width=$width, height=$height")
                return null
            }
        } catch (t: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "createWhiteBackgroundBitmap failed: ${t.message}", t)
            return null
        }
    }

    /**
     * 绑定预览图片
     */
    fun bindPreviewImageView(targetImageView: ShapeableImageView, dataItem: HandPaintItem, position: Int) {
        val imagePath = dataItem.refreshSkinPicturePath
        
        // 使用 containerRecyclerView 加载图片
        val recyclerView = containerRecyclerView ?: return

        if (imagePath != null && imagePath.isNotEmpty()) {
            val imageFile = File(imagePath)
            // A path to a file that does not exist sends no request, and the view keeps whatever
            // drawable it already had.
            if (imageFile.exists()) {
                // 使用 imageWidth 和 imageHeight 作为图片加载的目标尺寸
                (Glide.with(recyclerView) as NoteRequestManager).asBitmap()
                    .load(imageFile)
                    .overrideSize(imageWidth, imageHeight)
                    .copyBuilder()
                    .into(targetImageView)
            }
        } else {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "bindPreviewImageView ,position $position ,imagePath is empty" )
            // 使用 imageWidth 和 imageHeight 创建白色背景
            (Glide.with(recyclerView) as NoteRequestManager).asBitmap().load(createWhiteBackgroundBitmap(imageWidth,imageHeight))
                .overrideSize(imageWidth, imageHeight)
                .copyBuilder()
                .into(targetImageView)
        }
    }

    inner class NoteChooseViewHolder(context:Context,itemView: View) : RecyclerView.ViewHolder(itemView),
        COUICheckBox.OnStateChangeListener {

        /**
         * This holds the last state the checkbox reported through onStateChanged.
         */
        var chooseState: Boolean = false
        var parentItemChooseStateListener: ItemChooseStateListener? = null

        var previewPath: String = ""
        /**
         * Both values stay -1 until bindViewHodlerInfo runs for this holder.
         */
        var notePageIndex: Int = -1
        var itemPos: Int = -1

        // 页码View
        var pageIndexView: COUITextView? = itemView.findViewById<View>(R.id.note_preview_index) as COUITextView
        // 预览View
        var notePagePreviewView: ShapeableImageView? = itemView.findViewById<View>(R.id.note_preview) as ShapeableImageView
        // 选择框
        var notePageCheckBox: COUICheckBox? = itemView.findViewById<View>(R.id.note_choose_checkbox) as COUICheckBox

        init {
            // 获取圆角半径
            if (IMAGE_CORNER < ZERO_LIMIT) {
                val resources = context.resources
                IMAGE_CORNER = resources?.getDimension(R.dimen.dp_6) ?: 0f
            }

            // 设置preview圆角和阴影
            notePagePreviewView?.post{
                notePagePreviewView?.shapeAppearanceModel = ShapeAppearanceModel.Builder()
                    .setAllCornerSizes(IMAGE_CORNER)
                    .build()

                ShadowUtils.setElevationToView(
                    notePagePreviewView, 1,
                    context.resources
                        .getDimensionPixelOffset(R.dimen.support_shadow_size_level_four),
                    context.resources
                        .getDimensionPixelOffset(R.dimen.support_shadow_size_level_two),
                    ContextCompat.getColor(context, R.color.coui_tool_tips_shadow_color)
                )

                notePagePreviewView?.requestLayout()
            }

            notePageCheckBox?.apply {
                bringToFront()
                this.setOnStateChangeListener(this@NoteChooseViewHolder)
                // A tap anywhere on the checkbox's parent view toggles the box through
                // performClick, which then reports through onStateChanged.
                val parentView:View? = this.parent as? View
                parentView?.setOnClickListener {
                    notePageCheckBox?.performClick()
                }
            }
        }

        override fun onStateChanged(checkBox: COUICheckBox, state: Int) {
            // States 1 and 2 both count as checked, and any other state counts as unchecked.
            val checked = state == 2 || state == 1
            chooseState = checked
            // The holder sends the page index and position stored at its last bind, not its
            // current adapter position.
            parentItemChooseStateListener?.chooseStateChange(notePageIndex, itemPos, checked)
        }
    }
}
