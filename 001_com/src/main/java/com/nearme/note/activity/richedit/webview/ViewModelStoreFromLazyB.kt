/*
 * Returns the lazy owner's view model store, resolving the owner if needed.
 */
package com.nearme.note.activity.richedit.webview

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

fun sharedViewModelStore(ownerDelegate: Lazy<ViewModelStoreOwner>): ViewModelStore {
   return ownerDelegate.value.viewModelStore;
}
