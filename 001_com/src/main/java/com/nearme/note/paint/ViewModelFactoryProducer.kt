package com.nearme.note.paint

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the [ViewModelProvider.Factory] of a view model: the (lazy) owner's default factory,
 * or the fragment's default factory when the owner has none.
 *
 * @property ownerDelegate A lazy delegate of the [ViewModelStoreOwner].
 */
class ViewModelFactoryProducer(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
): () -> ViewModelProvider.Factory {
    /**
     * The owner is always resolved here; an owner lacking HasDefaultViewModelProviderFactory falls
     * back to the fragment's own default factory.
     */
    override fun invoke(): ViewModelProvider.Factory =
        ownerDelegate.value.let { owner ->
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        } ?: fragment.defaultViewModelProviderFactory
}
