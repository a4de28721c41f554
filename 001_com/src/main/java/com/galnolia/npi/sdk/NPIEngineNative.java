/*
 * Adapts one native npi handle to the NPIEngine contract by forwarding each call to the static JNI
 * bindings with the stored handle. npiCreateEngine must run first so that mHandler is non-zero. An
 * extract call then fills the native side, and getNpiTransformResult turns the extracted lines
 * into RecognizePath strokes. isValidate checks library support, a non-zero handle and the native
 * validity check, in that order, and npiDestroyEngine releases the handle and zeroes the field.
 */
package com.galnolia.npi.sdk;

import android.app.Application;
import android.content.Context;
import android.media.Image;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.util.HWRCommonUtil;
import com.galnolia.npi.local.LocalEngineNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one native engine handle. mHandler stays 0 until npiCreateEngine() is called, and it is
 * reset to 0 after destroy.
 */
public class NPIEngineNative extends NPIEngine {
    private static final String TAG = "NPIEngineNative";

    private Application mContext;
    private long mHandler;
    private boolean mIsValid = true;
    private long startTime;

    public NPIEngineNative(Context context) {
        // The cast assumes the helper returns the Application object; any other Context type
        // raises ClassCastException here.
        mContext = (Application) HWRCommonUtil.getApplicationContent(context);
    }

    @Override
    public List<RecognizePath> getNpiTransformResult() {
        List<RecognizePath> list = new ArrayList<>();

        int lineConnt = LocalEngineNative.npiGetLineCount(mHandler);

        for (int j = 0; j < lineConnt; j++) {
            int count = LocalEngineNative.npiGetLinePointsCount(mHandler, j);
            double[] outX = new double[count];
            double[] outY = new double[count];
            // The returned int is ignored; the arrays already hold count slots for this index.
            LocalEngineNative.npiGetLinePoints(mHandler, j, outX, outY);

            final int size = count;
            RecognizePath toneStroke = new RecognizePath();
            ArrayList<RecognizePoint> pointList = new ArrayList<>(size);
            toneStroke.setPoints(pointList);
            list.add(toneStroke);

            // Points become a touch sequence: three points give down, move, up; a one-point line
            // yields only down, and a zero-point line still adds an empty path to the result.
            for (int i = 0; i < size; i++) {
                RecognizePoint point = new RecognizePoint();
                point.x = (float) outX[i];
                point.y = (float) outY[i];
                if (i == 0) { // 第一个
                    point.down();
                } else if (i == size - 1) {
                    point.up();
                } else {
                    point.move();
                }
                pointList.add(point);
            }
        }
        return list;
    }

    /**
     * Checks stop at the first failure, so the native validity call never receives a 0 handle from
     * here.
     */
    public boolean isValidate() {
        if (!LocalEngineNative.isSupport()) {
            LogUtil.w(TAG, "isSupport is false");
            return false;
        }

        if (mHandler == 0) {
            LogUtil.w(TAG, "mHandler=" + mHandler);
            return false;
        }

        if (!LocalEngineNative.npiEngineValid(mHandler)) {
            LogUtil.w(TAG, "npiEngineValid is false");
            return false;
        }
        return true;
    }

    /**
     * 创建引擎。
     */
    @Override
    public long npiCreateEngine() {
        // The returned handle replaces mHandler and is what every later forwarding call passes.
        mHandler = LocalEngineNative.npiCreateEngine("");
        LogUtil.d(TAG, "npiCreateEngine result=" + mHandler);
        return mHandler;
    }

    /**
     * 销毁引擎。
     */
    @Override
    public boolean npiDestroyEngine() {
        // mHandler is reset after this call, so a second destroy passes 0 instead of the old handle.
        boolean result = LocalEngineNative.npiDestroyEngine(mHandler);
        mHandler = 0;
        return result;
    }

    @Override
    public boolean npiEngineValid() {
        // Unlike isValidate, this forwards straight to the native check without testing support or
        // a zero handle.
        return LocalEngineNative.npiEngineValid(mHandler);
    }

    @Override
    public boolean npiExtractFromData(byte[] data) {
        return LocalEngineNative.npiExtractFromData(mHandler, data);
    }

    @Override
    public boolean npiExtractFromFile(String file) {
        return LocalEngineNative.npiExtractFromFile(mHandler, file);
    }

    @Override
    public boolean npiExtractFromObject(Image image) {
        return LocalEngineNative.npiExtractFromObject(mHandler, image);
    }

    @Override
    public int npiGetLineCount() {
        return LocalEngineNative.npiGetLineCount(mHandler);
    }

    @Override
    public int npiGetLinePoints(int index, double[] x, double[] y) {
        return 0;
    }

    @Override
    public int npiGetLinePointsCount(int index) {
        return LocalEngineNative.npiGetLinePointsCount(mHandler, index);
    }


}
