// Stand-in for the pay SDK's progress of a pay app download (outside SDK, not in the tree). No pay app is fetched
// here; its action button reports retry (positive button) or cancel to the listener, and closing it cancels.
package com.oplus.pay.opensdk.download.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class DownloadStatusDialog extends Dialog {
    private final UpgradeDialog.ClickListener listener;

    public DownloadStatusDialog(Context context, UpgradeDialog.ClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public static void onStatusActionClick(DownloadStatusDialog dialog, View view) {
        dialog.dismiss();
        if (dialog.listener != null) {
            boolean retry = view != null && view.getId() == android.R.id.button1;
            dialog.listener.onClick(retry ? UpgradeDialog.TYPE_UPGRADE : UpgradeDialog.TYPE_CANCEL);
        }
    }

    public static void onViewClick(DownloadStatusDialog dialog, View view) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onClick(UpgradeDialog.TYPE_CANCEL);
        }
    }
}
