// Stand-in for the doodle engine SDK's adapter of the toolkit pen row (written from its caller Toolkit).
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit

/**
 * Shows the toolkit's pen and menu views, each as its own item view, in the order of the list. While the
 * toolkit is folded the item clicks go unreported: the folded toolkit unfolds through its main view.
 */
class PenViewAdapter(
    private val toolkit: Toolkit,
    private val views: List<View>
) : RecyclerView.Adapter<PenViewAdapter.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(view: View, position: Int): Boolean
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private var onItemClickListener: OnItemClickListener? = null
    private var onItemLongClickListener: OnItemLongClickListener? = null
    private var onHoverListener: View.OnHoverListener? = null
    private var isFold = false

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        onItemLongClickListener = listener
    }

    fun setOnHoverListener(listener: View.OnHoverListener) {
        onHoverListener = listener
    }

    fun updateFoldState(fold: Boolean) {
        isFold = fold
    }

    override fun getItemCount(): Int = views.size

    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Each entry is its own item view and type, so a view is never bound to another position.
        val view = views[viewType]
        (view.parent as? ViewGroup)?.removeView(view)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val view = holder.itemView
        toolkit.initRecyclerItemDecoration(position, view)
        view.setOnClickListener { v ->
            if (!isFold) onItemClickListener?.onItemClick(v, holder.bindingAdapterPosition)
        }
        view.setOnLongClickListener { v ->
            !isFold && onItemLongClickListener?.onItemLongClick(v, holder.bindingAdapterPosition) == true
        }
        view.setOnHoverListener { v, event -> onHoverListener?.onHover(v, event) ?: false }
    }
}
