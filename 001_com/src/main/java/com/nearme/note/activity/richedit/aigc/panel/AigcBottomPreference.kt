/*
 * A Preference that only swaps in its own layout resource.
 */
package com.nearme.note.activity.richedit.aigc.panel

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import com.ixlalor.note.R

class AigcBottomPreference : Preference {
    constructor(context: Context, attr: AttributeSet? = null) : super(context, attr) {
        // Set in the constructor so the layout is in place before binding.
        layoutResource = R.layout.layout_aigc_bottom_preference
    }
}
