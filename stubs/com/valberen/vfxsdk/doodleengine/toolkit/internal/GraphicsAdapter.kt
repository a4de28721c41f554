// Stand-in for the doodle engine SDK's adapter of the geometry picker (written from its caller
// DeToolkitGraphicsContentView).
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valberen.vfxsdk.doodleengine.R

/**
 * One shape button a item: its icon over its background, the checked one over the pressed
 * background. A click checks the item alone and runs its action.
 */
class GraphicsAdapter(
    private val context: Context,
    private val data: MutableList<DeToolkitGraphicsContentView.GraphicsItemData>
) : RecyclerView.Adapter<GraphicsAdapter.Holder>() {

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val size = context.resources.getDimensionPixelSize(R.dimen.dp_44)
        val padding = context.resources.getDimensionPixelSize(R.dimen.dp_8)
        val image = ImageView(context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size)
            setPadding(padding, padding, padding, padding)
        }
        return Holder(image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.image.setImageResource(item.resId)
        holder.image.setBackgroundResource(
            if (item.isCheck) R.drawable.de_toolkit_item_graphics_press_bg else item.bgId
        )
        holder.image.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            data.forEachIndexed { i, it -> it.isCheck = i == index }
            notifyDataSetChanged()
            data[index].clickAction()
        }
    }
}
