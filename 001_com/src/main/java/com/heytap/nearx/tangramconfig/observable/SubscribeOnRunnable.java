/*
 * Wraps an action and a value so a scheduler can run them later; run hands the stored value, then
 * the action, to the subscribeOn helper.
 */
package com.heytap.nearx.tangramconfig.observable;

import kotlin.jvm.functions.Function1;

public final class SubscribeOnRunnable implements Runnable {
   public final Function1 action;
   public final Object value;

   public SubscribeOnRunnable(Function1 action, Object value) {
      this.action = action;
      this.value = value;
   }

   @Override
   public final void run() {
      Function1 action = this.action;
      Observable$subscribeOn$2$call$1.a(this.value, action);
   }
}
