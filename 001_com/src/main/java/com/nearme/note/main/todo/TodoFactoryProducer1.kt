/*
 * Chooses the ViewModelProvider.Factory for a ViewModel lookup. It uses the resolved owner's
 * default factory when the owner provides a non-null one, and the fragment's own default factory
 * otherwise.
 */
package com.nearme.note.main.todo

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

internal class TodoFactoryProducer1(val fragment: Fragment,private val ownerDelegate: Lazy<ViewModelStoreOwner>
) :
    Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading value resolves the lazy owner on first use; later calls reuse that same owner.
        val owner = ownerDelegate.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            val factoryPromise = owner.defaultViewModelProviderFactory
            if (factoryPromise != null) factoryPromise else fragment.defaultViewModelProviderFactory
        } else {
            fragment.defaultViewModelProviderFactory
        }
    }
}
