// Stand-in for the UI component library's COUIFloatingButtonLabel: a labelled item of a floating button menu.
package com.garberex.appcompat.floatingactionbutton;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class COUIFloatingButtonLabel extends LinearLayout {

    public COUIFloatingButtonLabel(Context context) {
        super(context);
    }

    public COUIFloatingButtonLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Options for opening a page from the label with a shared transition; plain Android has none. */
    public Bundle getSeamlessViewBundle() {
        return null;
    }
}
