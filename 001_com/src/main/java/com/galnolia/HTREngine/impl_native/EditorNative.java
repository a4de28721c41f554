/*
 * Wraps a native handwriting editor handle (lHandler) and forwards each editor operation to static
 * LocalEditorNative calls. Most operations first check isValid, then either pass strings and raw
 * pointers straight through, or copy RecognizePoint lists into parallel primitive arrays for x, y,
 * time and action. After a successful stroke add, the inherited currentPath holds the last
 * stroke's points and id and is handed to the listener; getContent later reads it to rebuild
 * gesture results. A static name set records native entry points that threw, so later calls skip
 * them or fall back to an older entry point. open and updateParams append key-value flags to the
 * params before passing its native handle on, and close or closeAsync zero the handle so later
 * calls become no-ops.
 */
package com.galnolia.HTREngine.impl_native;

import android.text.TextUtils;

import com.galnolia.HTREngine.impl_native.Local.LocalEditorNative;
import com.galnolia.HTREngine.impl_native.Local.LocalEngineNative;
import com.galnolia.HTREngine.sdk.Params;
import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngines.shape.sdk.ResultCode;
import com.galnolia.HTREngine.sdk.editor.Editor;
import com.galnolia.HTREngine.sdk.editor.MixtureEditorV2;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.PointsToBitmapResult;
import com.galnolia.common.global.HWREngineVariable;
import com.galnolia.common.util.HWRCommonUtil;
import com.galnolia.common.util.HWRUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class EditorNative extends Editor {
    private static final String TAG = "EditorNative";
    /**
     * Native editor handle; zero means unavailable. isValid tests it, and close and closeAsync
     * reset it, so every guarded method turns into a no-op afterwards. It is volatile so a reset
     * made on one thread is seen by the others.
     */
    volatile long lHandler = 0;
    private Params params;
    /**
     * Static, so it is shared by every EditorNative instance. A name is added when its native call
     * throws, and nothing shown here removes it, so one failure disables that path for all
     * editors.
     */
    private static Set<String> notImplementedJNIInterfaceSet = new HashSet<>();
    /**
     * Created by setRecognizeEngineListener and given currentPath after each successful point or
     * stroke add; set to null on close.
     */
    private LocalRecognizeListener localRecognizeListener;
    private MixtureEditorV2 mixtureEditorV2;
    private boolean isHonor = false;

    public EditorNative(long lHandler, Params params) {
        this.lHandler = lHandler;
        this.params = params;
        // The V2 mixture wrapper receives this instance and is built once per editor;
        // getMixtureEditorV2 returns this same object each time.
        mixtureEditorV2 = new MixtureEditorV2Impl(this);
    }


    private String commonInterface(String type) {
        return this.commonInterface(type, "");
    }

    /**
     * Appends the flag "enableAisplitAloneResourceLoad=true" to the params' cached key-value
     * string, but only when HWRCommonUtil reports a listed package and the params are native. Any
     * Throwable is logged and swallowed, so open and updateParams still go ahead.
     */
    private void enableAiSplitAloneResourceLoad(Params mParams) {
        try {
            if (!HWRCommonUtil.isDemoPackageNameList()) {
                return;
            }
            if (!(mParams instanceof ParamsNative)) {
                return;
            }
            ParamsNative nativeParams = ((ParamsNative) mParams);
            LogUtil.w(TAG, "demo包名列表，开启独立加载ai分割模型,enableAisplitAloneResourceLoad=true");
            String cacheKeyValues = nativeParams.getCacheKeyValues();
            // A null or empty cache is treated as "", so the contains check below cannot fail on
            // null.
            cacheKeyValues = HWRUtil.isEmpty(cacheKeyValues) ? "" : cacheKeyValues;
            // Skip if the flag is already present; calling open repeatedly therefore does not
            // append it again.
            if (cacheKeyValues.contains("enableAisplitAloneResourceLoad=true")) {
                return;
            }
            // Add a separator only between existing content and the new flag. For example "a=1"
            // becomes "a=1;enableAisplitAloneResourceLoad=true;", "a=1;" keeps its semicolon, and
            // an empty cache becomes "enableAisplitAloneResourceLoad=true;".
            if (HWRUtil.isNotEmpty(cacheKeyValues)) {
                if (!cacheKeyValues.endsWith(";")) {
                    cacheKeyValues += ";";
                }
            }
            cacheKeyValues += "enableAisplitAloneResourceLoad=true";
            cacheKeyValues += ";";
            LogUtil.w(TAG, "setKeyValuesConfig=" + cacheKeyValues);
            mParams.setKeyValuesConfig(cacheKeyValues);
        } catch (Throwable e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * Same append pattern as the method above, for "enableTextModelAlignmentRelation=true". It
     * runs only when the isHonor field is true, the params are native, and the cached config name
     * trimmed equals "zh_CN.conf" ignoring case.
     */
    private void enableTextModelAlignmentRelation(Params mParams) {
        try {
            if (!isHonor) {
                return;
            }
            if (!(mParams instanceof ParamsNative)) {
                return;
            }
            ParamsNative nativeParams = ((ParamsNative) mParams);
            String cacheConfigName = nativeParams.getCacheConfigName();
            if (HWRUtil.isEmpty(cacheConfigName)) {
                return;
            }
            if (!cacheConfigName.trim().equalsIgnoreCase("zh_CN.conf")) {
                return;
            }
            String cacheKeyValues = nativeParams.getCacheKeyValues();
            cacheKeyValues = HWRUtil.isEmpty(cacheKeyValues) ? "" : cacheKeyValues;
            if (cacheKeyValues.contains("enableTextModelAlignmentRelation=true")) {
                return;
            }
            if (HWRUtil.isNotEmpty(cacheKeyValues)) {
                if (!cacheKeyValues.endsWith(";")) {
                    cacheKeyValues += ";";
                }
            }
            cacheKeyValues += "enableTextModelAlignmentRelation=true";
            cacheKeyValues += ";";
            LogUtil.w(TAG, "setKeyValuesConfig=" + cacheKeyValues);
            mParams.setKeyValuesConfig(cacheKeyValues);
        } catch (Throwable e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public int[] addBatchStrokes(List<RecognizePath> absPoints) {
        // Flattens all paths into one point list and reuses addPoints, so the same validity,
        // empty-list and action-balance checks apply.
        List<RecognizePoint> list = HWRUtil.recognizePath2RecognizePoint(absPoints);
        return addPoints(list);
    }

    @Override
    public void addErrorCorrectionDictionary(String path) {
        // An empty path is only logged; the native dictionary call is never made for it.
        if (HWRUtil.isEmpty(path)) {
            LogUtil.e(TAG, "dict is empty");
            return;
        }
        commonInterface("addErrorCorrectionDictionary", path);
    }

    /**
     * Marks a native entry point as unusable for every instance; the isNotImplementedInJNI checks
     * then skip it or fall back.
     */
    public void addNotImplementedInJNI(String type) {
        notImplementedJNIInterfaceSet.add(type);
        LogUtil.w(TAG, type + " method not implemented in jni");
    }

    @Override
    public int[] addPoints(List<RecognizePoint> points) {
        // Whether the editor is invalid or the list is null, currentPath is reset to an empty
        // stroke with id -1, so a later getContent does not reuse stale points.
        if (!isValid() || points == null) {
            LogUtil.e(TAG, "addPoints failed isValid()=" + isValid() + "recognizePoints isEmpty=" + HWRUtil.isEmpty(points));
            currentPath.getPoints().clear();
            currentPath.setStrokeId(-1);
            return null;
        }
        // The four arrays are index-aligned: entry i of x, y, t and action all come from
        // points.get(i). A null element here throws NullPointerException, unlike in
        // addStrokePoints.
        int len = points.size();
        if (len > 0) {
            double[] x = new double[len];
            double[] y = new double[len];
            double[] t = new double[len];
            int[] action = new int[len];
            for (int i = 0; i < len; i++) {
                x[i] = points.get(i).x;
                y[i] = points.get(i).y;
                t[i] = points.get(i).t;
                action[i] = points.get(i).action;
            }
            int actionDownCount = 0;
            int actionUpCount = 0;
            for (int i = 0; i < len; i++) {
                // action 0 is down, 2 is up
                if (action[i] == 0) {
                    actionDownCount++;
                } else if (action[i] == 2) {
                    actionUpCount++;
                }
            }
            // An unbalanced down/up count is only logged; the points are still sent to the native
            // side. For example, actions 0,1,1 give 1 down and 0 up, which is logged and then
            // forwarded.
            if (actionDownCount != actionUpCount) {
                LogUtil.e(TAG, "addPoints ACTION_DOWN count not equal ACTION_UP count");
            }
            // The native int array is returned as is. Nothing shown here checks its length or
            // content.
            int[] trace = LocalEditorNative.addPoints(lHandler, x, y, t, action);

            // The list is copied so later caller changes do not alter currentPath. The stroke id
            // is fixed at 1 here instead of a value from the native side.
            currentPath.setPoints(new ArrayList<>(points));
            currentPath.setStrokeId(1);
            if (localRecognizeListener != null) {
                localRecognizeListener.setRecognizePath(currentPath);
            }
            return trace;
        } else {
            LogUtil.e(TAG, "addPoints failed recognizePoints is empty");
            currentPath.getPoints().clear();
            currentPath.setStrokeId(-1);
            return null;
        }
    }

    @Override
    public int[] addPointsAndIDsForMixture(long pXIn, long pYIn, long pTInout, long pActionIn, long ptsLenIn, long pStrokeIDsOut,
                                           long pStrokeLenOut) {
        LogUtil.d(TAG, "addPointsAndIDsForMixture");
        if (isValid()) {
            return LocalEditorNative.addPointsAndIDsForMixture(lHandler, pXIn, pYIn, pTInout, pActionIn, ptsLenIn,
                    pStrokeIDsOut, pStrokeLenOut);
        }
        return null;
    }

    @Override
    public int addSingleStroke(RecognizePath recognizePath) {
        // Both the null check and the delegated add run under this instance's monitor, the same
        // lock addStrokePoints takes, so the nested synchronized block re-enters without blocking.
        synchronized (this) {
            if (null != recognizePath) {
                return this.addStrokePoints(recognizePath.getPoints());
            }
            LogUtil.e(TAG, "addSingleStroke failed, recognizePath is null");
        }
        return -1;
    }

    @Override
    public int addStrokePoints(List<RecognizePoint> points) {
        synchronized (this) {
            // Same reset as in addPoints, but it returns -1 instead of null and does not need
            // action values.
            if (!isValid() || points == null) {
                LogUtil.e(TAG, "addStrokePoints failed isValid()=" + isValid() + "recognizePoints isEmpty=" + HWRUtil.isEmpty(points));
                currentPath.setStrokeId(-1);
                currentPath.getPoints().clear();
                return -1;
            }
            int len = points.size();
            if (len > 0) {
                double[] x = new double[len];
                double[] y = new double[len];
                double[] t = new double[len];
                for (int i = 0; i < len; i++) {
                    RecognizePoint recognizePoint = points.get(i);
                    // A null element is skipped, which leaves 0.0 at that index in all three
                    // arrays; the array length still equals points.size(), so the native side
                    // receives those zero entries.
                    if (recognizePoint == null) {
                        continue;
                    }
                    x[i] = recognizePoint.x;
                    y[i] = recognizePoint.y;
                    t[i] = recognizePoint.t;
                }
                // The native stroke id is stored in currentPath and returned. A negative id is
                // passed through without a check.
                int strokeID = LocalEditorNative.addStrokePoints(lHandler, x, y, t);
                currentPath.setStrokeId(strokeID);
                currentPath.setPoints(new ArrayList<>(points));
                if (localRecognizeListener != null) {
                    localRecognizeListener.setRecognizePath(currentPath);
                }
                return strokeID;
            }
            LogUtil.e(TAG, "addStrokePoints failed, recognizePoints is empty");
            currentPath.setStrokeId(-1);
            currentPath.getPoints().clear();
            return -1;
        }
    }

    @Override
    public synchronized long addStrokePointsForMixture(List<RecognizePoint> points, long preStrokeID) {
        // The method-level synchronized keyword takes the same lock as addStrokePoints. Failure
        // returns -1 and clears currentPath, with no logging.
        if (!isValid() || points == null) {
            currentPath.setStrokeId(-1);
            currentPath.getPoints().clear();
            return -1;
        }
        int len = points.size();
        if (len > 0) {
            double[] x = new double[len];
            double[] y = new double[len];
            double[] t = new double[len];
            for (int i = 0; i < len; i++) {
                RecognizePoint recognizePoint = points.get(i);
                if (recognizePoint == null) {
                    continue;
                }
                x[i] = recognizePoint.x;
                y[i] = recognizePoint.y;
                t[i] = recognizePoint.t;
            }
            // preStrokeID is passed to the native side unchanged; the returned long id becomes
            // currentPath's id.
            long strokeID = LocalEditorNative.addStrokePointsForMixture(lHandler, x, y, t, preStrokeID);

            currentPath.setStrokeId(strokeID);
            currentPath.setPoints(new ArrayList<>(points));
            if (localRecognizeListener != null) {
                localRecognizeListener.setRecognizePath(currentPath);
            }
            return strokeID;
        } else {
            currentPath.setStrokeId(-1);
            currentPath.getPoints().clear();
            return -1;
        }
    }

    @Override
    public long addStrokePointsPointerForMixture(long pXIn, long pYIn, long pTInout, long ptsLenIn, long preStrokeID) {
        LogUtil.d(TAG, "addStrokePointsPointerForMixture");
        if (isValid()) {
            return LocalEditorNative.addStrokePointsPointerForMixture(lHandler, pXIn, pYIn, pTInout, ptsLenIn, preStrokeID);
        }
        return -1;
    }

    @Override
    public String calculate(String exp) {
        LogUtil.d(TAG, "calculate:" + exp);
        // There is no isValid check here, so a zero handle is passed to the native side as is;
        // exportGraphMl, getMathEngineVersion and the two LaTeX converters behave the same way.
        return LocalEditorNative.calculate(lHandler, exp);
    }

    @Override
    public void clearContent() {
        LogUtil.d(TAG, "clearContent");
        if (isValid()) {
            // The Java-side path is cleared before the native content, so a gesture rebuild in
            // getContent cannot append points from before the clear.
            currentPath.clear();
            LocalEditorNative.clearContent(lHandler);
        }
    }

    @Override
    public void clearContentSync() {
        LogUtil.d(TAG, "clearContentSync");
        // Returns early when the editor is invalid or when a previous clearContentSync call threw.
        // Once the native call throws, every later call on any instance skips it, although
        // currentPath is still cleared on this call.
        if (isEditorError("clearContentSync")) {
            return;
        }
        currentPath.clear();
        try {
            LocalEditorNative.clearContentSync(lHandler);
        } catch (Throwable e) {
            LogUtil.e(TAG, "clearContentSync error:" + e.getMessage());
            addNotImplementedInJNI("clearContentSync");
        }
    }

    @Override
    public void close() {
        LogUtil.d(TAG, "close");
        if (isValid()) {
            // The native close runs before the handle is zeroed. A close on an already-zeroed
            // handle only logs "editor unavailable".
            LocalEditorNative.close(lHandler);
            localRecognizeListener = null;
            lHandler = 0;
        }
    }

    @Override
    public void closeAsync() {
        LogUtil.d(TAG, "closeAsync");
        if (isValid()) {
            // The handle is copied to a final local and zeroed before the thread starts. Calls
            // made while the native close is still running therefore see an invalid editor and
            // never use the handle being freed.
            final long temp = lHandler;
            localRecognizeListener = null;
            lHandler = 0;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LocalEditorNative.close(temp);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "closeAsync error", e);
                    }
                }
            }).start();
        }
    }

    @Override
    public boolean deleteStrokePoints(int strokeID) {
        // Returns false for an invalid editor or any native result other than ResultCode.CODE_OK.
        return isValid() && LocalEditorNative.deleteStrokePoints(lHandler, strokeID) == ResultCode.CODE_OK;
    }

    @Override
    public int deleteStrokesForMixture(long pStrokeIDsIn, long strokesLenIn) {
        LogUtil.d(TAG, "deleteStrokesForMixture");
        if (isValid()) {
            return LocalEditorNative.deleteStrokesForMixture(lHandler, pStrokeIDsIn, strokesLenIn);
        }
        return -1;
    }

    @Override
    public void doAssociate(String keyWord) {
        LogUtil.d(TAG, "doAssociate");
        if (isValid()) {
            LocalEditorNative.doAssociate(lHandler, keyWord);
        }
    }

    @Override
    public void doChemicalStructure(List<RecognizePoint> points, String outFile) {
        if (isValid()) {
            // The editor is checked before the list, so a null points list only throws
            // NullPointerException on a valid editor. An empty list sends nothing and writes no
            // output file.
            int len = points.size();
            if (len > 0) {
                double[] x = new double[len];
                double[] y = new double[len];
                int[] action = new int[len];
                for (int i = 0; i < len; i++) {
                    x[i] = points.get(i).x;
                    y[i] = points.get(i).y;
                    action[i] = points.get(i).action;
                }
                LocalEditorNative.doChemicalStructure(lHandler, x, y, action, outFile);
            }
        } else {
            LogUtil.w(TAG, "the engine is invalid");
        }
    }

    @Override
    public String doErrorCorrection(String correctionStr) {
        LogUtil.d(TAG, "doErrorCorrection");
        if (isValid()) {
            // A native exception yields "", the same value returned for an invalid editor, so
            // callers cannot tell the two cases apart.
            String result = "";
            try {
                result = LocalEditorNative.doErrorCorrection(lHandler, correctionStr);
            } catch (Exception e) {
                LogUtil.e(TAG, "doErrorCorrection error", e);
            }
            return result;
        }
        return "";
    }

    @Override
    public String doInteractForMixture(long inParam) {
        LogUtil.d(TAG, "doInteractForMixture");
        if (isValid()) {
            return LocalEditorNative.doInteractForMixture(lHandler, inParam);
        }
        return "";
    }

    @Override
    public void doPageRecognize() {
        LogUtil.d(TAG, "doPageRecognize sync:");
        if (isValid()) {
            LocalEditorNative.doPageRecognize(lHandler, true);
        }
    }

    @Override
    public void doPageRecognize(boolean sync) {
        LogUtil.d(TAG, "doPageRecognize sync:" + sync);
        if (isValid()) {
            LocalEditorNative.doPageRecognize(lHandler, sync);
        }
    }

    @Override
    public void doPageRecognizeV2(boolean sync, RecognitionCancellation recognitionCancellation) {
        LogUtil.d(TAG, "doPageRecognizeV2 sync:" + sync);
        if (!isValid()) {
            return;
        }
        // After one failed V2 call, later calls on any instance go straight to the older
        // doPageRecognize with the same sync flag.
        if (isNotImplementedInJNI("doPageRecognizeV2")) {
            doPageRecognize(sync);
            return;
        }
        try {
            // A Throwable, such as a missing native method, marks V2 as unimplemented and retries
            // this same request through doPageRecognize(sync), so the page is still recognized
            // once.
            LocalEditorNative.doPageRecognizeV2(lHandler, sync, recognitionCancellation);
        } catch (Throwable e) {
            LogUtil.e(TAG, "doPageRecognizeV2 error:" + e.getMessage());
            addNotImplementedInJNI("doPageRecognizeV2");
            doPageRecognize(sync);
        }
    }

    @Override
    public PointsToBitmapResult doPointsToBitmap(List<RecognizePath> allRecognizePath) {
        if (!isValid()) {
            return null;
        }
        if (HWRUtil.isEmpty(allRecognizePath)) {
            LogUtil.e(TAG, "recognizePoints is empty");
            return null;
        }
        // The total point count sizes the flat arrays; all strokes are laid end to end with a
        // running index j.
        int size = 0;
        for (RecognizePath recognizePath : allRecognizePath) {
            size += recognizePath.getPoints().size();
        }
        // Paths that exist but hold no points give size 0 and return null instead of calling the
        // native side.
        if (size == 0) {
            LogUtil.e(TAG, "size is empty");
            return null;
        }

        double[] x = new double[size];
        double[] y = new double[size];
        int[] action = new int[size];
        int j = 0;
        for (RecognizePath recognizePath : allRecognizePath) {
            List<RecognizePoint> recognizePoints = recognizePath.getPoints();
            for (int i = 0; i < recognizePoints.size(); i++) {
                RecognizePoint recognizePoint = recognizePoints.get(i);
                x[j] = recognizePoint.x;
                y[j] = recognizePoint.y;
                // Actions are made up from the point's position in its stroke: the first point is
                // 0, the last is 2, and those in between are 1. A 3-point stroke gives 0,1,2. A
                // 1-point stroke gives only 0, because the i == 0 branch is tested first.
                if (i == 0) {
                    action[j] = 0;
                } else if (i == recognizePoints.size() - 1) {
                    action[j] = 2;
                } else {
                    action[j] = 1;
                }
                j += 1;
            }
        }
        // The native call fills outInfo with two floats, which are passed to PointsToBitmapResult
        // together with the returned bytes.
        float[] outInfo = new float[2];
        byte[] outBitmap = LocalEditorNative.doPointsToBitmap(lHandler, x, y, action, outInfo);
        return new PointsToBitmapResult(outBitmap, outInfo[0], outInfo[1]);
    }

    @Override
    public String doRecognizeForMixture(String json) {
        LogUtil.d(TAG, "doRecognizeForMixture");
        if (isValid()) {
            return LocalEditorNative.doRecognizeForMixture(lHandler, json);
        }
        return "";
    }

    @Override
    public String doSynthese(String inParam) {
        LogUtil.d(TAG, "doSynthese");
        if (isValid()) {
            return LocalEditorNative.doSynthese(lHandler, inParam);
        }
        return "";
    }

    @Override
    public void editorPause() {
        if (isValid()) {
            LocalEditorNative.editorPause(lHandler);
        }
    }

    @Override
    public String exportGraphMl() {
        LogUtil.d(TAG, "exportGraphMl");
        return LocalEditorNative.exportGraphMl(lHandler);
    }

    @Override
    public String getContent() {
        if (isValid()) {
            // Non-gesture results, and any parse failure, return the native string unchanged; a
            // parse exception is only logged.
            String localResultStr = LocalEditorNative.getContent(lHandler);
            try {
                JSONObject jsonObject = new JSONObject(localResultStr);
                String type = jsonObject.getString("type");
                LogUtil.d(TAG, "type is gesture "+"gesture".equals(type));
                if ("gesture".equals(type)) {//手势识别结果重新拼装
                    String labelResultStr = jsonObject.getString("label");
                    // Rebuilding happens only when the label is non-empty, contains no comma, and
                    // parses to a non-zero int. A label such as "0" or "3,4" is left alone, and a
                    // non-numeric label throws, is caught, and returns the original string.
                    if (!TextUtils.isEmpty(labelResultStr) && labelResultStr.split(",").length == 1 && Integer.parseInt(labelResultStr) != 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(labelResultStr).append(",");
                        if (currentPath != null) {
                            for (int i = 0; i < currentPath.getPoints().size(); i++) {
                                RecognizePoint recognizePoint = currentPath.getPoints().get(i);
                                // The label is followed by each point's x and y, with no trailing
                                // comma after the last pair. Label "5" with points (x1,y1),(x2,y2)
                                // becomes "5,x1,y1,x2,y2".
                                if (i < currentPath.size() - 1) {
                                    sb.append(recognizePoint.x).append(",").append(recognizePoint.y).append(",");
                                } else {
                                    sb.append(recognizePoint.x).append(",").append(recognizePoint.y);
                                }
                            }
                        }
                        labelResultStr = sb.toString();
                        LogUtil.d(TAG, "label: "+labelResultStr);
                        jsonObject.put("label", labelResultStr);  //拼装结果
                        localResultStr = jsonObject.toString();
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG,e.getMessage());
            }
            return localResultStr;
        }
        return "";
    }

    public long getHandler() {
        return lHandler;
    }

    @Override
    public String getHdbModelVersion() {
        return commonInterface("getHdbModelVersion");
    }

    @Override
    public String getMathEngineVersion() {
        LogUtil.d(TAG, "getMathEngineVersion");
        return LocalEditorNative.getMathEngineVersion(lHandler);
    }

    @Override
    public MixtureEditorV2 getMixtureEditorV2() {
        return mixtureEditorV2;
    }

    @Override
    public String getPartContentForMixture(String partIDStr) {
        LogUtil.d(TAG, "getPartContentForMixture");
        if (isValid()) {
            return LocalEditorNative.getPartContentForMixture(lHandler, partIDStr);
        }
        return "";
    }

    @Override
    public String getTotalContentForMixture() {
        LogUtil.d(TAG, "getTotalContentForMixture");
        if (isValid()) {
            return LocalEditorNative.getTotalContentForMixture(lHandler);
        }
        return "";
    }

    @Override
    public boolean inDoSaveForMixture(String path) {
        LogUtil.d(TAG, "inDoSaveForMixture");
        return isValid() && LocalEditorNative.inDoSaveForMixture(lHandler, path) == ResultCode.CODE_OK;
    }

    @Override
    public String incLoadByPathForMixture(String incRecPath) {
        LogUtil.d(TAG, "incLoadByPathForMixture");
        if (isValid()) {
            return LocalEditorNative.incLoadByPathForMixture(lHandler, incRecPath);
        }
        return "";
    }

    @Override
    public boolean incRecDoSave(String path) {
        return isValid() && LocalEditorNative.incRecDoSave(lHandler, path) == ResultCode.CODE_OK;
    }

    @Override
    public String incRecLoadByPath(String path) {
        if (isValid()) {
            return LocalEditorNative.incRecLoadByPath(lHandler, path);
        }
        return "";
    }

    @Override
    public boolean isChemValidForMixture(String chemJson) {
        LogUtil.d(TAG, "isChemValidForMixture");
        if (isValid()) {
            return LocalEditorNative.isChemValidForMixture(lHandler, chemJson);
        }
        return false;
    }

    @Override
    public boolean isClosed() {
        // An invalid handle counts as closed; otherwise the native state decides, and a closed
        // result is logged as an error.
        if (isValid()) {
            boolean isClose = LocalEditorNative.isClosed(lHandler);
            if (isClose) {
                LogUtil.e(TAG, "Engine is closed, please check the log ");
            }
            return isClose;
        }
        return true;
    }

    public boolean isEditorError(String type) {
        // True when the type was marked unimplemented or the handle is zero. Only clearContentSync
        // and commonInterface use it as a guard.
        if (isNotImplementedInJNI(type)) {
            return true;
        }
        return !isValid();
    }

    @Override
    public boolean isEmpty() {
        LogUtil.d(TAG, "isEmpty");
        if (isValid()) {
            LogUtil.d(TAG, "Engine is empty: " + LocalEditorNative.isEmpty(lHandler));
            // The native isEmpty is called twice, once for the log and once for the return value;
            // an invalid editor reports false, not true.
            return LocalEditorNative.isEmpty(lHandler);
        }
        return false;
    }

    @Override
    public boolean isIdle() {
        LogUtil.d(TAG, "isIdle");
        if (isValid()) {
            return LocalEditorNative.isIdle(lHandler);
        }
        return false;
    }

    public boolean isNotImplementedInJNI(String type) {
        if (notImplementedJNIInterfaceSet.contains(type)) {
            LogUtil.w(TAG, type + " method not implemented in jni");
            return true;
        }
        return false;
    }

    public boolean isValid() {
        // Every failing check logs "editor unavailable", so guarded calls on a closed editor each
        // add a log line.
        boolean check = lHandler != 0;
        if (!check) {
            LogUtil.e(TAG, "editor unavailable");
        }
        return check;
    }

    @Override
    public String latexToMathML(String latex) {
        LogUtil.d(TAG, "latexToMathML:" + latex);
        return LocalEditorNative.latexToMathML(lHandler, latex);
    }

    @Override
    public String latexToOfficeMathML(String latex) {
        LogUtil.d(TAG, "latexToOfficeMathML:" + latex);
        return LocalEditorNative.latexToOfficeMathML(lHandler, latex);
    }

    @Override
    public Params obtainParams() {
        // A zero native params handle, or an invalid editor, gives null instead of a ParamsNative
        // wrapping zero.
        long pHandler = isValid() ? LocalEditorNative.obtainParams(lHandler) : 0;
        return pHandler != 0 ? new ParamsNative(pHandler) : null;
    }

    @Override
    public RecognizePoint obtainPoint(float x, float y, long time, int action) {
        return new RecognizePoint(x, y, time, action);
    }

    @Override
    public boolean open() {
        LogUtil.d(TAG, "open open editor isValid :" + isValid());
        if (isValid()) {
            LogUtil.d(TAG, "HWREngineVariable.coreApplication=" + HWREngineVariable.sHWRApplication);
            LogUtil.d(TAG, "HWREngineVariable.coreApplication=" + HWREngineVariable.sHWRApplication.getAssets());
            // The asset manager comes from HWREngineVariable.sHWRApplication, so that application
            // must be set before open; the two debug lines above already dereference it.
            LocalEngineNative.setAssetManager(HWREngineVariable.sHWRApplication.getAssets());
            // Both flag appenders change the params before its native handle is read below, so the
            // native open sees the updated key-value config.
            enableTextModelAlignmentRelation(params);
            enableAiSplitAloneResourceLoad(params);
            // params must be a ParamsNative, or the cast throws ClassCastException; open returns
            // true only for ResultCode.CODE_OK.
            return LocalEditorNative.open(lHandler, ((ParamsNative) params).getHandler())
                    == ResultCode.CODE_OK;
        }
        return false;
    }

    @Override
    public boolean open(Params params) {
        // The params are replaced even if open then fails, so a later updateParams or open uses
        // this object.
        this.params = params;
        return open();
    }

    @Override
    public String pictureProcess(String inParam) {
        if (isValid()) {
            return LocalEditorNative.pictureProcess(lHandler, inParam);
        }
        return "";
    }

    @Override
    public void removeErrorCorrectionDictionary() {
        commonInterface("removeErrorCorrectionDictionary");
    }

    @Override
    public void setCharacterSet(String[] libPaths) {
        if (isValid()) {
            LogUtil.d(TAG, "setCharacterSet characters=" + Arrays.toString(libPaths));
            LocalEditorNative.setCharacterSet(lHandler, libPaths);
        }
    }

    @Override
    public void setRecognizeEngineListener(RecognizeListener engineCallback) {
        // A new wrapper replaces the previous one each time. It is registered natively even when
        // the handle is zero, since no isValid check is made here.
        localRecognizeListener = new LocalRecognizeListener(this, engineCallback);
        LocalEditorNative.setRecognizeEngineListener(lHandler, localRecognizeListener);
    }

    @Override
    public void setWritingForMixture(boolean isWriting) {
        LogUtil.d(TAG, "setWritingForMixture");
        if (isValid()) {
            LocalEditorNative.setWritingForMixture(lHandler, isWriting);
        }
    }

    @Override
    public String shapeEdite(String content) {
        if (isValid()) {
            return LocalEditorNative.shapeEdite(lHandler, content);
        }
        return "";
    }

    @Override
    public String syncRecognize(List<RecognizePoint> points) {
        LogUtil.d(TAG, "syncRecognize");
        if (!isValid()) {
            return "";
        }
        if (HWRUtil.isEmpty(points)) {
            LogUtil.w(TAG, "syncRecognize: recognizePoints is empty");
            return "";
        }
        int len = points.size();
        // The arrays are sized to the full list, so a skipped null point leaves zeros at its
        // index, as in addStrokePoints.
        double[] x = new double[len];
        double[] y = new double[len];
        double[] t = new double[len];
        for (int i = 0; i < len; i++) {
            RecognizePoint point = points.get(i);
            if (point == null) {
                continue;
            }
            x[i] = point.x;
            y[i] = point.y;
            t[i] = point.t;
        }
        return LocalEditorNative.syncRecognize(lHandler, x, y, t);
    }

    @Override
    public boolean updateParams(Params params) {
        if (isValid()) {
            // Same preparation order as open: store the params, set the asset manager, append the
            // flags, then pass the native params handle, which again needs a ParamsNative.
            this.params = params;
            LocalEngineNative.setAssetManager(HWREngineVariable.sHWRApplication.getAssets());
            enableTextModelAlignmentRelation(params);
            enableAiSplitAloneResourceLoad(params);
            return LocalEditorNative.updateParams(lHandler, ((ParamsNative) params).getHandler())
                    == ResultCode.CODE_OK;
        }
        return false;
    }

    @Override
    public void updateRecognizeWord(int index, String word) {
        if (isValid()) {
            LocalEditorNative.updateRecognizeWord(lHandler, index, word);
        }
    }

    @Override
    public void waitForIdle() {
        LogUtil.d(TAG, "waitForIdle");
        if (isValid()) {
            LocalEditorNative.waitForIdle(lHandler);
        }
    }

    private String commonInterface(String type, String param) {
        // The guard checks the shared name "commonInterface", not the requested type. One failure
        // of any commonInterface request disables them all, including getHdbModelVersion and the
        // dictionary calls.
        if (isEditorError("commonInterface")) {
            return "";
        }
        try {
            if (isNotImplementedInJNI("commonInterface")) {
                return "";
            }
            return LocalEditorNative.commonInterface(lHandler, type, param);
        } catch (Throwable e) {
            // Any Throwable from the native call marks commonInterface unimplemented for all
            // instances and returns "", the same result an invalid editor gets.
            addNotImplementedInJNI("commonInterface");
            LogUtil.w(TAG, type + " error:" + e.getMessage());
        }
        return "";
    }
}
