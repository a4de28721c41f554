package com.oplus.note.notebook

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import com.oplus.note.notebook.internal.NotebookVM

/**
 * Hands a fragment the notebook agent of its activity: one [NotebookVM] per activity, so the note
 * list, the editor and the notebook panel see the same folders and current folder.
 */
object NotebookAgentFactory {
    fun create(fragment: Fragment): Lazy<FolderDialogController> {
        val owner = lazy(LazyThreadSafetyMode.NONE, OwnerProvider { fragment.requireActivity() })
        return ViewModelLazy(
            NotebookVM::class,
            OwnerStoreProvider(owner),
            FragmentFactoryProvider(fragment, owner),
            OwnerExtrasProvider(null, owner)
        )
    }
}
