/*
 * Registers the builder's configCallbacks on its context while the dialog's decor view is attached
 * and unregisters them on detach, so window gravity is re-applied on configuration changes only
 * while shown.
 */
package com.heytap.cloudkit.libpay.coui.dialog;

import android.view.View;

import androidx.annotation.NonNull;

public final class DialogAttachListener implements View.OnAttachStateChangeListener {

  public final CloudAlertDialogBuilder builder;

  public DialogAttachListener(CloudAlertDialogBuilder builder) {
    this.builder = builder;
  }

  @Override
  public void onViewAttachedToWindow(@NonNull View v) {
    builder.getContext().registerComponentCallbacks(builder.configCallbacks);
  }

  @Override
  public void onViewDetachedFromWindow(@NonNull View v) {
    builder.getContext().unregisterComponentCallbacks(builder.configCallbacks);
  }
}
