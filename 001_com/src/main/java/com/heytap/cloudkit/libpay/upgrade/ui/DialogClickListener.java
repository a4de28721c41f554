/*
 * Routes a dialog button click to one of two handlers chosen by the type given at construction:
 * type 0 drives a RecommendedPanelFragment's pay button, and any other type forwards to
 * DialogFactory.
 */
package com.heytap.cloudkit.libpay.upgrade.ui;

import android.content.DialogInterface;

import com.nearme.note.DialogFactory;

/**
 * Dialog click listener shared by several call sites; {@code type} selects which target handles the click.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
   public final int type;
   public final Object target;

   public DialogClickListener(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      Object target = this.target;
      switch (this.type) {
         case 0:
            RecommendedPanelFragment fragment = (RecommendedPanelFragment) target;
            // The layout is checked first, so the simulated pay click runs with it already
            // checked.
            fragment.buttonLayout.setChecked(true);
            fragment.buttonLayout.getPayButton().callOnClick();
            break;
         default:
            DialogFactory.selectShareTypeCancelAlt(which, dialog, (DialogFactory) target);
      }

   }
}
