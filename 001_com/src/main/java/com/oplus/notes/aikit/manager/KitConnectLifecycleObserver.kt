/*
 * When the owner is destroyed, removes this lifecycle from the manager's lifecycleCallbacks, asks
 * the manager to refresh its callback, and unregisters itself.
 */
package com.oplus.notes.aikit.manager

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class KitConnectLifecycleObserver(
    private val manager: KitConnectManager,
    private val lifecycle: Lifecycle
) : DefaultLifecycleObserver {

    override fun onDestroy(owner: LifecycleOwner) {
        manager.lifecycleCallbacks.remove(lifecycle)
        manager.refreshCallbackFor(lifecycle)
        owner.lifecycle.removeObserver(this)
    }
}
