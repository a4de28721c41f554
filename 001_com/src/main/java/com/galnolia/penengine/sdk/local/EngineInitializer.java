/*
 * Loads the native library "inkEngineNative" once per class load, then calls the initId or init
 * hooks of the touch, recognition, selection, canvas, page and callback types in a fixed order. It
 * times those calls and logs the result. All of this runs in the static initializer. DEFAULT_VALUE
 * is assigned there rather than at its declaration, so it is not a compile-time constant and a
 * read of it is not inlined into the caller.
 */
package com.galnolia.penengine.sdk.local;

import android.util.Log;

import com.galnolia.penengine.impl.natives.CallBackNativeImpl;
import com.galnolia.penengine.sdk.data.CurveDataArray;
import com.galnolia.penengine.sdk.data.DataContentInfo;
import com.galnolia.penengine.sdk.data.DataRecoInfo;
import com.galnolia.penengine.sdk.data.ListCurve;
import com.galnolia.penengine.sdk.data.PreViewCurveData;
import com.galnolia.penengine.sdk.data.RecoBaseInfo;
import com.galnolia.penengine.sdk.data.RecoDatasInfo;
import com.galnolia.penengine.sdk.data.RecoDatasInfoArray;
import com.galnolia.penengine.sdk.data.RecoResultInfo;
import com.galnolia.penengine.sdk.data.SimpleTextData;
import com.galnolia.penengine.sdk.engine.VerifyInfo;
import com.galnolia.penengine.sdk.multipage.FileInfo;
import com.galnolia.penengine.sdk.multipage.PageSize;
import com.galnolia.penengine.sdk.operate.canvas.BackgroundInfo;
import com.galnolia.penengine.sdk.operate.canvas.CustomCacheInfo;
import com.galnolia.penengine.sdk.operate.canvas.RulerOperatorData;
import com.galnolia.penengine.sdk.operate.canvas.RulerViewData;
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo;
import com.galnolia.penengine.sdk.operate.edit.ISelectObjectFactory;
import com.galnolia.penengine.sdk.operate.edit.InsertShapeParam;
import com.galnolia.penengine.sdk.operate.edit.ParamShapeData;
import com.galnolia.penengine.sdk.operate.edit.PasteInfo;
import com.galnolia.penengine.sdk.operate.edit.SelectLimit;
import com.galnolia.penengine.sdk.operate.edit.SelectRectF;
import com.galnolia.penengine.sdk.operate.edit.SimpleBitmap;
import com.galnolia.penengine.sdk.operate.edit.StepInfo;
import com.galnolia.penengine.sdk.operate.touch.EstimateParams;
import com.galnolia.penengine.sdk.operate.touch.PenProp;
import com.galnolia.penengine.sdk.operate.touch.ShapeRecognizeParams;
import com.galnolia.penengine.sdk.operate.touch.TableParams;
import com.galnolia.penengine.sdk.operate.touch.TouchEvent;
import com.galnolia.penengine.sdk.operate.touch.TouchPoint;
import com.galnolia.penengine.sdk.operate.touch.TouchStroke;
import com.galnolia.penengine.sdk.pageent.InkEntInfo;
import com.galnolia.penengine.sdk.spanned.SpannedTool;

/**
 * 对引擎内的一些基础变量进行初始化预处理
 */
public class EngineInitializer {

    // 在静态块中赋值，读取该字段即可触发类的初始化
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        Log.d("EngineLibrary", "EngineLibrary init start");
        // The library is loaded before any init hook below runs. If loading fails,
        // System.loadLibrary throws UnsatisfiedLinkError. The class then fails to initialize: the
        // first access gets ExceptionInInitializerError, and later accesses get
        // NoClassDefFoundError.
        System.loadLibrary("inkEngineNative");
        // The start time is taken after the library load, so the logged duration covers only the
        // init hooks.
        long startTime = System.currentTimeMillis();
        PenProp.initId();
        EstimateParams.initId();
        ShapeRecognizeParams.initId();
        TableParams.initId();
        TouchPoint.initId();
        VerifyInfo.initId();
        ListCurve.initId();
        RecoDatasInfoArray.initId();
        CurveDataArray.initId();
        DataRecoInfo.initId();
        RecoDatasInfo.initId();
        RecoBaseInfo.initId();
        RecoResultInfo.initId();
        SelectRectF.initId();
        ScaleInfo.initId();
        PasteInfo.initId();
        SelectLimit.initId();
        StepInfo.initId();
        // The callback interfaces are prepared through separate CallBackNativeImpl methods, one
        // per listener kind, rather than through their own classes.
        CallBackNativeImpl.iEngineCallBack_initId();
        CallBackNativeImpl.iCanvasCallBack_initId();
        CallBackNativeImpl.iEditCallBack_initId();
        CallBackNativeImpl.iDataAccessCallBack_initId();
        CallBackNativeImpl.iExtraDataListener_initId();
        CallBackNativeImpl.onProgressListener_initId();
        CallBackNativeImpl.iGlobalRulerListener_initId();
        CallBackNativeImpl.iCustomRulerListener_initId();

        TouchEvent.initId();
        SimpleTextData.initId();
        SpannedTool.initId();
        TouchStroke.initId();
        InkEntInfo.initId();
        PreViewCurveData.initId();
        FileInfo.initID();

        PageSize.initId();
        InsertShapeParam.initId();
        CustomCacheInfo.init();
        InkEntInfo.initId();
        BackgroundInfo.initId();
        RulerViewData.initId();
        RulerOperatorData.initId();
        ParamShapeData.initId();
        ISelectObjectFactory.init();
        SimpleBitmap.initId();
        DataContentInfo.initId();

        long endTime = System.currentTimeMillis();
        // The elapsed time is in milliseconds from System.currentTimeMillis, so very short runs
        // can log 0 ms.
        Log.d("EngineLibrary", "EngineLibrary init end time:" + (endTime - startTime) + " ms");
    }
}
