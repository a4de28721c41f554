// Stand-in for the UI component library's COUIIndividualStatementDialog: a statement on a bottom sheet with an
// agree and an exit button and a close button.
package com.garberex.appcompat.statement;

import android.content.Context;
import android.view.View;

import com.garberex.appcompat.panel.COUIBottomSheetDialog;

public class COUIIndividualStatementDialog extends COUIBottomSheetDialog {

    public interface OnButtonClickListener {
        void onBottomButtonClick();

        void onExitButtonClick();
    }

    private OnButtonClickListener mOnButtonClickListener;

    public COUIIndividualStatementDialog(Context context) {
        super(context, 0);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    /** A click on the dialog's main button: agreement. */
    public static void onButtonClick(COUIIndividualStatementDialog dialog, View view) {
        onConfirmButtonClick(dialog, view);
    }

    public static void onConfirmButtonClick(COUIIndividualStatementDialog dialog, View view) {
        if (dialog.mOnButtonClickListener != null) {
            dialog.mOnButtonClickListener.onBottomButtonClick();
        }
    }

    public static void onExitButtonClick(COUIIndividualStatementDialog dialog, View view) {
        if (dialog.mOnButtonClickListener != null) {
            dialog.mOnButtonClickListener.onExitButtonClick();
        }
    }

    /** A click on the close button: the dialog closes. */
    public static void onCloseButtonClick(COUIIndividualStatementDialog dialog, View view) {
        dialog.dismiss();
    }
}
