/*
 * Passes the list to the registered listener, if any.
 */
package com.nearme.note.activity.richedit.coverpaint

internal fun CoverDoodlePresenterCoverPaint.notifySaveShareList(list: ArrayList<String>) {
    onSaveShareListListener?.invoke(list)
}
