/*
 * Builds the update prompt dialog and its view for the host. createUpdateDialog fills an
 * UpdateDialog with empty texts, a COUI-themed builder and a titled AlertDialog, which
 * UpdateDialog later fills in and shows.
 */
package com.valberen.sauaar.client;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.oplus.sauaar.R;
import com.valberen.sau.common.client.ClientBase;
import com.valberen.sauaar.dialog.DialogView;
import com.valberen.sauaar.dialog.UpdateDialog;

/**
 * 信息展示工厂
 */
public final class UpdateDialogFactory extends ClientBase {

    /**
     * 创建更新弹窗
     */
    @Override
    public final UpdateDialog createUpdateDialog(Context context) {
        UpdateDialog updateDialog = new UpdateDialog();
        // The texts start as empty strings because buildMessage appends version, size and
        // description without a check, and appending a null String would print "null".
        updateDialog.promptText = "";
        updateDialog.sizeText = "";
        updateDialog.versionText = "";
        updateDialog.descriptionText = "";

        updateDialog.context = context;
        int dialogThemeId = ClientBase.dialogThemeId;
        // The builder gets a wrapper with the COUI main theme and its overlays applied, not the
        // raw context.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.Theme_COUI_Main);
        COUIThemeOverlay.getInstance().applyThemeOverlays(wrapper);
        // A theme id of 0 means none was set, so the builder's default theme is used.
        if (dialogThemeId == 0) {
            updateDialog.dialogBuilder = new COUIAlertDialogBuilder(wrapper);
        } else {
            updateDialog.dialogBuilder = new COUIAlertDialogBuilder(wrapper, dialogThemeId);
        }
        // Both fields hold the same dialog instance, so setButtons and show act on the one the
        // factory created.
        updateDialog.alertDialog = updateDialog.alertDialog2 =
                updateDialog.dialogBuilder.setTitle(R.string.sau_dialog_new_version).create();
        return updateDialog;
    }

    /**
     * 创建弹窗视图
     */
    @Override
    public final DialogView createDialogView(Context context) {
        return new DialogView(context, 1);
    }
}
