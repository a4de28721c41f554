/*
 * Shows or hides the loading-data dialog to match the loading flag.
 */
package com.nearme.note.main.note

internal fun NoteListFragment.setupLoadingObserverAction(loading: Boolean){
    if (loading) {
        showLoadingDataDialog()
    } else {
        hideLoadingDataDialog()
    }
}
