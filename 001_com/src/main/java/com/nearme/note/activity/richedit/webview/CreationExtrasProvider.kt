/*
 * Supplies the CreationExtras used to build a ViewModel. A result from the caller's producer is
 * preferred; otherwise the defaults of the lazily resolved store owner are used.
 */
package com.nearme.note.activity.richedit.webview

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
): Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // A null producer or a null result falls through to the owner; an owner without defaults
        // gives CreationExtras.Empty.
        extrasProducer?.invoke()?.let { extras ->
            return extras
        }
        val it = ownerDelegate.value
        return if (it is HasDefaultViewModelProviderFactory)
            it.defaultViewModelCreationExtras
        else
            CreationExtras.Empty
    }
}
