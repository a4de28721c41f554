/*
 * Turns a no-argument callback into a Folder observer that ignores the folder it receives.
 */
package com.nearme.note.activity.notebook

import com.oplus.note.repo.note.entity.Folder

internal class FolderUpdateCallback(
    private val observe: () -> Unit
) : (Folder?) -> Unit {
    override fun invoke(it: Folder?) { observe() }
}
