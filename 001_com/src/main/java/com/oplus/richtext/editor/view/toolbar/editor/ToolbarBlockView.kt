/*
 * Provides a horizontal toolbar row for a selected block and routes its clicks to a
 * ToolbarOptionListener. Clicks are told apart by the clicked view's parent, so each item view
 * wraps the child that actually receives the click. Some branches forward straight to the listener
 * or to the attached EditorToolbarContent. One branch builds a popup list from items, and a pick
 * in that list is mapped back to the item of the same position.
 */
package com.oplus.richtext.editor.view.toolbar.editor

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.nearme.note.util.MultiClickFilter
import com.oplus.note.baseres.R
import com.oplus.richtext.editor.view.ToolbarOptionListener
import com.oplus.richtext.editor.view.toolbar.content.EditorToolbarContent
import com.oplus.richtext.editor.view.toolbar.itemview.CopyItemView
import com.oplus.richtext.editor.view.toolbar.itemview.CutItemView
import com.oplus.richtext.editor.view.toolbar.itemview.DeleteItemView
import com.oplus.richtext.editor.view.toolbar.itemview.ShareItemView
import com.oplus.richtext.editor.view.toolbar.itemview.ToolbarItemView

class ToolbarBlockView constructor(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs), View.OnClickListener {
    /**
     * Item views in display order. The popup branch builds its entries from this list and resolves
     * a picked position back into it.
     */
    private val items = ArrayList<ToolbarItemView>()
    private var optionClickListener: ToolbarOptionListener? = null
    private var toolbar: EditorToolbarContent? = null

    init {
        orientation = HORIZONTAL
        val width = context.resources.getDimensionPixelSize(R.dimen.dp_48)
        val layoutParams = LayoutParams(0, width)
        layoutParams.marginStart = context.resources.getDimensionPixelSize(com.oplus.richtext.editor.R.dimen.note_toolbar_horizontal_gap)
        layoutParams.marginEnd = context.resources.getDimensionPixelSize(com.oplus.richtext.editor.R.dimen.note_toolbar_horizontal_gap)
        layoutParams.weight = 1f
    }

    /**
     * The match is on v's parent, and the first matching branch wins. A null view, or a view
     * without a parent, goes to the first null branch.
     */
    override fun onClick(v: View?) {
        when (v?.parent) {
            null -> {
                optionClickListener?.onAiClick()
            }

            null -> {
                toolbar?.toolbarView?.hide()
            }

            null -> {
                toolbar?.openPanel(context)
            }

            null -> {
                // Each recognised item view gets one popup entry with its own icon and title.
                // Views of any other type get no entry.
                v?.let { anchor ->
                    PopupListItem.Builder().also { builder ->
                        items.mapNotNull { itemView ->
                            when (itemView) {
                                is CopyItemView -> {
                                    builder.setIconId(R.drawable.note_ic_copy_normal)
                                    builder.setTitle(context.getString(R.string.card_copy))
                                    builder.build()
                                }
                                is CutItemView -> {
                                    builder.setIconId(R.drawable.note_ic_cut_normal)
                                    builder.setTitle(context.getString(R.string.doodle_cut))
                                    builder.build()
                                }
                                is ShareItemView -> {
                                    builder.setIconId(R.drawable.note_ic_share_normal)
                                    builder.setTitle(context.getString(R.string.rich_note_share))
                                    builder.build()
                                }
                                is DeleteItemView -> {
                                    builder.setIconId(R.drawable.note_ic_delete_error)
                                    builder.setTitle(context.getString(R.string.delete_button))
                                    // The delete entry's title uses the theme's error colour, and
                                    // setForceTint(2) is applied to it.
                                    builder.setTitleColorList(
                                        ColorStateList.valueOf(
                                            COUIContextUtil.getAttrColor(
                                                context, com.support.appcompat.R.attr.couiColorError
                                            )
                                        )
                                    )
                                    builder.setForceTint(2)
                                    builder.build()
                                }
                                else -> null
                            }
                        }.let { itemList ->
                            COUIPopupListWindow(context).also {
                                it.setDismissTouchOutside(true)
                                it.setItemList(itemList)
                                // The position is looked up again in items, so entries must be
                                // built in the same order as items. An index past the end matches
                                // nothing.
                                it.setOnItemClickListener { _, _, position, _ ->
                                    when (items.getOrNull(position)) {
                                        is CopyItemView -> optionClickListener?.onBlockCopyClick()
                                        is CutItemView -> optionClickListener?.onBlockCutClick()
                                        is ShareItemView -> optionClickListener?.onBlockShareClick()
                                        is DeleteItemView -> optionClickListener?.onBlockDeleteClick()
                                        else -> {}
                                    }
                                    // The popup closes after every pick, including picks that fire
                                    // no callback.
                                    it.dismiss()
                                }
                                // The list is anchored to the view that was clicked.
                                it.show(anchor)
                            }
                        }
                    }
                }
            }

            null -> {
                toolbar?.updateSelection(null)
            }

            is CopyItemView -> {
                // The block item views forward straight to the listener, with no popup in between.
                optionClickListener?.onBlockCopyClick()
            }

            is CutItemView -> {
                optionClickListener?.onBlockCutClick()
            }

            is ShareItemView -> {
                optionClickListener?.onBlockShareClick()
            }

            is DeleteItemView -> {
                optionClickListener?.onBlockDeleteClick()
            }

            null -> {
                optionClickListener?.onBlockSaveClick()
            }

            null -> {
                // The resize callback fires only when the multi-click filter accepts the click for
                // this parent.
                if (MultiClickFilter.isEffectiveClick(v?.parent)) {
                    optionClickListener?.onBlockResizeImageClick()
                }
            }
        }

    }

    /**
     * Replaces any earlier listener. With null, clicks fire no callbacks.
     */
    fun setOnOptionClickListener(listener: ToolbarOptionListener?) {
        optionClickListener = listener
    }

    /**
     * This toolbar is the target of the hide, openPanel and updateSelection calls in onClick.
     */
    fun setTraditionToolbar(toolbar: EditorToolbarContent?) {
        this.toolbar = toolbar
    }
}
