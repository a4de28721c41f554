/*
 * Binds a list of FontType entries to RecyclerView rows. An entry whose fontMode is -1 is drawn as
 * a title row, and every other entry is drawn as a font preview image taken from
 * FontResourceManager by fontMode. A row click sends the entry's ordinal as a string to one
 * callback, and for rows other than position 0 it also sends the fontMode to a second callback.
 * Download results reach updateItem, which flags the matching FontData in ToolkitModel's font list
 * and refreshes the row on the main thread.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.wrapper

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.garberex.appcompat.progressbar.COUICompProgressIndicator
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.base.FontType
import com.valberen.vfxsdk.doodleengine.font.FontData
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.util.FontResourceManager

class FontsAdapter(
    private val mContext: Context,
    private val mData: List<FontType>,
    private val currentFont: Int = -1
) : RecyclerView.Adapter<FontsAdapter.ViewHolder>() {
    private var mChangeFontClickListener: ((Int) -> Unit)? = null
    private var mFontClickListener: ((String) -> Unit)? = null
    private var mDownloadListener: IDownloadListener? = null
    /**
     * Indexed directly by fontMode in bind, so its order must follow the fontMode numbering.
     */
    val fontsDataImages: List<Int> = FontResourceManager.getFontResources()
    /**
     * Read once at construction. When ToolkitModel has no font list this is null, and updateItem
     * then sets nothing but still refreshes the row.
     */
    private val fontsList: MutableList<FontData>? = ToolkitModel.fontList?.fonts
    /**
     * Bound to the main looper, so updateItem can be called from any thread and still notify the
     * adapter on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    override fun getItemCount(): Int = mData.size

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Passing null removes every queued notifyItemChanged, so none runs after the adapter is
        // detached.
        handler.removeCallbacksAndMessages(null)
    }

    fun changeFontListener(block: (Int) -> Unit) {
        mChangeFontClickListener = block
    }

    fun setDownloadListener(listener: IDownloadListener) {
        this.mDownloadListener = listener
    }

    fun setOnAlphaChangeListener(block: (String) -> Unit) {
        mFontClickListener = block
    }

    fun updateItem(fontMode: Int, success: Boolean) {
        // fontMode indexes fontsList directly, while its row is fontMode + 1. For example,
        // fontMode 2 updates fontsList[2] and refreshes row 3.
        val fontData = fontsList?.get(fontMode)
        fontData?.isDownloaded = success

        // 列表首项为标题，字体项位置需偏移一位
        handler.post { notifyItemChanged(fontMode + 1) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return LayoutInflater.from(mContext)
            .inflate(R.layout.de_toolkit_beautify_fonts_item, parent, false).let {
                ViewHolder(it)
            }
    }

    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        holder.bind(pos)
        holder.itemView.setOnClickListener {
            mFontClickListener?.invoke("${mData[pos].ordinal}")
            // Row 0 reports only its ordinal and never reaches the font-change callback.
            if (pos != 0) {
                mChangeFontClickListener?.invoke(
                    mData[pos].fontMode,
                )
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivSelector: ImageView = itemView.findViewById(R.id.iv_selector)
        private val tvFonts: TextView = itemView.findViewById(R.id.tv_fonts)
        private val ivFonts: ImageView = itemView.findViewById(R.id.iv_fonts)
        private val lineView: View = itemView.findViewById(R.id.line)
        private val contentLayout: ConstraintLayout = itemView.findViewById(R.id.cl_fonts_item)
        private val titleLayout: ConstraintLayout = itemView.findViewById(R.id.cl_fonts_item_title)
        private val downloadLoading: COUICompProgressIndicator =
            itemView.findViewById(R.id.download_loading)

        fun bind(position: Int) {
            // A fontMode of -1 marks a title row, which shows the title layout and text and hides
            // the preview. Its fontMode is never used as an index.
            if (mData[position].fontMode == -1) {
                // 标题项
                titleLayout.isVisible = true
                contentLayout.isVisible = false
                tvFonts.isVisible = true
                ivFonts.isVisible = false
            } else {
                // 正常字体态
                titleLayout.isVisible = false
                contentLayout.isVisible = true
                tvFonts.isVisible = false
                ivFonts.isVisible = true
                ivFonts.setImageResource(fontsDataImages[mData[position].fontMode])
                ivSelector.isVisible = false

                // The divider is hidden only under the last row, so the list ends without a
                // trailing line.
                if (position == mData.size - 1) {
                    lineView.isVisible = false
                } else
                    lineView.isVisible = true
            }

        }
    }
}
