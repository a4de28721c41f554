/*
 * Picks a ViewModelProvider.Factory: the owner's default factory when the owner provides one,
 * otherwise the fragment's own default factory.
 */
package com.nearme.note.activity.richedit.webview

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

fun sharedViewModelFactory(fragment: Fragment, ownerDelegate: Lazy<ViewModelStoreOwner>): ViewModelProvider.Factory {
   // The lazy owner is resolved here every time, even when the fragment's factory is the one
   // returned.
   val owner: ViewModelStoreOwner = ownerDelegate.value;
   val factory = owner as? HasDefaultViewModelProviderFactory;

   if (factory != null) {
      val defaultFactory: ViewModelProvider.Factory? = factory.defaultViewModelProviderFactory;
      if (defaultFactory != null) {
         return defaultFactory;
      }
   }

   return fragment.defaultViewModelProviderFactory;
}
