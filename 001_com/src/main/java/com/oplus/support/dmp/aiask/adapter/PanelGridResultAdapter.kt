/*
 * Shows gallery references as a grid of thumbnails and reports taps to the view model. update
 * replaces the backing list, either animating the changes through DiffUtil or clearing everything
 * on null. The row type comes from the reference's class, and only GalleryReference has a holder,
 * so any other reference in the list makes onCreateViewHolder throw. Binding loads the thumbnail
 * through ThumbnailLoader, first creating its shared bitmap pool if none is set yet.
 */
package com.oplus.support.dmp.aiask.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.oplus.dmp.sdk.GlobalContext
import com.oplus.dmp.sdk.aiask.data.GalleryReference
import com.oplus.dmp.sdk.aiask.data.Reference
import com.oplus.support.dmp.aiask.R
import com.oplus.support.dmp.aiask.utils.AIAskUtils
import com.oplus.support.dmp.aiask.viewmodel.AiAskClickResultData
import com.oplus.support.dmp.aiask.viewmodel.AIAskViewModel
import com.oplus.support.dmp.aiask.work.LruBitmapPool
import com.oplus.support.dmp.aiask.work.ThumbnailLoader

/**
 * 图片展示列表
 */
class PanelGridResultAdapter(private val viewModel: AIAskViewModel): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items = listOf<Reference>()

    fun update(updates: List<Reference>?) {
        if (updates != null) {
            // The diff is computed while items still holds the old list. items is then swapped
            // before dispatch, so the adapter calls fired by dispatchUpdatesTo see the new list,
            // and reordered entries animate as moves.
            val diff = DiffUtil.calculateDiff(ReferenceDiffCallback(items, updates), true)
            items = updates
            diff.dispatchUpdatesTo(this)
        } else {
            // A null list empties the grid, and with nothing to diff against, every row is
            // invalidated at once.
            items = emptyList()
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is GalleryReference -> {
                TYPE_GALLERY
            }
            else -> {
                TYPE_UNKNOWN
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ImageViewHolder -> {
                // The cast holds because only GalleryReference yields TYPE_GALLERY, the one type
                // that creates an ImageViewHolder.
                holder.bind(items[position] as GalleryReference)
            }
        }
        // 设置点击事件
        AIAskUtils.setThrottledClickListener(holder.itemView) {
            // The position is read at tap time and checked against NO_POSITION and the list size,
            // so a tap during a removal or just after an update is ignored.
            val currentPosition = holder.bindingAdapterPosition
            if (currentPosition != RecyclerView.NO_POSITION && currentPosition < items.size) {
                viewModel.onClickResult(AiAskClickResultData(items[currentPosition], false), currentPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_GALLERY -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ai_ask_panel_item_result_grid, parent, false)
                ImageViewHolder(itemView)
            }
            else -> {
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }

    class ImageViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        private val imageView: COUIRoundImageView = view.findViewById(R.id.ai_ask_panel_item_grid_iv)
        fun bind(item: GalleryReference) {
            val context = GlobalContext.getContext()
            // 首次使用时创建缩略图缓存
            if (ThumbnailLoader.bitmapPool == null) {
                ThumbnailLoader.bitmapPool = LruBitmapPool(context)
            }
            ThumbnailLoader.ThumbnailRequest(context)
                .apply { uri = item.uri } // 传入要加载的图片 URI
                .loadInto(imageView) // 将缩略图加载到 ImageView
        }
    }

    companion object {
        private const val TYPE_GALLERY = 5
        private const val TYPE_UNKNOWN = -1
    }
}
