/*
 * Chooses the view model factory: the lazy owner's default factory if the owner provides one,
 * otherwise the fragment's own default factory.
 */
package com.nearme.note.activity.richedit.thirdlog

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

class ViewModelsFactoryProducer(private val fragment: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // The owner is resolved here on first access. An owner without a default factory falls
        // through to the fragment.
        val defaultViewModelProviderFactory = if (ownerDelegate.value is HasDefaultViewModelProviderFactory) (ownerDelegate.value as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory else null
        return defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
    }
}
