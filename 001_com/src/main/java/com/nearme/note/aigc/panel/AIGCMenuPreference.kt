/*
 * A jump-style preference row for an AIGC panel that restyles its row on every bind, after the
 * base class has bound it. It tints the card background when the row supports it, sets the title
 * to a fixed size and a weight-400 typeface, and sets an end margin on the icon container. The
 * typeface is built once, from the first bound title, and then reused by later binds.
 */
package com.nearme.note.aigc.panel

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.preference.COUICustomListSelectedLinearLayout
import com.garberex.appcompat.preference.COUIJumpPreference
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers

class AIGCMenuPreference : COUIJumpPreference {

    /**
     * Null until the first bind creates it through createTypeFaceIfNeed; it then lasts for the
     * life of this preference.
     */
    private var fontWeight400: Typeface? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.itemView.let {
            // The tint applies only when the item view is also a COUICardListSelectedItemLayout;
            // otherwise the as? cast yields null and nothing is tinted or logged.
            if (it is COUICustomListSelectedLinearLayout) {
                (it as? COUICardListSelectedItemLayout)?.refreshCardBg(
                    context.getColor(R.color.aigc_panle_item_bg_color)
                )
            } else {
                NoteLoggers.untitledLogger.error(TAG, "error, item view not support ")
            }
        }

        val title = holder.itemView.findViewById<TextView>(android.R.id.title)
        // TextView.setTextSize(float) reads the value as scaled pixels, so 14f gives 14sp.
        title.textSize = TITLE_TEXT_SIZE
        // This must run before the assignment below, so that the first bind sets a real typeface
        // rather than null.
        createTypeFaceIfNeed(title)
        title.typeface = fontWeight400

        val icon = holder.itemView.findViewById<FrameLayout>(R.id.img_layout)
        val layoutParams = icon.layoutParams
        // Reassigning layoutParams after the change makes the view request a new layout with the
        // 8dp end margin.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.marginEnd = icon.context.resources.getDimensionPixelSize(R.dimen.dp_8)
            icon.layoutParams = layoutParams
        }
    }

    /**
     * Later changes to the title's base typeface are ignored, because the cached value is built
     * only from the typeface the title has at the first bind.
     */
    private fun createTypeFaceIfNeed(title: TextView) {
        if (fontWeight400 == null) {
            fontWeight400 = Typeface.create(title.typeface, TITLE_FONT_WEIGHT, false)
        }
    }

    companion object {
        const val TAG = "AIGCMenuPreference"

        private const val TITLE_FONT_WEIGHT: Int = 400

        private const val TITLE_TEXT_SIZE: Float = 14.0f
    }

    constructor(context: Context?) : super(context, null)

    constructor(context: Context?, attrs: AttributeSet) : super(
        context, attrs, R.attr.couiJumpPreferenceStyle
    )

    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr, R.style.Preference_COUI_COUIJumpPreference)

    constructor(
        context: Context?, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

}
