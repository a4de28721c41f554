/*
 * Colors search-result text: a selected match gets the fixed color int -1, while other matches
 * take the theme's popup primary text color, and both are tagged as search spans.
 */
package com.nearme.note.activity.richedit.search.span

import android.content.Context
import android.text.style.ForegroundColorSpan
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.ixlalor.note.R

class SearchResultForegroundSpan(context: Context, selected: Boolean = false) :
    ForegroundColorSpan(
        if (selected) -1 else COUIContextUtil.getAttrColor(
            context,
            R.attr.couiColorPrimaryTextOnPopup
        )
    ), ISearchResultSpan
