/*
 * Builds, shows and closes progress dialogs. showProgressDialog assembles a padded row holding a
 * progress bar loaded by class name and an optional message. It then shows the dialog and fixes
 * the height of the custom content area. closeDialogSafely is the matching dismiss, and
 * PromptAsyncTask uses both methods.
 */
package com.ixlalor.note.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlalor.note.R;

import java.lang.reflect.Constructor;

/**
 * 对话框工具类
 *
 */
public class DialogUtil {

    /**
     * 显示进度对话框
     *
     * @param activity 窗口
     * @param message  要显示的消息
     * @return 返回显示的对话框
     */
    public static Dialog showProgressDialog(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.NoteDialog);
        int padding = U.dp2px(8);
        LinearLayout linearLayout = new LinearLayout(activity.getApplicationContext());
        linearLayout.setPadding(padding, 0, padding, 0);
        try {
            // The progress bar class is looked up by name at run time; if it cannot be found or
            // built, the error is logged and the dialog shows only the message, or nothing at all.
            Class<?> clazz = Class.forName("com.ixlalor.uc.UcProgressBar");
            Constructor<?> cons = clazz.getConstructor(Context.class);
            linearLayout.addView((View) cons.newInstance(activity.getApplicationContext()));
        } catch (Exception e) {
            L.e("load UcProgressBar fail.", e);
        }

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With a message, the bar and text sit left-aligned with the text 8dp from the bar; with
        // no message, as the one-argument overload passes null, the bar alone is centred.
        if (U.isNotEmptyString(message)) {
            linearLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            TextView textView = new TextView(activity.getApplicationContext());
            textView.setText(message);
            textView.setTextColor(activity.getResources().getColor(R.color.dialog_text_color));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = padding;
            linearLayout.addView(textView, lp);
        } else {
            linearLayout.setGravity(Gravity.CENTER);
        }
        linearLayout.setLayoutParams(flp);
        builder.setView(linearLayout);
        Dialog dialog = builder.create();
        dialog.show();
        // The custom container is looked up only after show(), since the AlertDialog builds its
        // content views when it is first shown; its height is then forced to 200 pixels.
        View contentPanel = dialog.getWindow().getDecorView().findViewById(android.R.id.custom);
        contentPanel.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        return dialog;
    }

    /**
     * 显示进度对话框（没有消息）
     *
     * @param activity 窗口
     * @return 返回显示的对话框
     */
    public static Dialog showProgressDialog(Activity activity) {
        return showProgressDialog(activity, null);
    }

    public static void closeDialogSafely(Dialog dialog) {
        // Null or already hidden dialogs are ignored and any Throwable from dismiss() is
        // swallowed, so a second call on the same dialog does nothing.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Throwable e) {
            }
        }
    }

}
