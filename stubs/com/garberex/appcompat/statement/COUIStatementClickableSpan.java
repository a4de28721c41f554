// Stand-in for the UI component library's COUIStatementClickableSpan: a link in a statement text, in the
// theme's accent colour without underline; subclasses handle the click.
package com.garberex.appcompat.statement;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class COUIStatementClickableSpan extends ClickableSpan {

    private final int mColor;

    public COUIStatementClickableSpan(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimary});
        mColor = array.getColor(0, Color.BLUE);
        array.recycle();
    }

    @Override
    public void onClick(View widget) {
        // The span takes no focus of its own: the click goes to the subclass.
        widget.clearFocus();
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(mColor);
        paint.setUnderlineText(false);
    }
}
