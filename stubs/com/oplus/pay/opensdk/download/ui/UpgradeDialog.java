// Stand-in for the pay SDK's prompt to install or upgrade the pay app (outside SDK, not in the tree). Payment is
// not rebuilt and no pay app is fetched here: its action button reports the choice to the listener and closes it.
package com.oplus.pay.opensdk.download.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class UpgradeDialog extends Dialog {
    public static final int TYPE_CANCEL = 0;
    public static final int TYPE_UPGRADE = 1;

    public interface ClickListener {
        void onClick(int type);
    }

    private final ClickListener listener;

    public UpgradeDialog(Context context, ClickListener listener) {
        super(context);
        this.listener = listener;
    }

    /** The positive button asks for the upgrade, any other action cancels; the dialog closes either way. */
    public static void onUpgradeActionClick(UpgradeDialog dialog, View view) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onClick(view != null && view.getId() == android.R.id.button1 ? TYPE_UPGRADE : TYPE_CANCEL);
        }
    }
}
