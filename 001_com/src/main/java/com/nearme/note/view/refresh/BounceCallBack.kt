package com.nearme.note.view.refresh

import android.view.MotionEvent

/**
 * What a [BounceLayout] tells its owner: a pull started a refresh, the refresh ended, and every
 * touch it saw.
 */
interface BounceCallBack {
    fun startRefresh()

    fun refreshCompleted() {}

    fun startLoadingMore() {}

    fun touchEventCallBack(ev: MotionEvent) {}
}
