// Stand-in for the UI component library's IDefaultTopTips: the view of a top tips card.
package com.garberex.appcompat.tips.def;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface IDefaultTopTips {

    void setTipsText(CharSequence text);

    void setTipsTextColor(int color);

    void setStartIcon(Drawable icon);

    void setCloseDrawable(Drawable drawable);

    void setCloseBtnListener(View.OnClickListener listener);

    void setPositiveButton(CharSequence text);

    void setPositiveButtonListener(View.OnClickListener listener);

    void setNegativeButton(CharSequence text);

    void setNegativeButtonListener(View.OnClickListener listener);
}
