/*
 * Handler bound to a looper that shows and hides the loading dialog stored on a
 * PreOrderQueryHandler. Message 0 creates the dialog on first use and shows it, message 1
 * dismisses it if one exists, and other codes do nothing.
 */
package com.oplus.pay.opensdk.chain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oplus.pay.opensdk.R;
import com.oplus.pay.opensdk.dialog.PayLoadingDialog;

public final class LoadingDialogHandler extends Handler {
    public final Context context;
    public final PreOrderQueryHandler queryHandler;

    public LoadingDialogHandler(PreOrderQueryHandler preOrderQueryHandler, Looper looper, Context context) {
        super(looper);
        queryHandler = preOrderQueryHandler;
        this.context = context;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        int what = message.what;
        PreOrderQueryHandler preOrderQueryHandler = queryHandler;
        Context context = this.context;
        if (what != 0) {
            if (what == 1 && preOrderQueryHandler.loadingDialog != null) {
                preOrderQueryHandler.loadingDialog.dismiss();
            }
        } else {
            if (preOrderQueryHandler.loadingDialog == null) {
                Dialog loadingDialog = new PayLoadingDialog(context, R.style.MyDialog);
                // The context must be an Activity here, or this cast throws.
                loadingDialog.setOwnerActivity((Activity) context);
                preOrderQueryHandler.loadingDialog = loadingDialog;
            }
            // This guard keeps a second show message from re-showing a dialog already on screen.
            if (!preOrderQueryHandler.loadingDialog.isShowing()) {
                preOrderQueryHandler.loadingDialog.show();
            }
        }
    }
}
