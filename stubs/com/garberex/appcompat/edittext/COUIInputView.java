// Stand-in for the UI component library's COUIInputView: an edit text with a header row above it and an error
// line under it; its maximum length (android:maxLength) is its maxCount.
package com.garberex.appcompat.edittext;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public class COUIInputView extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final LinearLayout mHeaderContainer;
    private final COUIEditText mEditText;
    private final TextView mErrorView;
    private final int mMaxCount;

    public COUIInputView(Context context) {
        this(context, null);
    }

    public COUIInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setId(com.support.input.R.id.header_container);
        mHeaderContainer.setVisibility(GONE);
        addView(mHeaderContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mEditText = new COUIEditText(context);
        mEditText.setSingleLine(true);
        mMaxCount = attrs != null ? attrs.getAttributeIntValue(ANDROID_NS, "maxLength", Integer.MAX_VALUE)
                : Integer.MAX_VALUE;
        if (mMaxCount != Integer.MAX_VALUE) {
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxCount)});
        }
        if (attrs != null) {
            CharSequence hint = attrs.getAttributeValue(ANDROID_NS, "hint");
            int hintRes = attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0);
            mEditText.setHint(hintRes != 0 ? context.getText(hintRes) : hint);
        }
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mErrorView = new TextView(context);
        mErrorView.setTextColor(Color.rgb(0xE5, 0x3C, 0x3C));
        mErrorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mErrorView.setVisibility(GONE);
        addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public COUIEditText getEditText() {
        return mEditText;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    /** Shows the error under the text; an empty one hides it. */
    public void showError(CharSequence error) {
        mErrorView.setText(error);
        mErrorView.setVisibility(TextUtils.isEmpty(error) ? GONE : VISIBLE);
    }
}
