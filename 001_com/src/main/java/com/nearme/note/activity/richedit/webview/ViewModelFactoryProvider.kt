/*
 * Yields the ViewModelProvider.Factory for a lazily resolved store owner, using that owner's
 * default factory when it has one.
 */
package com.nearme.note.activity.richedit.webview

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

class ViewModelFactoryProvider(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
): Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val it = ownerDelegate.value
        if (it is HasDefaultViewModelProviderFactory) {
            return it.defaultViewModelProviderFactory
        }
        // An owner without a default factory falls back to the fragment's own default factory.
        return fragment.defaultViewModelProviderFactory
    }
}
