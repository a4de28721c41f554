/*
 * Passes the radian/degree, rounding-mode and scale settings for math results to native code
 * through LocalParamsNative, and each call uses the handle kept in the inherited lHandler field.
 */
package com.galnolia.HTREngines.impl_native;

import com.galnolia.HTREngines.impl_native.Local.LocalParamsNative;
import com.galnolia.HTREngines.shape.sdk.CalculateParams;

public class CalculateParamsNative extends ObjectNativeBase implements CalculateParams {

    public static String TAG = "CalculateParamsNative";

    public CalculateParamsNative(long handler) {
        // A zero handle is skipped, which leaves lHandler at the base default of 0, and the
        // setters still pass that value through unchanged.
        if (handler != 0L) {
            this.lHandler = handler;
        }
    }

    @Override
    public void setMathEngineRadianOrDegree(String radianOrDegree) {
        LocalParamsNative.setMathEngineRadianOrDegree(this.lHandler, radianOrDegree);
    }

    @Override
    public void setMathResultRoundingMode(int mode) {
        LocalParamsNative.setMathResultRoundingMode(this.lHandler, mode);
    }

    @Override
    public void setMathResultScale(int scale) {
        LocalParamsNative.setMathResultScale(this.lHandler, scale);
    }
}
