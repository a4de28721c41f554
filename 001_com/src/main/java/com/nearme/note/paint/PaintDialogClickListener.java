/*
 * Routes a dialog button click by kind. Kind 0 hands the dialog and the button index to
 * PaintFragment.onDialogClick, while any other kind ignores both and opens the app details page
 * for MbaUtils.PACKAGER_CLOUD, using the target as the Context.
 */
package com.nearme.note.paint;

import android.content.Context;
import android.content.DialogInterface;

import com.nearme.note.util.MbaUtils;

public final class PaintDialogClickListener
  implements DialogInterface.OnClickListener
{
  // Selects which click handler runs
  public final int kind;
  
  public final Object target;
  
  public PaintDialogClickListener(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    int kind = this.kind;
    Object target = this.target;
    switch (kind) {
      case 0:
        PaintFragment.onDialogClick((PaintFragment)target, dialog, which);
        return;
      default:
        // The cloud service dialog's positive button: the cloud app's details page.
        MbaUtils.INSTANCE.gotoAppDetailsPage((Context)target, MbaUtils.PACKAGER_CLOUD);
        return;
    } 
  }
}
