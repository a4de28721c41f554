package com.nearme.note.paint

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Supplies the [CreationExtras] of a view model. If [extrasProducer] is missing or gives null,
 * the (lazy) owner's default extras are used; if the owner has no defaults, [CreationExtras.Empty] is returned.
 *
 * @property extrasProducer Optional producer of the extras.
 * @property ownerDelegate A lazy delegate of the [ViewModelStoreOwner].
 */
class ViewModelCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
): (() -> CreationExtras) {
    /**
     * The owner is resolved only when extrasProducer is null or returns null; an owner without
     * default factory support gives CreationExtras.Empty, never null.
     */
    override operator fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: ownerDelegate.value.let { owner ->
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        }
        ?: CreationExtras.Empty
}
