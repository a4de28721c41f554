// Stand-in for the UI component library's COUISecurityAlertDialogBuilder: a confirmation dialog with a
// "don't remind again" check box, reporting the button chosen and the box's state.
package com.garberex.appcompat.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

public class COUISecurityAlertDialogBuilder {

    public interface OnSelectedListener {
        void onSelected(int whichButton, boolean isCheck);
    }

    private final Context mContext;
    private final AlertDialog.Builder mBuilder;
    private final CheckBox mCheckBox;
    private OnSelectedListener mOnSelectedListener;
    private int mPositiveString = android.R.string.ok;
    private int mNegativeString = android.R.string.cancel;

    public COUISecurityAlertDialogBuilder(Context context) {
        mContext = context;
        mBuilder = new AlertDialog.Builder(context);
        mCheckBox = new CheckBox(context);
        mCheckBox.setText("Don't remind again");
    }

    public COUISecurityAlertDialogBuilder setTitle(int titleId) {
        mBuilder.setTitle(titleId);
        return this;
    }

    public COUISecurityAlertDialogBuilder setMessage(int messageId) {
        mBuilder.setMessage(messageId);
        return this;
    }

    public COUISecurityAlertDialogBuilder setPositiveString(int textId) {
        mPositiveString = textId;
        return this;
    }

    public COUISecurityAlertDialogBuilder setNegativeString(int textId) {
        mNegativeString = textId;
        return this;
    }

    public COUISecurityAlertDialogBuilder setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
        return this;
    }

    public AlertDialog show() {
        DialogInterface.OnClickListener click = (dialog, which) -> {
            if (mOnSelectedListener != null) {
                mOnSelectedListener.onSelected(which, mCheckBox.isChecked());
            }
        };
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                mContext.getResources().getDisplayMetrics());
        FrameLayout frame = new FrameLayout(mContext);
        frame.setPadding(padding, 0, padding, 0);
        frame.addView(mCheckBox);
        mBuilder.setView(frame);
        mBuilder.setPositiveButton(mPositiveString, click);
        mBuilder.setNegativeButton(mNegativeString, click);
        return mBuilder.show();
    }
}
