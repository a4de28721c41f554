// Stand-in for the UI component library's COUICheckBoxItemView: a row with a check box and a text; a click on
// the row checks or unchecks the box.
package com.garberex.appcompat.statement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.garberex.appcompat.checkbox.COUICheckBox;

public class COUICheckBoxItemView extends LinearLayout {

    private final COUICheckBox mCheckBox;

    public COUICheckBoxItemView(Context context) {
        this(context, null);
    }

    public COUICheckBoxItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        mCheckBox = new COUICheckBox(context);
        addView(mCheckBox);
        setOnClickListener(v -> onItemViewClick(this, v));
    }

    public static void onItemViewClick(COUICheckBoxItemView itemView, View view) {
        itemView.mCheckBox.toggle();
    }
}
