/*
 * Inflates the empty-content stub into the AI space drag view when supported; otherwise hides the
 * stub.
 */
package com.nearme.note.main.note

import android.view.View

internal suspend fun NoteListFragment.applyAISpaceDragViewState(isSupportAISpaceFeature: Boolean?) {
    // A null flag counts as unsupported.
    if (isSupportAISpaceFeature == true) {
        mAISpaceDragView = getBinding()?.emptyContentStub?.viewStub?.inflate()
    } else {
        getBinding()?.emptyContentStub?.viewStub?.visibility = View.GONE
    }
}
