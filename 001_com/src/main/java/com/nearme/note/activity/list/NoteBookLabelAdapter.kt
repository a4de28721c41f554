/*
 * Shows notebooks as a row of label buttons, with at most one picked by matching its guid against
 * the current folder, plus a separate entrance image that counts as selected when no folder is
 * current. The owner sets layoutManager and entrance, pushes lists through refresh or addFolder,
 * and sets the selection through setCurrentFolder; each of these rebinds every row and updates the
 * entrance. Clicks report the position and folder through itemClick unless canClick has turned
 * them off.
 */
package com.nearme.note.activity.list

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.button.COUIButton
import com.nearme.note.MyApplication
import com.ixlalor.note.R
import com.oplus.note.repo.note.entity.Folder

class NoteBookLabelAdapter(
    private var currentFolder: Folder? = null,
    var itemClick: ((position: Int, folderItem: Folder) -> Unit)? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "NoteBookLabelAdapter"
        private const val VIEW_TYPE_LABEL = 2

        private const val FONT_WEIGHT_500 = 500

        private const val FONT_WEIGHT_400 = 400
    }

    var layoutManager: LinearLayoutManager? = null

    var mFolders: List<Folder> = mutableListOf()

    var entrance: ImageView? = null

    private var selectedColor: Int? = null
    private var unSelectedColor: Int? = null

    private fun refreshFixedItem() {
        // Works whether entrance itself has that id or holds a child with it; with no entrance
        // set, nothing happens.
        entrance?.findViewById<ImageView>(R.id.entrance)?.isSelected = currentFolder == null
    }

    var isEnabled = true

    inner class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val labelButton = itemView.findViewById<COUIButton>(R.id.tv_name)

        init {
            labelButton.setOnClickListener {
                if (!isEnabled) {
                    return@setOnClickListener
                }
                // A holder that is no longer bound gives a position outside the list, so getOrNull
                // yields null and no callback fires.
                val position = bindingAdapterPosition
                mFolders.getOrNull(position)?.let { folder ->
                    itemClick?.invoke(position, folder)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return VIEW_TYPE_LABEL
    }

    fun canClick(bool: Boolean) {
        this.isEnabled = bool
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mFolders.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        refreshFixedItem()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LabelViewHolder) {
            val folder = mFolders.getOrNull(position) ?: return
            // Typefaces and colors are built once, from the first bound button's typeface and the
            // app's color resources, and then shared by every later bind.
            fontWeight500 = fontWeight500 ?: Typeface.create(
                holder.labelButton.typeface,
                FONT_WEIGHT_500.toInt(), false
            )
            fontWeight400 = fontWeight400 ?: Typeface.create(
                holder.labelButton.typeface,
                FONT_WEIGHT_400.toInt(), false
            )
            selectedColor = selectedColor
                ?: MyApplication.application.getColor(
                    R.color.label_checked
                )
            unSelectedColor = unSelectedColor
                ?: MyApplication.application.getColor(
                    R.color.label_normal
                )
            holder.labelButton.text = folder.name
            // For example, with a current folder of guid g and folders [g, h], row 0 gets weight
            // 500 and the checked color, while row 1 gets weight 400 and the normal color.
            holder.labelButton.isSelected = folder.guid == currentFolder?.guid
            if (holder.labelButton.isSelected) {
                holder.labelButton.typeface = fontWeight500
                selectedColor?.let {
                    holder.labelButton.setDrawableColor(it)
                }
            } else {
                holder.labelButton.typeface = fontWeight400
                unSelectedColor?.let {
                    holder.labelButton.setDrawableColor(it)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.note_book_label_item, parent, false)
        return LabelViewHolder(inflate)
    }

    fun refresh(list: List<Folder>) {
        mFolders = list
        notifyDataSetChanged()
        refreshFixedItem()
    }

    /** Adds a label for a notebook of that name at the end of the strip. */
    fun addFolder(folderName: String?) {
        // Builds a new list instead of changing the old one, so refresh receives a fresh
        // reference; a null name becomes an empty one.
        refresh(mFolders + Folder().apply { name = folderName.orEmpty() })
    }

    private var fontWeight400: Typeface? = null
    private var fontWeight500: Typeface? = null
    fun scrollToCheckedPosition() {
        val position = mFolders.indexOfFirst { it.guid == currentFolder?.guid }
        // Posting runs the scroll on the next animation frame rather than inside the current call.
        layoutManager?.postOnAnimation { layoutManager?.scrollToPosition(position) }
    }

    fun setCurrentFolder(folder: Folder) {
        // Since folder cannot be null, this always clears the entrance's selected state.
        this.currentFolder = folder
        notifyDataSetChanged()
        refreshFixedItem()
    }
}
