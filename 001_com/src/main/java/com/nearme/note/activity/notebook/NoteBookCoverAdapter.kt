/*
 * Shows a list of notebook cover resource names as tappable images. The item at selectedPosition
 * draws its selected marker, and a tap reports the adapter position through onItemClickListener.
 * onCreateViewHolder reads the spacing dimensions and stores them in fields, and onBindViewHolder
 * then applies them. The first cover of each CoverCatalog category gets a wider start margin and a
 * visible category label. The last item also gets an end margin.
 */
package com.nearme.note.activity.notebook

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nearme.note.activity.list.DrawerCoverImageView
import com.nearme.note.util.DensityHelper
import com.nearme.note.util.ResourceUtils
import com.nearme.note.view.PressFeedbackHelper
import com.oplus.note.notebook.internal.CoverCatalog
import com.ixlalor.note.R

class NoteBookCoverAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Cover resource names in display order. An index here is the value sent to the click listener
     * and compared with selectedPosition.
     */
    private val mCoverResList = ArrayList<String>()
    private var mMarginStart = 0
    private var mImageViewMarginStart = 0
    private var mItemCornerOffset = 0
    private var mNoteBookTypeMarginStart = 0
    private var mFirstItemMarginStart = 0
    /**
     * A value of -1 matches no position, so no item is drawn as selected. A change only shows on
     * items that are bound afterwards.
     */
    var selectedPosition = -1
    var onItemClickListener: ((Int) -> Unit)? = null

    override fun getItemCount(): Int {
        return mCoverResList.size
    }

    /**
     * Replaces the whole list without calling any notify method, so the caller must refresh the
     * adapter afterwards.
     */
    fun initCoverResList(coverResList: List<String>) {
        mCoverResList.clear()
        mCoverResList.addAll(coverResList)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val resName = mCoverResList[position]
        val resId =
            ResourceUtils.getResIdByResName(resName)
        val viewHolder = holder as DefaultViewHolder
        val imgView: DrawerCoverImageView? = viewHolder.imgView
        val frameLayout: FrameLayout? = viewHolder.frameLayout
        // Cover numbers in the description start at 1, so position 0 is described with the
        // argument 1.
        val description = imgView?.context?.getString(
            R.string.note_notebook_cover,
            position + 1
        )
        // A name that resolves to 0 is skipped, and no image resource is set for that position.
        if (resId != 0 && imgView != null) {
            imgView.setImageResource(resId)
        }
        (imgView?.getLayoutParams() as MarginLayoutParams).setMarginStart(
            mImageViewMarginStart
        )
        // Assigns the same params object back so the view applies the changed start margin.
        imgView?.setLayoutParams(imgView.getLayoutParams())
        viewHolder.imgView?.drawSelectedDrawable = position == selectedPosition
        // The item's own margins set its spacing, and NoteBookItemDecoration then adds its
        // negative offsets on top.
        val lp = holder.itemView.layoutParams as MarginLayoutParams
        val textView: TextView? = viewHolder.coverTypeView
        val context: Context? = textView?.context
        // Position 0 always uses the first-item margin. It shows a label only when it is the first
        // pure-color cover, and otherwise the label keeps its previous visibility.
        if (position == 0) {
            lp.setMarginStart(mFirstItemMarginStart)
            lp.setMarginEnd(0)
            if (resName == CoverCatalog.pureColorCovers[0]) {
                viewHolder.coverTypeView?.text =
                    context?.getString(R.string.note_book_pure_color)
                viewHolder.coverTypeView?.visibility = View.VISIBLE
            }
        } else if (position == getItemCount() - 1) {
            // The last item gets equal start and end margins, and its label is hidden even if it
            // begins a category. A one-item list never reaches this branch because position 0 is
            // handled first.
            lp.setMarginStart(mMarginStart)
            lp.setMarginEnd(mMarginStart)
            // INVISIBLE rather than GONE keeps the label's space, so the cover images stay at the
            // same height in every item.
            viewHolder.coverTypeView?.visibility = View.INVISIBLE
        } else {
            // The first cover of each category shows the category label
            if (resName == CoverCatalog.pureColorCovers[0]) {
                // A category start gets mNoteBookTypeMarginStart in place of mMarginStart, which
                // leaves a wider gap before the new group.
                lp.setMarginStart(mNoteBookTypeMarginStart)
                lp.setMarginEnd(0)
                viewHolder.coverTypeView?.text =
                    context?.getString(R.string.note_book_pure_color)
                viewHolder.coverTypeView?.visibility = View.VISIBLE
            } else if (resName == CoverCatalog.gradientCovers[0]) {
                lp.setMarginStart(mNoteBookTypeMarginStart)
                lp.setMarginEnd(0)
                viewHolder.coverTypeView?.text =
                    context?.getString(R.string.note_book_gradient)
                viewHolder.coverTypeView?.visibility = View.VISIBLE
            } else if (resName == CoverCatalog.graphicalCovers[0]) {
                lp.setMarginStart(mNoteBookTypeMarginStart)
                lp.setMarginEnd(0)
                viewHolder.coverTypeView?.text =
                    context?.getString(R.string.note_book_graphical)
                viewHolder.coverTypeView?.visibility = View.VISIBLE
            } else if (resName == CoverCatalog.illustrationCovers[0]) {
                lp.setMarginStart(mNoteBookTypeMarginStart)
                lp.setMarginEnd(0)
                viewHolder.coverTypeView?.text =
                    context?.getString(R.string.note_book_illustration)
                viewHolder.coverTypeView?.visibility = View.VISIBLE
            } else {
                // This is a plain cover inside a category. Its label is hidden so that a recycled
                // holder does not keep another category's text.
                lp.setMarginStart(mMarginStart)
                lp.setMarginEnd(0)
                viewHolder.coverTypeView?.visibility = View.INVISIBLE
            }
        }
        // The lambda captures the position given to this bind, and it is replaced on every rebind.
        viewHolder.imgView?.setOnClickListener {
            onItemClickListener?.invoke(position)
        }
        frameLayout?.setContentDescription(description)
    }

    /**
     * These fields are overwritten each time a holder is created, and every later bind uses the
     * latest values.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mMarginStart = parent.context.resources.getDimensionPixelOffset(
            R.dimen.book_cover_item_margin_start
        )
        mImageViewMarginStart =
            DensityHelper.getDefaultConfigDimension(R.dimen.book_cover_item_imageview_margin)
        mItemCornerOffset =
            DensityHelper.getDefaultConfigDimension(R.dimen.drawer_notebook_cover_offset_start)
        mNoteBookTypeMarginStart = DensityHelper.getDefaultConfigDimension(
            R.dimen.notebook_item_type_margin_start
        )
        mFirstItemMarginStart = parent.context.resources.getDimensionPixelOffset(
            R.dimen.book_cover_first_item_margin_start
        )
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_note_book, parent, false)
        return DefaultViewHolder(view)
    }

    /**
     * Each item's id equals its position, so the same cover gets a different id after the list is
     * reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class DefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgView: DrawerCoverImageView? =
            itemView.findViewById<View>(R.id.cover_image) as DrawerCoverImageView?
        val frameLayout: FrameLayout? =
            itemView.findViewById<View>(R.id.book_cover_item) as FrameLayout?
        val coverTypeView: TextView? = itemView.findViewById(R.id.cover_type)
        /**
         * Press feedback is created only when the image view exists, because it is built around
         * that view.
         */
        private val mPressFeedbackHelper: PressFeedbackHelper? = imgView?.let {
            PressFeedbackHelper(
                it, false
            )
        }

        /**
         * The base scale is 1.0 and the frame layout is the animation target, so the whole item
         * frame is scaled when pressed.
         */
        init {
            initViewSize()
            if (mPressFeedbackHelper != null) {
                mPressFeedbackHelper.setBaseScale(1.0f)
            }
            if (frameLayout != null && mPressFeedbackHelper != null) {
                mPressFeedbackHelper.setAnimationTarget(frameLayout)
            }
            imgView?.drawSelectedDrawable = false
        }

        /**
         * Sets the fixed cover width and height. The label's bottom and start margins are set only
         * when its params are MarginLayoutParams.
         */
        private fun initViewSize() {
            val width =
                DensityHelper.getDefaultConfigDimension(R.dimen.notebook_item_cover_width)
            val height =
                DensityHelper.getDefaultConfigDimension(R.dimen.notebook_item_cover_height)
            val bottomMargin =
                DensityHelper.getDefaultConfigDimension(R.dimen.notebook_type_margin_bottom)
            var imgParams = this.imgView?.getLayoutParams() as MarginLayoutParams
            imgParams.width = width
            imgParams.height = height
            val params = this.coverTypeView?.getLayoutParams()
            var lp: MarginLayoutParams? = null
            if (params is MarginLayoutParams) {
                lp = params
            }
            lp?.bottomMargin = bottomMargin
            lp?.setMarginStart(
                DensityHelper.getDefaultConfigDimension(
                    R.dimen.notebook_type_margin_start
                )
            )
        }
    }
}
