package com.oplus.note.card

import android.content.Context

/** A card that refreshes itself when notes change. */
interface RefreshListener {
    fun onRefresh(context: Context, parameter: RefreshParameter)
}
