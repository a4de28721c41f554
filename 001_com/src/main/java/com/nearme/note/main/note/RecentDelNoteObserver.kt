/*
 * Reacts to content changes by reading whether the recently-deleted folder is encrypted and
 * passing that state to a NoteListFragment. onChange reads the state in the fragment's lifecycle
 * scope and parks it in a LiveData. Once the fragment has started, that LiveData is observed with
 * the view lifecycle, so tryNotifyStateChanged forwards the state only while the view is active.
 * The fragment is held through a weak reference, so this observer does not keep it alive.
 */
package com.nearme.note.main.note

import android.database.ContentObserver
import android.os.Handler
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.oplus.note.utils.NoteStatusProviderUtil
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

class RecentDelNoteObserver(
    handler: Handler?,
    fragment: NoteListFragment,
) : ContentObserver(handler) {

    companion object {
        private const val TAG = "RecentDelNoteObserver"
    }

    private val weakRef = WeakReference(fragment)

    private val stateLiveData = MutableLiveData<Boolean?>()

    init {
        fragment.lifecycleScope.launch {
            fragment.lifecycle.withStarted {
                // Swallows the exception viewLifecycleOwner throws when the fragment has no view.
                runCatching {
                    stateLiveData.observe(fragment.viewLifecycleOwner) {
                        tryNotifyStateChanged()
                    }
                }
            }
        }
    }

    /**
     * Hands a pending state to the fragment once, then clears it.
     */
    @MainThread
    fun tryNotifyStateChanged() {
        val state = stateLiveData.value ?: return
        val uri = NoteStatusProviderUtil.statusUri
        val isNotify = NoteStatusProviderUtil.encryptStatusChanged
        val f = weakRef.get()
        f?.updateRecentDelNoteStatus(state, isNotify)
        NoteStatusProviderUtil.encryptStatusChanged = false
        stateLiveData.value = null
    }

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        val fr = weakRef.get() ?: return
        fr.lifecycleScope.launch {
            val ctx = fr.context ?: return@launch
            val state = NoteStatusProviderUtil.isRecentDeleteFolderEncrypt(ctx)
            stateLiveData.value = state
        }
    }
}
