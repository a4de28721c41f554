/*
 * Abstract base for an update dialog. Subclasses supply button setup and showing, while this class
 * maps numeric button states and prompt modes to localized strings and cancelability on the held
 * AlertDialog. The update checker fills the text fields and buttons before calling show().
 */
package com.valberen.sau.common.compatible;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.oplus.sau.common.R;

public abstract class SauDialogController {
    public AlertDialog alertDialog;
    public Context context;
    public OnButtonClickListener clickCallback;
    public String descriptionText;
    public String promptText;
    public String sizeText;
    public String versionText;

    public interface OnButtonClickListener {
        void onClick(int which);
    }

    public abstract void setButtons(String negativeText, String positiveText);

    public abstract void show();

    public final void dismiss() {
        AlertDialog dialog = this.alertDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * States 6 and 8 keep the dialog cancelable, while 7 and 9 make it uncancelable. States 6 and
     * 7 pair with install-now as the positive button, and 8 and 9 with download-install. Any other
     * state changes nothing, and nothing happens while alertDialog is null.
     */
    public final void setButtonsForState(int buttonState) {
        if (this.alertDialog != null) {
            Context ctx = this.context;
            if (buttonState != 6) {
                if (buttonState == 7) {
                    setButtons(ctx.getString(R.string.sau_dialog_upgrade_exit), this.context.getString(R.string.sau_dialog_install_now));
                    this.alertDialog.setCancelable(false);
                } else if (buttonState == 8) {
                    setButtons(ctx.getString(R.string.sau_dialog_upgrade_later), this.context.getString(R.string.sau_dialog_download_install));
                    this.alertDialog.setCancelable(true);
                } else if (buttonState == 9) {
                    setButtons(ctx.getString(R.string.sau_dialog_upgrade_exit), this.context.getString(R.string.sau_dialog_download_install));
                    this.alertDialog.setCancelable(false);
                }
            } else {
                setButtons(ctx.getString(R.string.sau_dialog_install_later), this.context.getString(R.string.sau_dialog_install_now));
                this.alertDialog.setCancelable(true);
            }
        }
    }

    /**
     * Mode 1 picks the mobile-data prompt and mode 2 the downloaded prompt. Any other mode, such
     * as 0, leaves promptText as it was.
     */
    public final void setPromptForMode(int promptMode) {
        Context ctx = this.context;
        if (promptMode == 1) {
            this.promptText = ctx.getString(R.string.sau_dialog_mobile_propmt);
        } else if (promptMode == 2) {
            this.promptText = ctx.getString(R.string.sau_dialog_downloaded_prompt);
        }
    }

    public final void setDescription(String descriptionContent) {
        // Puts a localized heading and a newline in front of the given content. The context must
        // already be set, or this throws.
        this.descriptionText = this.context.getString(R.string.sau_dialog_description_head) + "\n" + descriptionContent;
    }
}
