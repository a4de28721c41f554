/*
 * A listener that is told whether refresh tips are currently showing.
 */
package com.nearme.note.main

interface RefreshTipsCallback {

    fun onTipsShowing(isShowing: Boolean)
}
