/*
 * Holds one row of the hand-paint list, inflated from item_hand_paint, with a background image
 * view and a CoverPaintView. Each bind resets the row height, loads or clears the image with
 * Glide, and picks which of the two views is shown from three flags.
 */
package com.nearme.note.paint.writing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixlalor.note.R
import com.oplus.note.databinding.CoverPaintBinding
import com.oplus.notes.webview.container.api.PaintInfo
import com.oplus.richtext.editor.view.CoverPaintView

class HandPaintListViewHolder(
    private val binding: CoverPaintBinding,
    private val height: Int
) :
    RecyclerView.ViewHolder(binding.root) {

    companion object {
        fun create(parent: ViewGroup, height: Int): HandPaintListViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_hand_paint, parent, false)
            return HandPaintListViewHolder(CoverPaintBinding.bind(view), height)
        }
    }

    // === 业务逻辑相关的私有方法 ===
    private fun getDisplayPath(paint: PaintInfo): String? {
        return paint.imagePath
    }

    /**
     * With a null path nothing loads, and the view is cleared.
     */
    private fun loadBackgroundImage(paint: PaintInfo) {
        val path = getDisplayPath(paint)
        // Clearing before nulling the drawable cancels any load still pending from an earlier bind
        // of this recycled view, so an old image cannot land on it later.
        if (path != null) {
            Glide.with(binding.imageView)
                .load(path)
                .into(binding.imageView)
        } else {
            Glide.with(binding.imageView).clear(binding.imageView)
            binding.imageView.setImageDrawable(null)
        }
    }

    private fun updateViewVisibility(isLoaded: Boolean, isLoading: Boolean, isVisible: Boolean) {
        // Visible and loaded shows the cover view; visible and loading, or not visible, shows the
        // image. Visible with neither flag set matches no branch and keeps whatever visibility the
        // previous bind left.
        when {
            isVisible && isLoaded -> {
                binding.imageView.visibility = View.GONE
                binding.coverPaintView.visibility = View.VISIBLE
            }

            isVisible && isLoading -> {
                binding.imageView.visibility = View.VISIBLE
                binding.coverPaintView.visibility = View.GONE
            }

            !isVisible -> {
                binding.imageView.visibility = View.VISIBLE
                binding.coverPaintView.visibility = View.GONE
            }
        }
    }

    /**
     * Height is reapplied on every bind, so a recycled row always takes the adapter's fixed item
     * height whatever layout params it had.
     */
    fun bind(paint: PaintInfo, isLoaded: Boolean, isLoading: Boolean, isVisible: Boolean) {
        // 1. 通用绑定：设置布局参数
        binding.root.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            height
        )

        // 2. 通用绑定：加载背景图
        loadBackgroundImage(paint)

        // 3. 通用绑定：设置可见性
        updateViewVisibility(isLoaded, isLoading, isVisible)
    }

    fun getCoverPaintView(): CoverPaintView = binding.coverPaintView

}
