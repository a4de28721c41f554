/*
 * Holds the update prompt built by UpdateDialogFactory and shows it. setButtons attaches the
 * negative and positive buttons, and show composes the message from the inherited text fields
 * through buildMessage. Both methods do nothing until the factory has set alertDialog2 (and, for
 * show, dialogBuilder).
 */
package com.valberen.sauaar.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.valberen.sau.common.compatible.DialogClickAdapter;
import com.valberen.sau.common.compatible.SauDialogController;

/**
 *  更新提示弹窗
 */
public final class UpdateDialog extends SauDialogController {

    public AlertDialog alertDialog2;
    public COUIAlertDialogBuilder dialogBuilder;

    /**
     * 设置弹窗按钮
     *
     * @param button1 取消按钮文案
     * @param button2 确认按钮文案
     */
    @Override
    public final void setButtons(String button1, String button2) {
        if (alertDialog2 != null) {
            // Each button gets its own DialogClickAdapter bound to this controller.
            alertDialog2.setButton(DialogInterface.BUTTON_NEGATIVE, button1,
                    new DialogClickAdapter(this));
            alertDialog2.setButton(DialogInterface.BUTTON_POSITIVE, button2,
                    new DialogClickAdapter(this));
        }
    }

    @Override
    public final void show() {
        if (alertDialog2 == null || dialogBuilder == null) {
            return;
        }

        // The message goes to both the builder and the created dialog, since the dialog was
        // already built before the texts were known.
        dialogBuilder.setMessage(buildMessage());
        alertDialog2.setMessage(buildMessage());
        alertDialog2.show();
        // The message view is looked up only after show, because the dialog's content views are
        // created when it is shown.
        TextView msgView = alertDialog2.findViewById(android.R.id.message);
        if (msgView != null) {
            msgView.setFallbackLineSpacing(false);
        }
        dialogBuilder.updateViewAfterShown();
    }

    /**
     * 创建版本号、大小、更新描述等材料，展示于更新弹窗中
     */
    public final String buildMessage() {
        StringBuilder builder = new StringBuilder();

        // An empty or null prompt adds no line. For example, version "V2", size "10MB" and
        // description "fix" give "V2\n10MB\nfix".
        if (!TextUtils.isEmpty(promptText)) {
            builder.append(promptText).append("\n");
        }

        builder.append(versionText).append("\n")
                .append(sizeText).append("\n")
                .append(descriptionText);

        return builder.toString();
    }
}
