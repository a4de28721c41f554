/*
 * Builds the font picker sub-popup for the doodle toolkit and shows one row for each FontType
 * whose fontMode is not -1. onCreateCustomView inflates the layout and fills the RecyclerView, and
 * onShowPopupWindow shows it through a DeToolkitSubPopupWindow anchored with rootPopupRect.
 * Clicking a row passes the font's mode to selectBlock, saves it, dismisses the popup and hands
 * the font to the toolkit. One IDownloadListener is shared by the toolkit and the adapter: when a
 * download finishes while no font is saved (-1), that font becomes the selection and its row is
 * refreshed.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.wrapper

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.progressbar.COUICompProgressIndicator
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.base.FontType
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitDataStore
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitBasePopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitSubPopupWindow
import com.valberen.vfxsdk.logger.AppLogger

/**
 * 字体选择器
 */
internal class FontPopupWindowWrapper(context: Context, val toolkit: Toolkit, val fontsDataImages: List<Int>) : BaseToolkitWindowWrapper<View>(context) {
    private var mFontSelectorAdapter: FontSelectorAdapter? = null
    var rootAnchor: View? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Filled by setRootRect and passed to showAiFontSub each time the popup is shown.
     */
    var rootPopupRect = Rect()


    /**
     * 创建每个字体的 Item 数据
     */
    private fun getFontsData(): MutableList<FontItemData> {
        AppLogger.PAINT.d(TAG, "getFontsData")
        // Compared against each row's fontMode so only the saved font's row starts checked. A
        // saved value of -1 checks no row, because modes of -1 are filtered out below.
        val selectContent = ToolkitModel.getSelectorBeautifyFont(context)
        // 读取字体列表，结果未使用
        ToolkitModel.fontList?.fonts
        // 构造数据列表
        return FontType.values().filter { font -> font.fontMode != -1 }.map { font ->
            FontItemData(
                fontMode = font.fontMode,
                fontName = font.fontName,
                isCheck = selectContent == font.fontMode
            ) {
                // The String passed in by onBindViewHolder is ignored. The captured FontType
                // decides what happens.
                handleFontClick(font)
            }
        }.toMutableList()
    }

    /**
     * Order: selectBlock is notified, the mode is saved, the popup is dismissed, and only then
     * does the toolkit switch the font.
     */
    private fun handleFontClick(font: FontType) {
        AppLogger.PAINT.d(TAG, "selectFontName:${font.fontName}")
        setSelectorBeautifyFonts(font.fontMode)
        ToolkitModel.saveSelectorBeautifyFont(context, font.fontMode)
        popupWindowDismiss()
        toolkit.changeBeautifyFont(font)
    }

    private fun initRecyclerView(rootView: View) {
        val rv = rootView.findViewById<COUIRecyclerView>(R.id.fonts_content_recycler_view)
        rv.layoutManager = LinearLayoutManager(context)

        mFontSelectorAdapter = FontSelectorAdapter(getFontsData())
        rv.adapter = mFontSelectorAdapter

        val downloadListener = object : IDownloadListener {
            override fun onDownloadComplete(fontMode: Int, success: Boolean) {
                AppLogger.PAINT.d(TAG, "onDownloadComplete = $fontMode, success = $success")
                val selectorFontMode = ToolkitModel.getSelectorBeautifyFont(context)
                AppLogger.PAINT.d(TAG, "selectorFontMode = ${selectorFontMode}")
                // A successful download only becomes the selection when nothing is selected yet.
                // It is then written to the data store and reported to selectBlock. Otherwise the
                // stored choice is left unchanged.
                if (success && selectorFontMode == -1) {
                    ToolkitDataStore.getInstant(context).selectorBeautifyFonts = fontMode
                    setSelectorBeautifyFonts(fontMode)
                }
                // fontMode is used as the adapter position, so the row updated is
                // fontsData[fontMode].
                mFontSelectorAdapter?.updateItem(fontMode, success, selectorFontMode)
            }

            override fun onItemClick(fontMode: Int) {
                toolkit.triggerDownload(fontMode)
            }
        }

        // The same listener object receives completion events from the toolkit and is held by the
        // adapter.
        toolkit.addAdapterFontDownLoadListener(downloadListener)
        mFontSelectorAdapter?.setDownloadListener(downloadListener)
    }

    private fun setSelectorBeautifyFonts(selectFontMode: Int) {
        selectBlock?.invoke(selectFontMode)
    }

    private fun updateRecyclerViewData() {
        mFontSelectorAdapter?.updateData(getFontsData())
    }


    /**
     * Starts as a no-op so the dismiss listener can always call it. Only one callback is kept, and
     * a later call to addSettingPopupDismissListener replaces the earlier one.
     */
    private var dismissCallback: () -> Unit = {}

    fun addSettingPopupDismissListener(callback: () -> Unit) {
        dismissCallback = callback
    }

    var selectBlock: ((selectFontMode: Int) -> Unit)? = null

    /**
     * Returns without showing if checkCanShow fails or the proxy is not a sub-popup. The dismiss
     * listener is attached only after the popup is shown.
     */
    override fun onShowPopupWindow(proxy: DeToolkitBasePopupWindow, anchor: View, paintView: PaintView) {
        if (!proxy.checkCanShow(context)) {
            return
        }
        if (proxy !is DeToolkitSubPopupWindow) {
            return
        }
        //弹出submenu窗口
        proxy.showAiFontSub(paintView, toolkit, rootPopupRect)
        proxy.setOnDismissListener {
            dismissCallback()
        }
    }


    override fun onCreateWindowProxy(customView: View, paintView: PaintView): DeToolkitBasePopupWindow {
        val popupWindow = DeToolkitSubPopupWindow(context)
        popupWindow.setCustomizeContent(customView)
        return popupWindow
    }

    override fun checkResetView(): Boolean {
        return true
    }

    override fun onCreateCustomView(paintView: PaintView): View {
        // Inflated with no parent, so layout params declared on the layout's root element are not
        // applied.
        val rootView = LayoutInflater.from(context).inflate(R.layout.de_toolkit_beautify_fonts, null)
        initRecyclerView(rootView)
        return rootView
    }

    inner class FontSelectorAdapter(private var fontsData: MutableList<FontItemData>) : RecyclerView.Adapter<FontSelectorAdapter.ViewHolder>() {
        private var mDownloadListener: IDownloadListener? = null

        fun setDownloadListener(mDownloadListener: IDownloadListener?) {
            this.mDownloadListener = mDownloadListener
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val ivSelector: ImageView = itemView.findViewById(R.id.iv_selector)
            private val tvFonts: TextView = itemView.findViewById(R.id.tv_fonts)
            private val ivFonts: ImageView = itemView.findViewById(R.id.iv_fonts)
            private val lineView: View = itemView.findViewById(R.id.line)
            private val downloadLoading: COUICompProgressIndicator = itemView.findViewById(R.id.download_loading)
            fun bind(fontItem: FontItemData, pos: Int) {
                // Images are matched to rows by position, so fontsDataImages needs at least as
                // many entries as fontsData. Otherwise the lookup throws
                // IndexOutOfBoundsException.
                ivFonts.setImageResource(fontsDataImages[pos])
                tvFonts.text = fontItem.fontName

                // The divider is hidden only on the last row. For example, with 4 rows, position 3
                // gets GONE and positions 0 to 2 get VISIBLE.
                if (pos == fontsData.size - 1){
                    lineView.visibility = View.GONE
                }else{
                    lineView.visibility = View.VISIBLE
                }
                if (fontItem.isCheck) {
                    ivSelector.visibility = View.VISIBLE
                } else {
                    ivSelector.visibility = View.GONE
                }
            }
        }

        /**
         * Replaces the whole list, and notifyDataSetChanged rebinds every visible row.
         */
        fun updateData(newData: MutableList<FontItemData>) {
            fontsData = newData
            notifyDataSetChanged()
        }

        /**
         * position indexes fontsData directly, so it must be within 0 until fontsData.size.
         */
        fun updateItem(position: Int, isDownLoad: Boolean, selectorFontMode: Int) {
            fontsData[position].isDownLoad = isDownLoad
            // With no selection yet, the check mark follows the download result. For example, -1
            // with success gives isCheck true, and -1 with failure gives false.
            if (selectorFontMode == -1) {
                fontsData[position].isCheck = isDownLoad
            }
            notifyItemChanged(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(this@FontPopupWindowWrapper.context).inflate(R.layout.de_toolkit_beautify_fonts_item, parent, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val fontItem = fontsData[position]
            holder.bind(fontItem, position)

            // The click reads fontsData[position] at click time, but the font name comes from the
            // item captured when the row was bound.
            holder.itemView.setOnClickListener { fontsData[position].clickAction.invoke(fontItem.fontName) }
        }

        override fun getItemCount() = fontsData.size
        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            // Clears every pending callback and message on the shared main-thread handler once the
            // adapter leaves its RecyclerView.
            handler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Copies the values into the existing rootPopupRect instead of keeping the caller's Rect, and
     * returns this so calls can be chained.
     */
    fun setRootRect(rect: Rect) :FontPopupWindowWrapper{
        this.rootPopupRect.set(rect)
        return this
    }
    companion object {
        private const val TAG = "FontPopupWindowWrapper"
    }


    /**
     * isCheck and isDownLoad are mutable so that updateItem can change a row in place before
     * notifying the adapter.
     */
    data class FontItemData(
        val fontMode: Int, val fontName: String, var isCheck: Boolean = false, var isDownLoad: Boolean = true, val clickAction: (String) -> Unit
    )
}
