/*
 * RecyclerView adapter for a popup of toolbar blocks. Each row shows a block's icon and text and
 * sizes the image by the block's op. A tap hands the op string to onItemClick. updateData swaps
 * the whole list and rebinds every row. Each icon resource is its own view type, so holders are
 * reused only between rows with the same icon, even though all rows inflate one layout.
 */
package com.oplus.richtext.editor.view.toolbar.popup

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.cardlist.COUICardListHelper
import com.garberex.appcompat.preference.ListSelectedItemLayout
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.view.toolbar.editor.bean.ToolbarBlockConfig
import java.util.ArrayList

class ToolbarBlockAdapter(
    val context: Context,
    val onItemClick: (String) -> Unit
) : RecyclerView.Adapter<ToolbarBlockAdapter.BlockViewHolder>() {

    /**
     * The backing list for the rows. Within this code, only updateData changes it.
     */
    val items = ArrayList<ToolbarBlockConfig>()

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the icon resource id. onCreateViewHolder ignores it and always inflates
        // the same layout.
        return this.items.get(position).iconRes
    }

    /** Shows the given blocks in place of the current ones. */
    fun updateData(list: List<ToolbarBlockConfig>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BlockViewHolder, position: Int) {
        holder.bind(items.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockViewHolder {
        return BlockViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.toolbar_block_popup_item_view, parent, false)
        )
    }

    inner class BlockViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val textView: TextView = itemView.findViewById<TextView>(R.id.toolbar_block_popup_text)

        val imageView: ImageView = itemView.findViewById<ImageView>(R.id.toolbar_block_popup_img)

        val pressView: ListSelectedItemLayout = itemView.findViewById<ListSelectedItemLayout>(R.id.press_view)

        fun bind(item: ToolbarBlockConfig) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "ToolbarBlockAdapter", "bind textRes :${context.getString(item.textRes)} ")
            // The op string selects the image width and is also what a tap reports.
            val type = item.ops
            // Format and horizontal-rule blocks use a wider image
            val dimensionPixelSize = if (type != "apply_format" && type != "apply_pattern_hr") {
                context.resources.getDimensionPixelSize(R.dimen.block_img_width_normal)
            } else {
                context.resources.getDimensionPixelSize(R.dimen.block_img_width_special)
            }
            // The width is set on every bind, so a reused holder does not keep the width of the
            // block it showed before.
            imageView.layoutParams.width = dimensionPixelSize
            imageView.setImageResource(item.iconRes)
            textView.text = context.getString(item.textRes)
            // The listeners are replaced on each bind, so a recycled row reports the op of its
            // current item.
            pressView.setOnClickListener { onItemClick(item.ops) }
            // A new feedback helper is created on every bind and used only by this row's touch
            // listener.
            val helper = COUIPressFeedbackHelper(pressView, 0)
            // Pressing plays the press-down feedback, and lifting or cancelling plays it back.
            pressView.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> helper.executeFeedbackAnimator(true)
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> helper.executeFeedbackAnimator(false)
                }
                // Returning false leaves the event unconsumed, so the click listener still fires.
                false
            }
            COUICardListHelper.setItemCardBackground(pressView, 4)
        }
    }

}
