/*
 * Provides the row menu for marks: a COUIPopupListWindow that always measures as if placed below
 * its anchor and positions itself from the anchor's on-screen center, corrected by the background
 * drawable's padding. showListPop builds it from string resource ids and reports the chosen id.
 */
package com.nearme.note.activity.richedit.mark

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.ixlalor.note.R
import java.util.Locale
import com.garberex.appcompat.poplist.PopupListItem

@SuppressLint("PrivateResource")
public class MarkMenuPopWindow constructor(context: Context) :
    COUIPopupListWindow(context) {

    /**
     * Filled once in init from coui_popup_window_bg, and declared before init so it exists when
     * init runs. It stays all zero if the drawable is missing or reading it throws.
     */
    private val backgroundPaddingRect = Rect()
    /**
     * 1 is View.LAYOUT_DIRECTION_RTL; the value is read from the default locale on each access.
     */
    private val isRTL: Boolean
        get() = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1

    /**
     * The isAbove argument is ignored.
     */
    override fun measurePopupWindow(isAbove: Boolean) {
        super.measurePopupWindow(false)
    }

    public fun showAtBelow(anchor: View) {
        show(anchor)
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        if (parent == null) {
            return
        }
        val rect = Rect()
        parent.getGlobalVisibleRect(rect)
        // Example: an anchor center x of 500, a width of 300 and a left padding of 20 give x = 220
        // left-to-right and x = 480 in RTL. The top sits at the anchor's center less the top
        // padding.
        super.showAtLocation(
            parent,
            gravity,
            if (isRTL) rect.centerX() - backgroundPaddingRect.left
            else rect.centerX() - width + backgroundPaddingRect.left,
            rect.centerY() - backgroundPaddingRect.top
        )
    }

    init {
        try {
            var drawable = ContextCompat.getDrawable(context, R.drawable.coui_popup_window_bg)
            if (drawable != null) {
                drawable.getPadding(backgroundPaddingRect)
            }
        } catch (e: Exception) {

        }
    }
}

/**
 * Each click position maps back to its resource id, and a position outside the list is ignored;
 * touching outside closes the popup.
 */
fun showListPop(anchor: View, itemList: IntArray, onItemClickListener: (Int) -> Unit): MarkMenuPopWindow {
    return MarkMenuPopWindow(anchor.context).apply {
        setItemList(itemList.map { PopupListItem(anchor.context.getString(it), true) })
        setOnItemClickListener { parent, view, position, id ->
            if (position in itemList.indices) {
                onItemClickListener(itemList[position])
            }
        }
        setDismissTouchOutside(true)
        showAtBelow(anchor)
    }
}
