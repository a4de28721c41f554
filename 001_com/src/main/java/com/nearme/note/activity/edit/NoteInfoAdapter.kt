/*
 * Declares a list adapter that also serves as click, scroll, link-click, recycler and clip-data
 * callback, with two nested holders for editing state. As shown, it reports zero items, returns
 * null views and its callbacks do nothing, so the working parts are FocusInfo and ViewHolder.
 * FocusInfo keeps the focused list position, the cursor range, the y of the user's last tap and
 * the focused text element, and it can be written to a Parcel and rebuilt from one. ViewHolder
 * maps its view type to the editable view it holds.
 */
package com.nearme.note.activity.edit

import android.net.Uri
import android.os.BadParcelableException
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.TextView
import com.nearme.note.data.NoteAttribute
import com.nearme.note.editor.OplusRichEditText
import com.nearme.note.view.NoteEditImageView
import com.nearme.note.view.OplusNoteEditText
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers

class NoteInfoAdapter : BaseAdapter(), View.OnClickListener, AbsListView.OnScrollListener,
    OplusNoteEditText.OnSuperLinkClickListener, AbsListView.RecyclerListener, ClipDataParseCallback {
    /**
     * BaseAdapter needs every value from getItemViewType to lie in 0 until this count; the type
     * constants here run from 0 to 5, inside the 6.
     */
    override fun getViewTypeCount(): Int {
        return VIEW_TYPE_COUNT
    }

    override fun getItemViewType(position: Int): Int {
        return VIEW_TYPE_OTHER
    }

    override fun getCount(): Int {
        return 0
    }

    override fun getItem(position: Int): Any {
        return 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        return null
    }

    override suspend fun insertClipDataPic(
        type: Int,
        uri: Uri?,
        isMulti: Boolean,
        event: DragEvent?,
        isTargetTitle: Boolean,
        isFromBitchImageFinal: Boolean
    ) {
    }

    override fun onMovedToScrapHeap(view: View) {
    }

    override fun onClick(v: View) {
    }

    override fun showToastNoteReachMaximumImageNumber() {
    }

    override fun onSuperLinkClick(
        type: Enum<*>?,
        superLink: String
    ) {
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
    }

    override fun insertClipDataText(text: CharSequence?) {
    }

    fun notifyLastViewCalculationHeight() {
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
    }

    fun selectTitle(isTitleView: Boolean) {
    }

    fun showFocusChildCursorIfInScreen(view: AbsListView?) {
    }

    /**
     * type is fixed at construction and picks which edit view getEditView returns.
     */
    class ViewHolder(var type: Int) {
        private var mEditTextView: OplusRichEditText? = null
        private var mTitleTextView: OplusRichEditText? = null
        private var mImageView: NoteEditImageView? = null
        var position = 0
        private var mTextView: TextView? = null

        fun equalsPosition(position: Int): Boolean {
            return this.position == position
        }

        /**
         * Title and text holders return their own rich edit view; image, hint and other types
         * return null.
         */
        fun getEditView(): OplusRichEditText? = when (type) {
            VIEW_TYPE_TITLE -> mTitleTextView
            VIEW_TYPE_TEXT -> mEditTextView
            else -> null
        }
    }

    private val focusInfo = FocusInfo()

    fun getFocusInfo(): FocusInfo {
        return focusInfo
    }

    /**
     * Setters are private, so outside code can read the fields, but only the parcel constructor
     * and clearUserClickPosY change them.
     */
    class FocusInfo : Parcelable {
        constructor()

        /**
         * -1 is the default until a position is restored from a Parcel.
         */
        var positionInList = -1
            private set
        var cursorStart = 0
        private set

        var userClickPosY = -1
            private set
        private var cursorEnd = 0
        private var textAttribute: NoteAttribute.TextAttribute? = null

        fun getTextAttribute(): NoteAttribute.TextAttribute? {
            return textAttribute
        }

        private fun setTextAttribute(ele: NoteAttribute.TextAttribute?) {
            textAttribute = ele
        }

        private fun setCursorPos(startPos: Int, endPos: Int) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "FocusInfo", "setCursorPos $startPos,$endPos")
            cursorStart = startPos
            cursorEnd = endPos
        }

        fun clearUserClickPosY() {
            userClickPosY = -1
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Field order here must match the private Parcel constructor exactly; reordering one side
         * would read cursor values into the wrong fields.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(cursorStart)
            dest.writeInt(cursorEnd)
            dest.writeInt(positionInList)
            dest.writeInt(userClickPosY)
            dest.writeParcelable(textAttribute, flags)
        }

        override fun toString(): String {
            return "PositionInList: $positionInList, CursorPosition: $cursorStart, CursorEnd: $cursorEnd, UserClickPosY: $userClickPosY"
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FocusInfo> = object : Parcelable.Creator<FocusInfo> {
                override fun createFromParcel(parcel: Parcel): FocusInfo {
                    return FocusInfo(parcel)
                }

                override fun newArray(size: Int): Array<FocusInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }

        private constructor(parcel: Parcel) : this() {
            // If reading throws BadParcelableException, fields read before the failure keep their
            // values, the rest stay at their defaults, and the error is only logged.
            try {
                cursorStart = parcel.readInt()
                cursorEnd = parcel.readInt()
                positionInList = parcel.readInt()
                userClickPosY = parcel.readInt()
                // Passing TextAttribute's class loader lets the framework find that class when
                // unparcelling.
                textAttribute = parcel.readParcelable(NoteAttribute.TextAttribute::class.java.classLoader)
            } catch (e: BadParcelableException) {
                NoteLoggers.untitledLogger.e("NoteInfoAdapter", "FocusInfo parcel error = ${e.message}")
            }
        }
    }

    fun interface OnTextLimitListener {
        fun onReachTextLimit()
    }

    companion object {
        private const val VIEW_TYPE_COUNT = 6

        private const val TAG = "NoteInfoAdapter"
        const val VIEW_TYPE_TITLE = 5
        const val VIEW_TYPE_HINT = 3
        @JvmField
        val TAG_VIEW_HOLDER: Int = R.id.tag_view_holder
        const val VIEW_TYPE_TEXT: Int = 0
        const val VIEW_TYPE_IMAGE: Int = 1

        const val VIEW_TYPE_OTHER: Int = 2

        const val INDEX_TITLE: Int = 0
        const val INDEX_CONTENT: Int = 1

        const val DRAG_PICTURE: Int = 1
    }
}
