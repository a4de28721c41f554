/*
 * Shows a popup listing every FontType for a lasso selection and passes the chosen font to its
 * owner. The owner chains setItem and setMenuClick before the view is created, and
 * onCreateCustomView then inflates the layout and wires the list. Picking a font stores it in
 * ToolkitModel.nbiMode, calls the menu click listener with the popup view and item, and then
 * closes the popup. Font downloads go both ways through one listener that the adapter and
 * paintView share.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.wrapper

import com.nearme.note.paint.PaintPopupDismissListener
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.base.FontType
import com.valberen.vfxsdk.doodleengine.select.DeLassoMenuMenuItem
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitBasePopupWindow
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.DeToolkitLassoPopupWindow
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import com.valberen.vfxsdk.logger.AppLogger

class LassoFontsWrapper(
    context: Context, paintView: PaintView,
    private val dismissCallback: () -> Unit
) : BaseToolkitWindowWrapper<View>(context, paintView) {

    companion object {
        private const val TAG = "LassoFontsWrapper"

        /** The fonts popup's dismiss listener (PaintPopupDismissListener): the owner's callback runs. */
        @JvmStatic
        fun onFontsPopupDismiss(wrapper: LassoFontsWrapper) {
            wrapper.dismissCallback.invoke()
        }
    }

    private var mFontsAdapter: FontsAdapter? = null
    private var menuItem: DeLassoMenuMenuItem? = null
    private var lassoSelectMenuClickListener: ((View, DeLassoMenuMenuItem) -> Unit)? = null

    private val fontTypeList: MutableList<FontType> = FontType.values().toMutableList()

    /**
     * Called only from onCreateCustomView when menuItem is set. The pick callback captures that
     * item, so a later setItem does not change a list that is already built.
     */
    private fun initRecyclerView(
        view: View,
        paintView: PaintView,
        menuItem: DeLassoMenuMenuItem
    ) {
        val recyclerView =
            view.findViewById<COUIRecyclerView>(R.id.fonts_content_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)

        mFontsAdapter = FontsAdapter(context, fontTypeList)
        recyclerView.adapter = mFontsAdapter
        // The model is updated before the click listener runs, so the listener can read the new
        // font from ToolkitModel.nbiMode. The popup closes after both.
        mFontsAdapter?.changeFontListener { fontType: Int ->
            ToolkitModel.nbiMode = fontType
            lassoSelectMenuClickListener?.invoke(view, menuItem)
            popupWindowDismiss()
        }

        // Registered with both paintView and the adapter. Row clicks go to
        // paintView.triggerDownload, and the result goes to the adapter's updateItem for that
        // font, whether the download succeeded or failed.
        val downLoadListener = object : IDownloadListener {
            override fun onDownloadComplete(fontType: Int, isSuccess: Boolean) {
                AppLogger.PAINT.d(
                    TAG,
                    "onDownloadComplete = $fontType, success = $isSuccess"
                )
                mFontsAdapter?.updateItem(fontType, isSuccess)
            }

            override fun onItemClick(fontType: Int) {
                paintView.triggerDownload(fontType)
            }
        }

        paintView.addAdapterFontDownLoadListener(downLoadListener)
        mFontsAdapter?.setDownloadListener(downLoadListener)
    }

    override fun checkResetView(): Boolean {
        return true
    }

    /**
     * Without a menu item the list gets no layout manager or adapter, so setItem has to come
     * before the view is created.
     */
    override fun onCreateCustomView(paintView: PaintView): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.de_toolkit_beautify_fonts, null)

        menuItem?.let {
            initRecyclerView(view, paintView, it)
        }

        return view
    }

    override fun onCreateWindowProxy(
        view: View,
        paintView: PaintView
    ): DeToolkitBasePopupWindow {
        return DeToolkitLassoPopupWindow(context, paintView).apply {
            setCustomizeContent(view)
            setOnDismissListener(PaintPopupDismissListener(this@LassoFontsWrapper, 1))
        }
    }

    override fun onShowPopupWindow(
        window: DeToolkitBasePopupWindow,
        anchorView: View,
        paintView: PaintView
    ) {
        // Placed against paintView's selected rectangle as well as the anchor.
        window.show(anchorView, paintView.selectedRect)
    }

    fun setItem(item: DeLassoMenuMenuItem): LassoFontsWrapper {
        menuItem = item
        return this
    }

    fun setMenuClick(onClick: ((View, DeLassoMenuMenuItem) -> Unit)? = null): LassoFontsWrapper {
        lassoSelectMenuClickListener = onClick
        return this
    }
}
