/*
 * Folder observer used by updateCurrentFolderAndObserver; every emission, even null, just calls
 * observe.
 */
package com.nearme.note.activity.notebook

import com.oplus.note.repo.note.entity.Folder

internal class InlinedFolderObserverCallback(private val observe: () -> Unit) : (Folder?) -> Unit {
    override fun invoke(it: Folder?) { observe() }
}
