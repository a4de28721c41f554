/*
 * Zero-argument function that returns, on each call, whatever ViewModelStoreOwner the wrapped
 * ownerProducer yields.
 */
package com.nearme.note.main.todo

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

internal class TodoOwnerProducer4(private val ownerProducer: Function0<ViewModelStoreOwner>) : Lambda<ViewModelStoreOwner?>(0),
    Function0<ViewModelStoreOwner?> {
    override fun invoke(): ViewModelStoreOwner = this.ownerProducer()
}
