/*
 * Wraps a native parameter handle and passes the math result settings (angle unit, rounding mode,
 * result scale) to LocalParamsNative along with that handle. The constructor stores only a
 * non-zero handle in the inherited lHandler. For zero it just logs an error, so each setter then
 * passes whatever lHandler already held.
 */
package com.galnolia.HTREngine.impl_native;

import com.galnolia.HTREngines.impl_native.Local.LocalParamsNative;
import com.galnolia.HTREngines.impl_native.ObjectNativeBase;
import com.galnolia.HTREngines.shape.sdk.CalculateParams;
import com.galnolia.HTREngine.utils.LogUtil;

public class CalculateParamsNative extends ObjectNativeBase implements CalculateParams {
    static String TAG = CalculateParamsNative.class.getSimpleName();

    public CalculateParamsNative(long lParamsHandle) {
        if (lParamsHandle != 0) {
            lHandler = lParamsHandle;
        } else if (LogUtil.canLogE()) {
            LogUtil.e(TAG, "invalidate handle");
        }
    }

    @Override
    public void setMathEngineRadianOrDegree(String mathEngineRadianOrDegree) {
        LocalParamsNative.setMathEngineRadianOrDegree(lHandler, mathEngineRadianOrDegree);
    }

    @Override
    public void setMathResultRoundingMode(int mode) {
        LocalParamsNative.setMathResultRoundingMode(lHandler, mode);
    }

    @Override
    public void setMathResultScale(int scale) {
        LocalParamsNative.setMathResultScale(lHandler, scale);
    }
}
