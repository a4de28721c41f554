// Stand-in for the pay SDK's notice before it downloads the pay app (outside SDK, not in the tree): its buttons
// report the choice to the listener and close it, and they darken while pressed.
package com.oplus.pay.opensdk.download.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

public class DownloadTipsDialog extends Dialog {
    private static final int PRESSED_ALPHA = 0xB3;
    private static final int NORMAL_ALPHA = 0xFF;

    private final UpgradeDialog.ClickListener listener;

    public DownloadTipsDialog(Context context, UpgradeDialog.ClickListener listener) {
        super(context);
        this.listener = listener;
    }

    /** The positive button goes on with the download, any other action cancels it. */
    public static void onTipsActionClick(DownloadTipsDialog dialog, View view) {
        dialog.dismiss();
        if (dialog.listener != null) {
            boolean confirmed = view != null && view.getId() == android.R.id.button1;
            dialog.listener.onClick(confirmed ? UpgradeDialog.TYPE_UPGRADE : UpgradeDialog.TYPE_CANCEL);
        }
    }

    /** The close button: the download is not started. */
    public static void onTipsButtonClick(DownloadTipsDialog dialog, View view) {
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onClick(UpgradeDialog.TYPE_CANCEL);
        }
    }

    /** Darkens the button's background while it is pressed; the touch is not consumed. */
    public static boolean onButtonTouch(GradientDrawable background, View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                background.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                background.setAlpha(NORMAL_ALPHA);
                break;
            default:
                break;
        }
        return false;
    }
}
