/*
 * A preference category whose bound row height is set to the dp_12 dimension on every bind, after
 * the base class has bound it.
 */
package com.nearme.note.aigc.panel

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.ixlalor.note.R

class AIGCPreferenceCategory : COUIPreferenceCategory {

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.itemView.run {
            // this@ is needed because inside run, a bare context would resolve to the item view's
            // context.
            layoutParams.height = this@AIGCPreferenceCategory.context.resources.getDimensionPixelSize(R.dimen.dp_12)
        }
    }

    constructor(context: Context?): super(context, null) {

    }
    constructor(context: Context?, attrs: AttributeSet): super(context, attrs) {

    }
}
