// Stand-in for the UI component library's COUIRotatingDialogBuilder: a loading dialog with a spinning
// indicator, a message and, optionally, a cancel button.
package com.garberex.appcompat.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class COUIRotatingDialogBuilder {

    private final AlertDialog.Builder mBuilder;
    private final TextView mMessageView;

    public COUIRotatingDialogBuilder(Context context) {
        this(context, null);
    }

    public COUIRotatingDialogBuilder(Context context, String title) {
        mBuilder = new AlertDialog.Builder(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);
        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        content.addView(progress);
        mMessageView = new TextView(context);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setId(com.support.dialog.R.id.progress_tips);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = padding / 2;
        content.addView(mMessageView, lp);
        setDialogTitle(title);
        mBuilder.setView(content);
        mBuilder.setCancelable(false);
    }

    public TextView getMessageView() {
        return mMessageView;
    }

    public COUIRotatingDialogBuilder setDialogTitle(String title) {
        mMessageView.setText(title);
        return this;
    }

    public COUIRotatingDialogBuilder setCancelButton(int textId, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(textId, listener);
        return this;
    }

    public AlertDialog show() {
        AlertDialog dialog = mBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
