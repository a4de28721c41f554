/*
 * Looks up every view of a note row once, when the holder is built, so binding never searches the
 * tree again; requireViewById throws if an id is absent, so a layout lacking one fails at creation
 * instead of at bind time. List and grid modes each have their own checkbox and press view, and
 * getItemPressAnimView picks the press view for the mode the caller names. The divider can be
 * reached only through showDivider, and the @JvmField fields let Java adapters read and write the
 * bound note's values directly, without getters.
 */
package com.nearme.note.activity.list

import android.graphics.Bitmap
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.nearme.note.view.TextViewSnippet
import com.oplus.note.view.PressAnimView

/**
 * Holder of one note row of the note lists (grid and list modes), the search list and the share list.
 * The views come from layout note_item_content; the plain fields keep the bound note's values for
 * the adapters' later lookups (selection, drag, skin).
 */
class NoteViewHolder(itemView: View, @JvmField val copy: Boolean, @JvmField val needSelect: Boolean) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Each lookup below runs in the constructor, in declaration order, so all of these views are
     * non-null from the first bind onward.
     */
    @JvmField val mRoot: ConstraintLayout = itemView.requireViewById<ConstraintLayout>(R.id.note_item_root)
    @JvmField val mNoteContentContainer: View = itemView.requireViewById<View>(R.id.note_content_container)
    @JvmField val mTextTitle: TextViewSnippet = itemView.requireViewById<TextViewSnippet>(R.id.note_item_title)
    @JvmField val mTextContent: TextViewSnippet = itemView.requireViewById<TextViewSnippet>(R.id.note_item_content)
    @JvmField val mNoteImageView: ImageView = itemView.requireViewById<ImageView>(R.id.note_image)
    @JvmField val mGridImageView: ImageView = itemView.requireViewById<ImageView>(R.id.note_grid_image)
    @JvmField val mDateContainer: View = itemView.requireViewById<View>(R.id.date_and_folder_container)
    @JvmField val mListDate: TextView = itemView.requireViewById<TextView>(R.id.note_item_date)
    @JvmField val folderDivider: TextView = itemView.requireViewById<TextView>(R.id.note_item_folder_divider)
    @JvmField val mFolderTv: TextView = itemView.requireViewById<TextView>(R.id.note_item_folder)
    @JvmField val mRemindContainer: View = itemView.requireViewById<View>(R.id.note_item_remind_container)
    @JvmField val mRemindIconView: ImageView = itemView.requireViewById<ImageView>(R.id.note_item_remind_icon)
    @JvmField val mRemindTimeView: TextView = itemView.requireViewById<TextView>(R.id.note_item_remind_time)
    @JvmField val mToppedView: ImageView = itemView.requireViewById<ImageView>(R.id.note_item_topped)
    @JvmField val mNoteAiCreate: ImageView = itemView.requireViewById<ImageView>(R.id.note_item_ai_create)
    @JvmField val mNoteHasFileView: ImageView = itemView.requireViewById<ImageView>(R.id.note_item_has_file)
    @JvmField val mNotePaintNote: ImageView = itemView.requireViewById<ImageView>(R.id.iv_paint_note)
    /**
     * One checkbox per display mode, like the two press views, plus a separate radio button; the
     * holder never changes their visibility itself, so whoever binds the row decides which one
     * shows.
     */
    @JvmField val mListCheckbox: CheckBox = itemView.requireViewById<CheckBox>(R.id.note_item_list_checkbox)
    @JvmField val mGridCheckbox: CheckBox = itemView.requireViewById<CheckBox>(R.id.note_item_grid_checkbox)
    @JvmField val mRadioButton: RadioButton = itemView.requireViewById<RadioButton>(R.id.note_item_radio)
    /**
     * Private, so the only thing callers can change on it is its visibility, through showDivider.
     */
    private val mDivider: View = itemView.requireViewById<View>(R.id.note_item_divider)
    /** The pressable background of the row in list mode and in grid mode (layout note_item_content). */
    @JvmField val pressAnimViewList: PressAnimView = itemView.requireViewById<PressAnimView>(R.id.item_press_view_list)
    @JvmField val pressAnimViewGrid: PressAnimView = itemView.requireViewById<PressAnimView>(R.id.item_press_view_grid)

    /** A document thumbnail decoded for the row, recycled when the row is recycled. */
    @JvmField var mDocThumb: Bitmap? = null

    /**
     * Until the first bind these hold null, 0 or false, so a lookup on a holder that was never
     * bound sees those defaults and not a note's values.
     */
    @JvmField var mGuid: String? = null
    @JvmField var mTitle: String? = null
    @JvmField var mContent: String? = null
    @JvmField var mThumbContent: String? = null
    @JvmField var mOptions: String? = null
    @JvmField var mNoteSkin: String? = null
    @JvmField var mFolder: String? = null
    @JvmField var mFolderGuid: String? = null
    @JvmField var folderGuid: String? = null
    @JvmField var mUpdateTime: Long = 0
    @JvmField var mAlarmTime: Long = 0
    @JvmField var mTopped: Long = 0
    @JvmField var mState: Int = 0
    @JvmField var mType: Int = 0
    @JvmField var mHasPicture = false
    @JvmField var mIsPictureNote = false
    @JvmField var mIsCoverPictureNote = false
    @JvmField var mIsEditMode = false

    /**
     * isGrid true gives the view from item_press_view_grid and false the one from
     * item_press_view_list; both are looked up in every holder, so the result is never null.
     */
    fun getItemPressAnimView(isGrid: Boolean): PressAnimView = if (isGrid) pressAnimViewGrid else pressAnimViewList

    fun showDivider(show: Boolean) {
        // GONE rather than INVISIBLE, so a hidden divider takes no room in the row's layout.
        mDivider.visibility = if (show) View.VISIBLE else View.GONE
    }
}
