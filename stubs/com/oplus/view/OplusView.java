// Stand-in for com.oplus.view.OplusView: a device without the vendor drag badge leaves the drag shadow as it is.
package com.oplus.view;

import android.os.Bundle;
import android.view.View;

public class OplusView {
    private final View view;

    public OplusView(View view) {
        this.view = view;
    }

    public void updateDragShadowBadge(View.DragShadowBuilder builder, float x, float y, String badgeText, int status, Bundle extras) {
        view.updateDragShadow(builder);
    }
}
