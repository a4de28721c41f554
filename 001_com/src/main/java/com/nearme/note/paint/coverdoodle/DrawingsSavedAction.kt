/*
 * Passes the saved paths to the presenter's share-list listener, if one is set.
 */
package com.nearme.note.paint.coverdoodle

import java.util.ArrayList

internal class DrawingsSavedAction(private val presenter: CoverDoodlePresenter, private val paths: ArrayList<String>) {
    fun run() {
        presenter.onSaveShareListListener?.invoke(paths)
    }
}
