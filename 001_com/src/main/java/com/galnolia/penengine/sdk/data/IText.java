/*
 * A text item with its text, background and text colors, size and style.
 */
package com.galnolia.penengine.sdk.data;

public interface IText extends IData {
    int getBackgroundColor();

    String getText();

    int getTextColor();

    float getTextSize();

    int getTextStyle();
}
