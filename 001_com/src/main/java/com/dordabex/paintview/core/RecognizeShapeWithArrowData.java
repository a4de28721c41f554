/*
 * Base for the line and parabola shapes: it holds the arrowhead size and appends arrowheads to a
 * path. The defaults are a head length of 50 and a half-width of 15, and both setters accept only
 * positive values.
 */
package com.dordabex.paintview.core;

import android.graphics.Path;

public abstract class RecognizeShapeWithArrowData extends RecognizeShapeData {
    public int arrowHeight = 50;
    public int arrowBottom = 15;

    public RecognizeShapeWithArrowData() {
    }

    /**
     * Draws wing, tip, other wing, tip, with the tip at (endX, endY); the start point only sets
     * the direction. Example: start (0,0), end (100,0), height 50 and bottom 15 give a base centre
     * of (50,0) and wings at (50,-15) and (50,15). With isStart the first wing opens a new
     * contour; otherwise it is joined from the current point. The pen ends on the tip.
     */
    public static void drawArrow(Path path, float startX, float startY, float endX, float endY, int arrowHeight, int arrowBotton, boolean isStart) {
        float disX = endX - startX;
        float disY = endY - startY;

        try {
            float arrowL = (float)Math.sqrt((double)(disX * disX + disY * disY));
            float arrawH = (float)arrowHeight;
            float arrawBottom = (float)arrowBotton;
            // If the two points coincide, arrowL is 0 and these float divisions give NaN or
            // infinite values instead of throwing.
            float sinSita = disY / arrowL;
            float cosSita = disX / arrowL;
            float midX = endX - arrawH * cosSita;
            float midY = endY - arrawH * sinSita;
            float x2inside;
            float y2inside;
            if (isStart) {
                x2inside = midX + arrawBottom / arrowL * disY;
                y2inside = midY - arrawBottom / arrowL * disX;
                path.moveTo(x2inside, y2inside);
            } else {
                x2inside = midX + arrawBottom / arrowL * disY;
                y2inside = midY - arrawBottom / arrowL * disX;
                path.lineTo(x2inside, y2inside);
            }

            path.lineTo(endX, endY);
            x2inside = midX - arrawBottom / arrowL * disY;
            y2inside = midY + arrawBottom / arrowL * disX;
            path.lineTo(x2inside, y2inside);
            path.lineTo(endX, endY);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setArrowBottom(int arrowBottom) {
        if (arrowBottom > 0) {
            this.arrowBottom = arrowBottom;
        }

    }

    public void setArrowHeight(int arrowHeight) {
        if (arrowHeight > 0) {
            this.arrowHeight = arrowHeight;
        }

    }
}
