/*
 * Describes a piece of text to draw: id, content and draw rectangles, size, colour, style, text,
 * background colour and angle. Defaults are id -1, size 36, opaque black text, NORMAL style, empty
 * text, no background and angle 0. Both rectangles are created lazily by their getters, and the
 * draw rectangle takes its first value from the content rectangle. After that first read, the two
 * rectangles are independent.
 */
package com.galnolia.penengine.sdk.data;

import android.graphics.RectF;

public class SimpleTextData {
    public int id = -1;
    public RectF contentRectF;
    public RectF drawRect;
    public float textSize = 36f;
    /**
     * This is an ARGB int with alpha 0xFF and zero colour channels, so the text is opaque black; a
     * backgroundColor of 0 is fully transparent.
     */
    public int textColor = 0xFF000000;
    public int textStyle = TextStyle.NORMAL.value;
    public String text = "";
    public int backgroundColor = 0;
    public float angle = 0f;

    public float getAngle() {
        return angle;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public RectF getContentRectF() {
        // Never returns null: an empty RectF is created and kept on first read. Changes made
        // through the returned object stick until setContentRectF replaces it.
        if (contentRectF == null) {
            contentRectF = new RectF();
        }
        return contentRectF;
    }

    public RectF getDrawRectF() {
        if (drawRect == null) {
            // drawRect starts as a copy of contentRectF the first time it is read. If contentRectF
            // is still null at that point, drawRect starts empty.
            drawRect = new RectF();
            if (contentRectF != null) {
                drawRect.set(contentRectF);
            }
        }
        return drawRect;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /**
     * Stores the reference itself; a drawRect that already exists is not updated when the content
     * rectangle changes later.
     */
    public void setContentRectF(RectF contentRectF) {
        this.contentRectF = contentRectF;
    }

    /**
     * Copies the values into drawRect instead of keeping the argument, creating drawRect first if
     * needed; a null argument makes RectF.set throw.
     */
    public void setDrawRectF(RectF drawRectF) {
        getDrawRectF().set(drawRectF);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    @Override
    public String toString() {
        return "SimpleTextData{" +
                "id=" + id +
                "contentRectF=" + contentRectF +
                ", textSize=" + textSize +
                ", textColor=" + textColor +
                ", textStyle=" + textStyle +
                ", text='" + text + '\'' +
                ", backgroundColor=" + backgroundColor +
                ", angle=" + angle +
                '}';
    }

    public static native void initId();
}
