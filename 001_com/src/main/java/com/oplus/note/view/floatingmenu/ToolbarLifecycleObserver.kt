/*
 * When the owner is destroyed, removes owner.hashCode() from NoteFloatingToolbarManager.instances,
 * dismisses and recycles the popup, clears the menu and listener, then unregisters itself.
 */
package com.oplus.note.view.floatingmenu

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ToolbarLifecycleObserver(
    private val manager: NoteFloatingToolbarManager,
) : DefaultLifecycleObserver {

    public override fun onDestroy(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onDestroy(owner)

        NoteFloatingToolbarManager.instances.remove(owner.hashCode())

        with(manager) {
            dismissPopup()
            popupMenu?.recycle()
            popupMenu = null
            itemClickListener = null

            owner.lifecycle.removeObserver(this@ToolbarLifecycleObserver)
        }
    }
}
