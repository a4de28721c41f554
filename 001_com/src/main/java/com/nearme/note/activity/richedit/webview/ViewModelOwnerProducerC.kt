/*
 * Invokes the producer and returns its owner, with no caching.
 */
package com.nearme.note.activity.richedit.webview

import androidx.lifecycle.ViewModelStoreOwner

fun viewModel2Owner(ownerProducer: () -> ViewModelStoreOwner): ViewModelStoreOwner {
   return ownerProducer.invoke();
}
