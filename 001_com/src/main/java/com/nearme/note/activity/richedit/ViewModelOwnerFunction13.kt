/*
 * Invokes the wrapped producer and casts its result; anything that is not a ViewModelStoreOwner
 * throws.
 */
package com.nearme.note.activity.richedit

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0

class ViewModelOwnerFunction13(private val ownerProducer: Function0<*>) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke() as ViewModelStoreOwner
}
