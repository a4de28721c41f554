/*
 * Wraps an owner-producing function as a no-argument function that calls the producer again on
 * each invocation.
 */
package com.nearme.note.activity.richedit.webview

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class ViewModelStoreOwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
): Lambda<ViewModelStoreOwner>(0), Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
