/*
 * Chooses the CreationExtras for building a view model: a non-null producer result comes first,
 * then the owner's default extras, and CreationExtras.Empty when neither is available.
 */
package com.nearme.note.activity.richedit.webview

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

fun viewModelsExtras(extrasProducer: (() -> CreationExtras)?, ownerDelegate: Lazy<ViewModelStoreOwner>): CreationExtras {
   if (extrasProducer != null) {
      val extras: CreationExtras? = extrasProducer.invoke();
      if (extras != null) {
         return extras;
      }
   }

   // The lazy owner is resolved only when the producer returned no extras.
   val owner: ViewModelStoreOwner = ownerDelegate.value;
   val factory = owner as? HasDefaultViewModelProviderFactory;
   if (factory != null) {
      return factory.defaultViewModelCreationExtras;
   }

   return CreationExtras.Empty;
}
