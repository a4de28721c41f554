/*
 * Interpolates linearly between two colours channel by channel; alpha is ignored on input and the
 * output is always opaque.
 */
package com.nearme.note.util;

import android.graphics.Color;

public class ColorLinearGradientUtil {
    private int mRedStart, mBlueStart, mGreenStart;
    private int mRedEnd, mBlueEnd, mGreenEnd;

    public ColorLinearGradientUtil(int startColor, int EndColor) {
        setStartColor(startColor);
        setEndColor(EndColor);
    }

    public void setStartColor(int startColor) {
        mRedStart = Color.red(startColor);
        mBlueStart = Color.blue(startColor);
        mGreenStart = Color.green(startColor);
    }

    public void setEndColor(int EndColor) {
        mRedEnd = Color.red(EndColor);
        mBlueEnd = Color.blue(EndColor);
        mGreenEnd = Color.green(EndColor);
    }

    /**
     * Each channel is start + (end - start) * ratio, rounded by adding 0.5 before truncating: red
     * going from 0 to 255 at ratio 0.5 gives 128. The ratio is not clamped.
     */
    public int getColor(float ratio) {
        int nextRed = (int) (((mRedEnd - mRedStart) * ratio) + 0.5D + mRedStart);
        int nextGreen = (int) (((mGreenEnd - mGreenStart) * ratio) + 0.5D + mGreenStart);
        int nextBlue = (int) (((mBlueEnd - mBlueStart) * ratio) + 0.5D + mBlueStart);
        int nextColor = Color.argb(255, nextRed, nextGreen, nextBlue);
        return nextColor;
    }
}
