/*
 * Adapts the native parameters object to the Params interface. It holds the native handle in
 * lHandler, inherited from ObjectNativeBase, and forwards each setter or getter to the matching
 * LocalParamsNative call. It keeps no Java-side copy of values, so getMode always reads back from
 * native state.
 */
package com.galnolia.HTREngines.impl_native;

import com.galnolia.HTREngines.impl_native.Local.LocalParamsNative;
import com.galnolia.HTREngines.shape.sdk.CalculateParams;
import com.galnolia.HTREngines.shape.sdk.Params;
import com.galnolia.HTREngines.shape.utils.ShapeLog;

public class ParamsNative extends ObjectNativeBase implements Params {
    /**
     * Assigned only by the handle constructor; after the no-arg constructor it stays null, and
     * getCalculateParams returns null.
     */
    public CalculateParams calculateParams;

    public static String TAG = "ParamsNative";

    /**
     * Allocates a new native parameters object and stores its handle.
     */
    public ParamsNative() {
        lHandler = LocalParamsNative.createNewParams();
    }

    /**
     * Wraps a handle that already exists, for example one returned by
     * LocalEditorNative.obtainParams.
     */
    public ParamsNative(long lHandler){
        // A zero handle is rejected with a log line, and lHandler keeps the value it already had.
        if(lHandler != 0) {
            this.lHandler = lHandler;
        } else {
            if(ShapeLog.canLogE()) {
                ShapeLog.e(TAG, "invalidate handle");
            }
        }

        // Runs even for a zero handle, so the calculate parameters are built over the same
        // lHandler that every other call uses.
        this.calculateParams = new CalculateParamsNative(this.lHandler);
    }
    @Override
    public CalculateParams getCalculateParams() {
        return calculateParams;
    }

    @Override
    public int getMode() {
        // Reads the mode from the native object rather than a cached field, so it reflects every
        // setMode call made on this handle.
        return LocalParamsNative.getMode(lHandler);
    }

    @Override
    public void setConfigName(String filePath) {
        LocalParamsNative.setConfigName(lHandler, filePath);
    }

    @Override
    public void setDataDir(String path) {
        LocalParamsNative.setDataDir(lHandler, path);
    }

    @Override
    public void setMode(int mode) {
        LocalParamsNative.setMode(lHandler, mode);
    }

    @Override
    public void setResultAssociational(boolean associational) {
        LocalParamsNative.setResultAssociational(lHandler, associational);
    }

    @Override
    public void setResultCalculate(boolean calculate) {
        LocalParamsNative.setResultCalculate(lHandler, calculate);
    }

    @Override
    public void setResultCandidate(boolean candidate) {
        LocalParamsNative.setResultCandidate(lHandler, candidate);
    }

    @Override
    public void setResultCoordinate(boolean coordinate) {
        LocalParamsNative.setResultCoordinate(lHandler, coordinate);
    }

    @Override
    public void setResultPartitionCoordinate(boolean coordinate) {
        LocalParamsNative.setResultPartitionCoordinate(lHandler, coordinate);
    }

    @Override
    public void setResultSpanProcessed(boolean processed) {
        LocalParamsNative.setResultSpanProcessed(lHandler, processed);
    }

    @Override
    public void setWordSplitTimeLot(long timelot) {
        LocalParamsNative.setWordSplitTimeLot(lHandler, timelot);
    }
}
