/*
 * Static helpers for the note editor: they read a string resource, write two integer entries into
 * a map, and ask the editor fragment's view model whether it is in view mode.
 */
package com.heytap.cloud.sdk.base

import android.app.Activity
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

object SdkUtils {

    @JvmStatic
    fun getStringResource(context: Activity, resId: Int, resourceName: String): String {
        return context.resources.getString(resId)
    }

    @JvmStatic
    fun putPair(pairFirst: Int, map: MutableMap<String, in Int>, pairFirstName: String, pairSecond: Int, pairSecondName: String) {
        map[pairFirstName] = pairFirst
        // If both names are equal, the second value overwrites the first.
        map[pairSecondName] = pairSecond
    }

    @JvmStatic
    fun isViewMode2(fragment: WVNoteViewEditFragment): Boolean {
        // The mode is read from the view model on each call.
        return fragment.mViewModel.mCurrentUiMode.isViewMode
    }

    /** Whether the editor is still added to its activity and not on its way out. */
    @JvmStatic
    fun isFragmentAlive(fragment: WVNoteViewEditFragment): Boolean = fragment.isAdded && !fragment.isRemoving

}
