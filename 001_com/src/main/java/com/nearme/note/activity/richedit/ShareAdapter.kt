/*
 * Shows a list of ShareData items in a RichRecyclerView as editable rich text, images or web
 * cards, and keeps one shared focus record in sync with the text items. Taps, TalkBack hovers and
 * selection changes on a text item write the focused adapter position and selection into
 * focusInfo. Each TextViewHolder.updateFocus then reads that record: the holder at the focused
 * position gets the selection, focus, cursor and keyboard, and every other holder hides its
 * cursor. Text edits are written back into the item's ShareData, and the OnIsEditNull listener is
 * told whether the whole list is now empty. The window insets controller is read only when a text
 * holder is built, so setWindowInsetsController must be called before holders are created.
 */
package com.nearme.note.activity.richedit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.nearme.note.util.AccessibilityUtils
import com.nearme.note.util.glideWithAvailable
import com.nearme.note.util.isAvailableForGlide
import com.ixlalor.note.R
import com.oplus.richtext.editor.view.OnDeleteActionListener
import com.oplus.richtext.editor.view.OnSelectionChangedListener
import com.oplus.richtext.editor.view.OnTextClickListener
import com.oplus.richtext.editor.view.RichEditText
import com.oplus.richtext.editor.view.RichRecyclerView
import com.oplus.richtext.editor.view.focus.FocusInfoLogger

import logging.LogHolder

import java.lang.ref.WeakReference
import java.util.Objects

/**
 * The adapter changes the ShareData objects in datas as the user types, and it reads and updates
 * focusInfo from bind code and from listener callbacks.
 */
class ShareAdapter(
    val recyclerView: RichRecyclerView,
    val context: Context,
    val datas: MutableList<ShareData>,
    val focusInfo: FocusInfoLogger,
) : RecyclerView.Adapter<ShareAdapter.ShareViewHolder>() {

    companion object {
        const val TAG = "ShareAdapter"

        const val VIEW_TYPE_TEXT = 1
        const val VIEW_TYPE_IMG = 2
        const val VIEW_TYPE_CARD = 3

        private const val DELAY_TIME = 500L

        /**
         * Each holder stores itself under this tag key on its text view, image item view or card
         * view, so callbacks and handleRecycleViewItem can get from a View back to its holder.
         */
        @JvmField
        val TAG_VIEW_HOLDER = R.id.tag_view_holder
        /**
         * Set only on the card view, holding the adapter position at bind time.
         */
        private val TAG_POSITION = R.id.tag_position
    }

    /**
     * Read in TextViewHolder's init, so a later change does not reach holders that already exist.
     */
    private var controller: WindowInsetsControllerCompat? = null
    private var mOnDeleteActionListener: OnDeleteActionListener? = null

    var mIsEditing: Boolean = false

    private var mOnClick: OnIsEditNull? = null

    /**
     * Passes the holder tag of each attached child to l, or null when a child has none, and stops
     * at the first child for which l returns true.
     */
    private fun handleRecycleViewItem(l: (Any?) -> Boolean): Boolean {
        val childCount = recyclerView.childCount
        if (childCount < 0) {
            return false
        }
        for (i in 0..childCount) {
            val childAt = recyclerView.getChildAt(i)
            val viewHolder = childAt?.getTag(TAG_VIEW_HOLDER)
            if (l(viewHolder)) {
                return true
            }
        }
        return false
    }

    /**
     * The lambda always returns false, so the walk visits every attached child and clears focus on
     * each text item.
     */
    fun clearCursorVisible() {
        handleRecycleViewItem { viewHolder ->
            if (viewHolder is TextViewHolder) {
                viewHolder.text.clearFocus()
            }
            false
        }
    }

    /**
     * True only when every item reports isEmpty; an empty list also gives true.
     */
    fun isContentEmpty(): Boolean {
        val empty = datas.all { it.isEmpty() }
        return empty
    }

    fun setOnDeleteActionListener(listener: OnDeleteActionListener?) {
        mOnDeleteActionListener = listener
    }

    fun setOnIsEditNullClick(onClick: OnIsEditNull?) {
        mOnClick = onClick
    }

    fun setWindowInsetsController(controller: WindowInsetsControllerCompat?) {
        this.controller = controller
    }

    /**
     * Only records the new focus; nothing is re-bound here, so the change appears when a holder
     * next runs updateFocus.
     */
    fun updateFocusInfo(position: Int, begin: Int, end: Int) {
        focusInfo.updateInfo(position, begin, end)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    // Data type 1 is an image, 2 a web card, everything else text
    override fun getItemViewType(position: Int): Int {
        return when (datas[position].type) {
            1 -> {
                VIEW_TYPE_IMG
            }
            2 -> {
                VIEW_TYPE_CARD
            }
            else -> {
                VIEW_TYPE_TEXT
            }
        }
    }

    override fun onBindViewHolder(holder: ShareViewHolder, position: Int) {
        holder.bindData(datas[position])
    }

    /**
     * Any unknown view type falls back to the text layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            VIEW_TYPE_TEXT -> {
                TextViewHolder(inflater.inflate(R.layout.item_share_text, parent, false))
            }
            VIEW_TYPE_IMG -> {
                ImgViewHolder(inflater.inflate(R.layout.item_share_img, parent, false))
            }
            VIEW_TYPE_CARD -> {
                CardViewHolder(inflater.inflate(R.layout.web_share_card_layout, parent, false))
            }
            else -> {
                TextViewHolder(inflater.inflate(R.layout.item_share_text, parent, false))
            }
        }
    }

    /**
     * One instance per text holder. It holds the editor only through a weak reference, and every
     * callback returns early once that editor has been collected.
     */
    inner class ShareEditListener(view: RichEditText)
        : OnDeleteActionListener, OnTextClickListener, TextWatcher, OnSelectionChangedListener {

        @JvmField
        val textRef = WeakReference(view)

        /**
         * Returns early while mEnableTextChangeListener is off, as it is while bindData loads
         * text, so loading text neither writes back into the data nor moves the stored selection.
         */
        override fun afterTextChanged(s: Editable) {
            val text = textRef.get() ?: return
            if (!text.mEnableTextChangeListener) {
                return
            }
            val viewHolder = text.getTag(R.id.tag_view_holder)
            if (viewHolder is TextViewHolder) {
                // The item's data now holds the editor's own Editable.
                viewHolder.data.text = s
                // The selection is tracked only for the item that focusInfo marks as focused.
                if (viewHolder.adapterPosition == focusInfo.position) {
                    LogHolder.logger.log(Log.INFO, TAG, "afterTextChanged start:${text.selectionStart} end:${text.selectionEnd}")
                    focusInfo.updateSelection(text.selectionStart, text.selectionEnd)
                }
                // Sent after each edit. For example, deleting the last character of the only
                // non-empty item sends true.
                mOnClick?.onOnIsEditNullClick(isContentEmpty())
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onBackspaceOnStartPosition(view: View) {
            mOnDeleteActionListener?.onBackspaceOnStartPosition(view)
        }

        override fun onSelectionChanged(selectStart: Int, selectEnd: Int) {
            LogHolder.logger.log(Log.DEBUG, TAG, "-----onSelectionChanged $selectStart $selectEnd")
            val text = textRef.get() ?: return
            // Compares text.position, set in bindData from adapterPosition, rather than asking the
            // holder for its position.
            if (text.position == focusInfo.position) {
                focusInfo.updateSelection(selectStart, selectEnd)
            }
        }

        /**
         * If the tapped item is already focused, updateFocus re-applies the stored selection.
         * Otherwise focus moves to this item with a collapsed cursor at the tapped offset. The
         * keyboard is shown in both cases.
         */
        override fun onTextClick(position: Int) {
            val text = textRef.get() ?: return
            val viewHolder = text.getTag(TAG_VIEW_HOLDER)
            if (viewHolder is ShareViewHolder) {
                if (viewHolder.adapterPosition == focusInfo.position) {
                    viewHolder.updateFocus()
                } else {
                    focusInfo.updateInfo(viewHolder.adapterPosition, position, position)
                }
                viewHolder.showSoftInput(true)
            }
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

    /**
     * A single ShareEditListener serves as this editor's delete, click, text-change and selection
     * listener.
     */
    open inner class TextViewHolder(view: View) : ShareViewHolder(view) {
        val text: RichEditText = view.findViewById(R.id.text)

        init {
            val listener = ShareEditListener(text)
            text.setOnAllTextDeletedListener(listener)
            text.setOnTextClickListener(listener)
            text.addTextChangedListener(listener)
            text.setOnSelectionChangedListener(listener)
            text.setWindowInsetsController(controller)
            // When TalkBack is on, a hover acts like a tap, with the offset taken from the hover
            // coordinates. The listener returns false, so the hover event is not consumed.
            text.setOnHoverListener { v, event ->
                if (AccessibilityUtils.isTalkBackAccessibility(v.context)) {
                    val viewHolder = text.getTag(TAG_VIEW_HOLDER)
                    if (viewHolder is ShareViewHolder) {
                        if (viewHolder.adapterPosition == focusInfo.position) {
                            viewHolder.updateFocus()
                        } else {
                            val position: Int = text.getOffsetForPosition(event.x, event.y)

                            focusInfo.updateInfo(viewHolder.adapterPosition, position, position)
                        }
                        viewHolder.showSoftInput(true)
                    }

                }
                return@setOnHoverListener false
            }
        }

        /**
         * The tag is set first so callbacks can find this holder. Change listening stays off while
         * the text is set and focus is applied, then is turned back on.
         */
        override fun bindData(data: ShareData) {
            super.bindData(data)

            text.setTag(TAG_VIEW_HOLDER, this)
            text.setTextChangeListenerEnabled(false)
            text.position = adapterPosition
            text.setRichText(data.text)
            updateFocus()
            text.setTextChangeListenerEnabled(true)
        }

        override fun updateFocus() {
            super.updateFocus()
            text.updateAutoLinkFlag(true, null)
            // The position is -1 (no position) when the holder has no current adapter position.
            // The cursor is hidden, and focus is cleared only when the selection is collapsed, so
            // a selected range keeps focus.
            if (adapterPosition == -1) {
                text.isCursorVisible = false
                if (!text.hasFocus() || text.selectionStart != text.selectionEnd) {
                    return
                }
                text.clearFocus()
                return
            }

            if (focusInfo.position != adapterPosition) {
                text.isCursorVisible = false
                if (!text.hasFocus() || text.selectionStart != text.selectionEnd) {
                    return
                }
                text.clearFocus()
            } else {
                val edtTextSize = text.length()
                val focusStart = focusInfo.start
                val focusEnd = focusInfo.end
                // Text length 10 with focus 3..5 selects 3..5. Focus 4..12 has an end past the
                // text, so the cursor goes to 10. Start -1 with end 5 matches neither branch, and
                // the selection is left as it was.
                if (focusStart in 0..edtTextSize && focusEnd in 0..edtTextSize) {
                    text.setSelection(focusInfo.start, focusInfo.end)
                } else if (edtTextSize < focusInfo.end) {
                    text.setSelection(edtTextSize)
                }

                text.requestFocus()
                text.isCursorVisible = true
                showSoftInput()
            }
        }

        /**
         * The showSoft argument is not read: the keyboard is always requested, and 500 ms later
         * focus and the cursor are requested again through requestTextFocus.
         */
        override fun showSoftInput(showSoft: Boolean) {
            LogHolder.logger.log(Log.DEBUG, "FocusInfo", "focusInfo showSoftInput")
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(text, 0)
            text.postDelayed({ requestTextFocus(this@TextViewHolder) }, DELAY_TIME)
        }
    }

    /**
     * data is assigned in bindData, so reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    open inner class ShareViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        lateinit var data: ShareData

        open fun bindData(data: ShareData) {
            this.data = data
        }

        open fun updateFocus() {

        }

        open fun showSoftInput(showSoft: Boolean = false) {
        }
    }

    inner class ImgViewHolder(view: View) : ShareViewHolder(view) {
        val img: ImageView = view.findViewById(R.id.img)

        /**
         * The load is posted to the image view's queue. Clearing the shared target first cancels
         * any request still running for a bitmap from an earlier bind of this recycled holder.
         */
        override fun bindData(data: ShareData) {
            super.bindData(data)

            view.setTag(TAG_VIEW_HOLDER, this)

            img.post {
                if (context.isAvailableForGlide()) {
                    Glide.with(context).clear(customTarget)
                    Glide.with(context).asBitmap().load(data.img).into(customTarget)
                }
            }
        }

        /**
         * Scales the view height to keep the bitmap's aspect ratio at the view's current width,
         * using integer division. For example, an 800x600 bitmap in a 400 px wide view gives
         * 600*400/800 = 300.
         */
        private val customTarget = object : CustomTarget<Bitmap>() {
            private val refImageView = WeakReference(img)

            override fun onLoadCleared(placeholder: Drawable?) {

            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                if (Objects.isNull(resource)) {
                    return
                }
                val imageView = refImageView.get() ?: return
                val bmpWidth = resource.width
                val bmpHeight = resource.height
                LogHolder.logger.log(Log.DEBUG, TAG, "bmpWidth:$bmpWidth, bmpHeight: $bmpHeight")
                val maxFloat = imageView.layoutParams
                val extendHeight = bmpHeight * img.width / bmpWidth
                LogHolder.logger.log(Log.DEBUG, TAG, "img.width:${img.width}")
                maxFloat.height = extendHeight
                imageView.layoutParams = maxFloat
                LogHolder.logger.log(Log.DEBUG, TAG, "extendHeight:$extendHeight")
                imageView.setImageBitmap(resource)
            }
        }
    }

    inner class CardViewHolder(view: View) : ShareViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        private val url: TextView = view.findViewById(R.id.url)
        private val cover: ImageView = view.findViewById(R.id.cover_image)
        private val itemWebCard: View = view.findViewById(R.id.item_web_card)

        /**
         * A title, URL or icon is applied only when it is non-empty. Otherwise the recycled view
         * keeps what an earlier bind set. The icon is skipped when glideWithAvailable returns
         * null.
         */
        override fun bindData(data: ShareData) {
            super.bindData(data)
            itemWebCard.setTag(TAG_VIEW_HOLDER, this)
            itemWebCard.setTag(TAG_POSITION, adapterPosition)
            if (data.dataResult != null) {
                val cardResult = data.dataResult!!
                if (!TextUtils.isEmpty(cardResult.title)) {
                    title.text = cardResult.title
                }
                if (!TextUtils.isEmpty(cardResult.url)) {
                    url.text = cardResult.url
                }
                if (!TextUtils.isEmpty(cardResult.iconUrl)) {
                    val context = title.context
                    context.glideWithAvailable()?.load(cardResult.iconUrl)?.into(cover)
                }
            }
        }
    }

    /**
     * Receives the emptiness of the whole list after each accepted text edit.
     */
    interface OnIsEditNull {
        fun onOnIsEditNullClick(isEmpty: Boolean)
    }

}

/**
 * Runs from the delayed post in showSoftInput. It focuses the editor and shows its cursor without
 * checking focusInfo again.
 */
private fun requestTextFocus(viewHolder: ShareAdapter.TextViewHolder) {
    viewHolder.text.requestFocus()
    viewHolder.text.isCursorVisible = true
}
