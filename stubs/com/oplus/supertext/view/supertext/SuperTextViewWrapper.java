// Stand-in for the text-recognition SDK's SuperTextViewWrapper, the overlay that lays recognized text over a
// captured image; here a plain frame that holds the screens' layouts together and recognizes nothing.
package com.oplus.supertext.view.supertext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SuperTextViewWrapper extends FrameLayout {

    public SuperTextViewWrapper(Context context) {
        super(context);
    }

    public SuperTextViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
