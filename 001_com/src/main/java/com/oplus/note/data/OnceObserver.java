package com.oplus.note.data;

import androidx.lifecycle.Observer;

/**
 * Forwards a change to the wrapped observer only while the pending flag is set, clearing it.
 */
public final class OnceObserver implements Observer {
   /**
    * The shared flag lives on the LiveData, so every OnceObserver on the same LiveData competes
    * for the same value.
    */
   public final ValueTrackingLiveData pending;
   public final Observer observer;

   public OnceObserver(ValueTrackingLiveData liveData, Observer observer) {
      this.pending = liveData;
      this.observer = observer;
   }

   @Override
   public final void onChanged(Object t) {
      // compareAndSet ensures that only one observer consumes each set value, even when several
      // are registered.
      if (this.pending.getHasValue().compareAndSet(true, false)) {
         this.observer.onChanged(t);
      }
   }
}
