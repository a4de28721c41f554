// Stand-in for the UI component library's COUIUserStatementDialog: a user statement on a bottom sheet, a logo,
// the app's name, a title, a message, the statement and protocol texts with their links, an agree button and
// an exit button.
package com.garberex.appcompat.statement;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.panel.COUIBottomSheetDialog;

public class COUIUserStatementDialog extends COUIBottomSheetDialog {

    public interface OnButtonClickListener {
        void onBottomButtonClick();

        void onExitButtonClick();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /** The title and message of the statement. */
    public static class ContentViewHolder {
        final TextView mTitle;
        final TextView mMessage;

        ContentViewHolder(TextView title, TextView message) {
            mTitle = title;
            mMessage = message;
        }
    }

    /** A row of a statement's item list. */
    public static class ListItemViewHolder extends RecyclerView.ViewHolder {

        public ListItemViewHolder(View itemView) {
            super(itemView);
        }

        /** A click on the row, told to the listener with the row's place. */
        public static void dispatchItemClick(OnItemClickListener listener, ListItemViewHolder holder, View view) {
            if (listener != null) {
                listener.onItemClick(view, holder.getBindingAdapterPosition());
            }
        }
    }

    private final ImageView mLogo;
    private final TextView mAppName;
    private final ContentViewHolder mContent;
    private final TextView mStatement;
    private final TextView mProtocol;
    private final COUIButton mBottomButton;
    private final TextView mExitButton;
    private OnButtonClickListener mOnButtonClickListener;

    public COUIUserStatementDialog(Context context) {
        super(context, 0);
        Context ctx = getContext();
        int pad = (int) (24 * ctx.getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(ctx);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setPadding(pad, pad / 2, pad, pad);
        mLogo = new ImageView(ctx);
        mLogo.setVisibility(View.GONE);
        column.addView(mLogo, new LinearLayout.LayoutParams(pad * 2, pad * 2));
        mAppName = text(ctx, 14);
        column.addView(mAppName);
        TextView title = text(ctx, 20);
        column.addView(title);
        TextView message = text(ctx, 14);
        column.addView(message);
        mContent = new ContentViewHolder(title, message);
        mStatement = text(ctx, 14);
        mStatement.setMovementMethod(LinkMovementMethod.getInstance());
        mStatement.setGravity(Gravity.START);
        ScrollView scroll = new ScrollView(ctx);
        scroll.addView(mStatement);
        column.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        mProtocol = text(ctx, 12);
        mProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        column.addView(mProtocol);
        mBottomButton = new COUIButton(ctx);
        mBottomButton.setOnClickListener(v -> onConfirmButtonClick(this, v));
        column.addView(mBottomButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mExitButton = text(ctx, 16);
        mExitButton.setPadding(0, pad / 2, 0, 0);
        mExitButton.setOnClickListener(v -> onExitButtonClick(this, v));
        column.addView(mExitButton);
        column.setOnClickListener(v -> onContentViewClick(this, v));
        setContentView(column);
    }

    private static TextView text(Context context, int sizeSp) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        return view;
    }

    private static void show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setLogoDrawable(Drawable logo) {
        mLogo.setImageDrawable(logo);
        mLogo.setVisibility(logo != null ? View.VISIBLE : View.GONE);
    }

    public void setAppName(CharSequence appName) {
        show(mAppName, appName);
    }

    public void setTitleText(CharSequence title) {
        applyContent(mContent, this, title, mContent.mMessage.getText());
    }

    public void setAppMessage(CharSequence message) {
        applyContent(mContent, this, mContent.mTitle.getText(), message);
    }

    public CharSequence getStatement() {
        return mStatement.getText();
    }

    public void setStatement(CharSequence statement) {
        show(mStatement, statement);
    }

    public void setProtocolText(CharSequence protocol) {
        show(mProtocol, protocol);
    }

    public void setBottomButtonText(CharSequence text) {
        mBottomButton.setText(text);
    }

    public void setBottomButtonText(int textId) {
        mBottomButton.setText(textId);
    }

    public void setExitButtonText(CharSequence text) {
        show(mExitButton, text);
    }

    public void setExitButtonText(int textId) {
        show(mExitButton, getContext().getText(textId));
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    /** Shows the title and message. */
    public static void applyContent(ContentViewHolder holder, COUIUserStatementDialog dialog, CharSequence title,
            CharSequence message) {
        show(holder.mTitle, title);
        show(holder.mMessage, message);
    }

    /** A click on the exit button. */
    public static void onExitButtonClick(COUIUserStatementDialog dialog, View view) {
        if (dialog.mOnButtonClickListener != null) {
            dialog.mOnButtonClickListener.onExitButtonClick();
        }
    }

    /** A click on the agree button. */
    public static void onConfirmButtonClick(COUIUserStatementDialog dialog, View view) {
        if (dialog.mOnButtonClickListener != null) {
            dialog.mOnButtonClickListener.onBottomButtonClick();
        }
    }

    /** A click on the statement's content, outside its links and buttons: it leaves the dialog as it is. */
    public static void onContentViewClick(COUIUserStatementDialog dialog, View view) {
        view.clearFocus();
    }

    /** The exit button's click, as the library names it in its compiled form. */
    public static void d(COUIUserStatementDialog dialog, View view) {
        onExitButtonClick(dialog, view);
    }

    /** The agree button's click, as the library names it in its compiled form. */
    public static void i(COUIUserStatementDialog dialog, View view) {
        onConfirmButtonClick(dialog, view);
    }
}
