/*
 * A preference whose layout holds two side-by-side sub-items, composition and adjust. On each
 * bind, each sub-item found gets its title, its icon, vertical orientation and a tinted
 * background. Its click forwards a new, detached Preference to the stored listener, keyed with an
 * action string. The overridden setter keeps the listener here instead of in the base class.
 * Because the listener is read at click time, setting it after a bind still takes effect. Every
 * constructor replaces the layout with the two-item layout.
 */
package com.nearme.note.aigc.panel

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUICustomListSelectedLinearLayout
import com.garberex.appcompat.preference.COUIJumpPreference
import com.ixlalor.note.R

class AIGCTwoMenuPreference : COUIJumpPreference {


    /**
     * Written only by the overridden setOnPreferenceClickListener, so the base class's own click
     * listener stays unset.
     */
    internal var preferenceClickListener: Preference.OnPreferenceClickListener? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // If the layout lacks this sub-item, the nullable lookup skips the whole block. The title
        // and icon lookups use ids from androidx.media's R class.
        holder.itemView.findViewById<COUICustomListSelectedLinearLayout?>(R.id.layout_composition)
            ?.let {
                it.findViewById<TextView>(androidx.media.R.id.title)?.apply {
                    setText(R.string.aigc_composition)
                }
                it.findViewById<ImageView>(androidx.media.R.id.icon)?.apply {
                    setImageResource(R.drawable.icon_preference_aigc_composition)
                }
                it.setOnClickListener {
                    // A fresh Preference is made on each click only to carry the key. The listener
                    // tells the two actions apart by comparing it with action_composition or
                    // action_organise.
                    preferenceClickListener?.onPreferenceClick(Preference(context).apply {
                        key = context.getString(R.string.action_composition)
                    })
                }
                // 1 is LinearLayout.VERTICAL, so the icon sits above the title.
                it.orientation = 1
                it.refreshCardBg(context.getColor(R.color.aigc_panle_item_bg_color))
            }

        holder.itemView.findViewById<COUICustomListSelectedLinearLayout?>(R.id.layout_adjust)?.let {
            it.findViewById<TextView>(androidx.media.R.id.title)?.apply {
                setText(R.string.aigc_adjust)
            }
            it.findViewById<ImageView>(androidx.media.R.id.icon)?.apply {
                setImageResource(R.drawable.icon_preference_aigc_organise)
            }
            it.setOnClickListener {
                preferenceClickListener?.onPreferenceClick(Preference(context).apply {
                    key = context.getString(R.string.action_organise)
                })
            }
            it.orientation = 1
            it.refreshCardBg(context.getColor(R.color.aigc_panle_item_bg_color))
        }

    }
    /**
     * super is not called, so the listener is used only by the two sub-item click handlers above.
     */
    override fun setOnPreferenceClickListener(listener: Preference.OnPreferenceClickListener?) {
        preferenceClickListener = listener;
    }

    /**
     * Assigned after super returns, so it overrides any layout set by the style or attributes.
     */
    constructor(context: Context?) : super(context, null) {
        layoutResource = R.layout.layout_head_two_preference
    }

    constructor(context: Context?, attrs: AttributeSet) : super(
        context, attrs, R.attr.couiJumpPreferenceStyle
    ) {
        layoutResource = R.layout.layout_head_two_preference
    }

    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr, R.style.Preference_COUI_COUIJumpPreference) {
        layoutResource = R.layout.layout_head_two_preference
    }

    constructor(
        context: Context?, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        layoutResource = R.layout.layout_head_two_preference
    }

    companion object {
        const val TAG = "AIGCHalfMenuPreference"
    }
}
