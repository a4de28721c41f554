/*
 * On each animation frame, and only when the menu can show its panel, resizes the popup from the
 * animated value. In RTL mode the left edge shifts while the width shrinks; in LTR mode only the
 * width changes. At value 0 the main panel rect is reset to unusedCountS wide. If secondaryOffset
 * is 1, thirdOffset values 1 to 4 then select a style view inside markScrollView, which is
 * scrolled into view with the selected item.
 */
package com.oplus.note.view.textselect;

import android.graphics.Rect;
import android.view.View;

import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation;
import com.ixlalor.note.R;

public final class SelectionAnimationUpdateListener
        implements COUIDynamicAnimation.OnAnimationUpdateListener {
    public final TextSelectMenu owner;

    public SelectionAnimationUpdateListener(TextSelectMenu owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(
            COUIDynamicAnimation animation, float value, float velocity) {
        TextSelectMenu menu = this.owner;
        if (menu.canShowPanel()) {
            boolean rtl = menu.isRtl;
            Rect r = menu.mainPanelRect;
            if (rtl) {
                float width = menu.unusedCountS;
                float measured = menu.lastMeasuredWidth;
                // RTL example: with unusedCountS 300, lastMeasuredWidth 200 and value 150, the
                // check 150 >= 100 passes, giving a left offset of 50 and a width of 150.
                if (value >= width - measured) {
                    menu.updatePopupSafely(
                            r.left + (int) (value - width + measured), r.top, (int) (width - value), menu.pendingOffsetY);
                }
                // Pins the left edge so the rect spans exactly unusedCountS back from its right
                // edge.
                if (value == 0.0f) {
                    r.left = r.right - menu.unusedCountS;
                }
            } else {
                int width = menu.unusedCountS;
                int measured = menu.lastMeasuredWidth;
                // Growing case example: with width 200, measured 300 and value 50, the check 50 <=
                // 100 passes and the width becomes 250. The else branch subtracts value instead.
                if (width <= measured) {
                    float widthF = width;
                    if (value <= measured - widthF) {
                        menu.updatePopupSafely(-1, -1, (int) (widthF + value), menu.pendingOffsetY);
                    }
                } else {
                    float widthF = width;
                    if (value <= widthF - measured) {
                        menu.updatePopupSafely(-1, -1, (int) (widthF - value), menu.pendingOffsetY);
                    }
                }
                if (value == 0.0f) {
                    // Mirrors the RTL reset by keeping the left edge and moving the right edge.
                    r.right = r.left + menu.unusedCountS;
                }
            }
            // Only on the final frame; any other thirdOffset leaves viewId 0, so no lookup or
            // scroll happens.
            if (value == 0.0f && menu.secondaryOffset == 1) {
                int type = menu.thirdOffset;
                View panel = menu.markScrollView;
                View target = null;
                if (panel != null) {
                    int viewId;
                    if (type == 1) {
                        viewId = R.id.v_text_color;
                    } else if (type == 2) {
                        viewId = R.id.v_text_background;
                    } else if (type == 3) {
                        viewId = R.id.v_text_underline;
                    } else if (type == 4) {
                        viewId = R.id.v_text_wave_line;
                    } else {
                        viewId = 0;
                    }
                    if (viewId != 0) {
                        target = panel.findViewById(viewId);
                    }
                }
                if (target != null) {
                    menu.scrollAndShow(target, menu.thirdOffset, menu.selectedItem);
                }
            }
        }
    }
}
