// Stand-in for the pay SDK's loading dialog (outside SDK, not in the tree): a plain dialog with a
// spinning progress bar.
package com.oplus.pay.opensdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class PayLoadingDialog extends Dialog {
    public PayLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
