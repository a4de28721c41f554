package com.nearme.note.activity.richedit.mark

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bumptech.glide.Glide
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.nearme.note.util.filesDirAbsolutePath
import com.ixlalor.note.R
import com.oplus.note.data.ThirdLogAIMark
import com.oplus.note.data.ThirdLogMark
import com.oplus.note.data.ThirdLogPicMark

/**
 * Binds marks to rows. Picture marks load a thumbnail from the app files dir, and AI marks show an
 * extra badge icon.
 */
class MarkListAdapter(
    private val context: Context,
    private val fragment: MarkListPanelFragment,
    private val thirdLogMarkList: List<ThirdLogMark>
) : RecyclerView.Adapter<MarkListAdapter.MyViewHolder>() {

    /**
     * White tint for the mark icon. A null value would leave the drawable untinted.
     */
    private var markColor: Int? = COUIContextUtil.getColor(context, R.color.coui_color_white)

    var mOnItemClickListener: ((ThirdLogMark) -> Unit)? = null

    companion object {
        /** The click on a mark's more button: opens the mark's menu at the button. */
        @JvmStatic
        fun onMenuClick(adapter: MarkListAdapter, mark: ThirdLogMark, view: View?) {
            adapter.fragment.showMenuPop(view!!, mark)
        }
    }

    override fun getItemCount(): Int {
        return thirdLogMarkList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        val thirdLogMark = thirdLogMarkList[position]
        myViewHolder.data = thirdLogMark
        myViewHolder.mTextMarkTime.text = thirdLogMark.showTime
        myViewHolder.mTextMark.text = fragment.getContent(thirdLogMark)
        if (thirdLogMark is ThirdLogPicMark) {
            val appPrivatePath = context.filesDirAbsolutePath()
            // The thumbnail path is <filesDir>/<richNoteId>/<markId>_thumb.png. For example, note
            // "n1" with mark "m2" gives <filesDir>/n1/m2_thumb.png. A null view model puts "null"
            // into the path.
            val picPath = "$appPrivatePath/${fragment.mViewModel?.richNoteId}/${thirdLogMark.id}" +
                    "_thumb.png"
            // The visibility is set in both branches because recycled holders may carry the state
            // of an earlier picture row.
            myViewHolder.mImageView.visibility = View.VISIBLE
            Glide.with(context).load(picPath).centerCrop().error(R.drawable.file_not_exist).into(myViewHolder.mImageView)
        } else {
            myViewHolder.mImageView.visibility = View.GONE
        }
        setContentDiscriptForPlayButton(myViewHolder.mTextMark)
        // A new drawable is created on each bind, so the tint applies only to this row and is not
        // shared.
        val markDrawable = VectorDrawableCompat.create(context.resources, R.drawable.speech_mark_dialog, null)
        markColor?.let {
            markDrawable?.setTint(it)
        }
        markDrawable?.let {
            myViewHolder.mIvMark.setImageDrawable(it)
        }

        // This is set on every bind so a recycled AI row does not keep its badge.
        myViewHolder.mIvMarkAI.visibility = if (thirdLogMark is ThirdLogAIMark) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The listeners are replaced on each bind, so they always capture the mark currently at
        // this position and not a recycled one.
        myViewHolder.mBtnMenuMore.setOnClickListener { onMenuClick(this, thirdLogMark, it) }
        myViewHolder.mMarkItemLayout.setOnClickListener {
            mOnItemClickListener?.invoke(thirdLogMark)
        }
    }

    /**
     * Called when RecyclerView needs a new [ViewHolder] of the given type to represent
     * an item.
     *
     *
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     *
     *
     * The new ViewHolder will be used to display items of the adapter using
     * [.onBindViewHolder]. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary [View.findViewById] calls.
     *
     * @param viewGroup The ViewGroup into which the new View will be added after it is bound to
     * an adapter position.
     * @param i         The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see .getItemViewType
     * @see .onBindViewHolder
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        val inflate: View =
            LayoutInflater.from(context).inflate(R.layout.item_mark_list, viewGroup, false)
        return MyViewHolder(inflate)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var data: ThirdLogMark? = null
        var mTextMark: TextView = itemView.findViewById(R.id.text_mark_description)
        var mTextMarkTime: TextView = itemView.findViewById(R.id.text_mark_time)
        var mBtnMenuMore: ImageButton = itemView.findViewById(R.id.btn_menu_more)
        var mIvMark: ImageView = itemView.findViewById(R.id.iv_mark)
        var mIvMarkAI: ImageView = itemView.findViewById(R.id.iv_mark_ai)
        /**
         * The row root is a ClickScaleCardView. Clicks on it go to mOnItemClickListener, while the
         * menu button has its own listener.
         */
        var mMarkItemLayout: ClickScaleCardView = itemView.findViewById(R.id.mark_item_layout)
        var mImageView: ImageView = itemView.findViewById(R.id.imageView)
    }

    /**
     * Makes accessibility services announce the description text as a button.
     */
    private fun setContentDiscriptForPlayButton(markView: View) {
        markView.accessibilityDelegate = (object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                view: View,
                accessibilityNodeInfo: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo)
                accessibilityNodeInfo.className = Button::class.java.name
            }

            override fun sendAccessibilityEvent(host: View, eventType: Int) {
                super.sendAccessibilityEvent(host, eventType)
            }
        })
    }
}
