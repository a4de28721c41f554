/*
 * Wraps one native editor handle and forwards editor operations to LocalEditorNative, and most of
 * them return a default (null, -1, false or "") or do nothing when the handle is 0. addPoints and
 * addStrokePoints split stroke input into parallel x, y and t arrays for native code and keep a
 * copy of the point list in currentPath. setRecognizeEngineListener must run before stroke input
 * for currentPath to reach the LocalRecognizeListener, which uses those points to rewrite gesture
 * results that are pushed to it. getContent applies a similar rewrite when content is pulled
 * instead.
 */
package com.galnolia.HTREngines.impl_native;

import android.text.TextUtils;

import com.galnolia.HTREngines.impl_native.Local.LocalEditorNative;
import com.galnolia.HTREngines.shape.sdk.Params;
import com.galnolia.HTREngines.shape.sdk.RecognizeListener;
import com.galnolia.HTREngines.shape.sdk.RecognizePoint;
import com.galnolia.HTREngines.shape.sdk.ResultCode;
import com.galnolia.HTREngines.shape.sdk.editor.Editor;
import com.galnolia.HTREngines.shape.utils.ShapeLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EditorNative extends Editor {

    public final static String TAG = "EditorNative";

    /**
     * Set together with localRecognizeListener, but native code only receives the wrapper.
     */
    public RecognizeListener listener = null;

    public long lHandler;

    /**
     * Null until setRecognizeEngineListener runs, and until then the stroke methods have no
     * listener to give currentPath to.
     */
    public LocalRecognizeListener localRecognizeListener;

    public EditorNative(long handler) {
        this.lHandler = handler;
    }

    @Override
    public int[] addPoints(List<RecognizePoint> recognizePointList) {
        // The list must be non-null, because its size is read before any null check. When the
        // handle is 0 or the list is empty, the path is reset and null is returned.
        if (isValid()) {
            int pointCount = recognizePointList.size();
            if (pointCount > 0) {
                double[] x = new double[pointCount];
                double[] y = new double[pointCount];
                double[] t = new double[pointCount];
                int[] type = new int[pointCount];
                for (int i = 0; i < pointCount; i++) {
                    x[i] = recognizePointList.get(i).x;
                    y[i] = recognizePointList.get(i).y;
                    t[i] = recognizePointList.get(i).t;
                    type[i] = recognizePointList.get(i).action;
                }
                // The four arrays are parallel, so index i in x, y, t and type describes the same
                // point. Unlike addStrokePoints, this call also sends the action code of each
                // point.
                int[] ids = LocalEditorNative.addPoints(lHandler, x, y, t, type);
                // Stores a new list, so later additions or removals in the caller's list do not
                // change currentPath. The stroke id is set to the fixed value 1 here instead of
                // being taken from native code.
                currentPath.setPoints(new ArrayList<>(recognizePointList));
                currentPath.setStrokeId(1);
                // Passes the currentPath object itself, not a snapshot, so the listener sees
                // whatever currentPath holds when a content event arrives.
                if (localRecognizeListener != null) {
                    localRecognizeListener.setRecognizePath(currentPath);
                }
                return ids;
            }
        }
        // Reached when the handle is 0 or the list is empty. The cleared points and stroke id -1
        // mark that no stroke is current.
        currentPath.getPoints().clear();
        currentPath.setStrokeId(-1);
        return null;
    }

    @Override
    public synchronized int addStrokePoints(List<RecognizePoint> recognizePointList) {
        if (isValid()) {
            if (recognizePointList != null) {
                int pointCount = recognizePointList.size();
                if (pointCount > 0) {
                    double[] x = new double[pointCount];
                    double[] y = new double[pointCount];
                    double[] t = new double[pointCount];
                    for (int i = 0; i < pointCount; i++) {
                        RecognizePoint recognizePoint = recognizePointList.get(i);
                        // A null entry leaves 0.0 at that index in all three arrays, because Java
                        // fills new double arrays with zeros, so native code still receives
                        // pointCount values.
                        if (recognizePoint != null) {
                            x[i] = recognizePoint.x;
                            y[i] = recognizePoint.y;
                            t[i] = recognizePoint.t;
                        }
                    }
                    // The id returned by native code is both stored in currentPath and returned to
                    // the caller.
                    int stokeId = LocalEditorNative.addStrokePoints(lHandler, x, y, t);
                    currentPath.setStrokeId(stokeId);
                    currentPath.setPoints(new ArrayList<>(recognizePointList));
                    if (localRecognizeListener != null) {
                        localRecognizeListener.setRecognizePath(currentPath);
                    }
                    return stokeId;
                }
            }
        }
        // A null list, an empty list or a 0 handle all end here, with -1 and an emptied path.
        currentPath.setStrokeId(-1);
        currentPath.getPoints().clear();
        return -1;
    }

    @Override
    public String calculate(String jsonInfo) {
        ShapeLog.d(TAG, "calculate:" + jsonInfo);
        // Unlike most methods here, calculate, getMathEngineVersion, latexToMathML and
        // latexToOfficeMathML call native code without the isValid check, so they pass lHandler
        // even when it is 0.
        return LocalEditorNative.calculate(lHandler, jsonInfo);
    }

    @Override
    public void clearContent() {
        ShapeLog.d(TAG, "clearContent");
        if (isValid()) {
            currentPath.clear();
            LocalEditorNative.clearContent(lHandler);
        }
    }

    @Override
    public void close() {
        ShapeLog.d(TAG, "close");
        // lHandler is not reset after closing, so isValid still returns true afterwards.
        if (isValid()) {
            LocalEditorNative.close(lHandler);
        }
    }

    @Override
    public boolean deleteStrokePoints(int strokeId) {
        if (isValid()) {
            int ret = LocalEditorNative.deleteStrokePoints(lHandler, strokeId);
            // Only ResultCode.CODE_OK counts as success, and any other native code gives false.
            return ret == ResultCode.CODE_OK;
        }
        return false;
    }

    @Override
    public void doAssociate(String content) {
        ShapeLog.d(TAG, "doAssociate");
        if (isValid()) {
            LocalEditorNative.doAssociate(lHandler, content);
        }
    }

    @Override
    public void doPageRecognize(boolean sync) {
        ShapeLog.d(TAG, "doPageRecognize sync:" + sync);
        if (isValid()) {
            LocalEditorNative.doPageRecognize(lHandler, sync);
        }
    }

    @Override
    public void editorPause() {
        if (isValid()) {
            LocalEditorNative.editorPause(lHandler);
        }
    }

    @Override
    public String getContent() {
        if (isValid()) {
            String contentJson = LocalEditorNative.getContent(lHandler);
            try {
                JSONObject contentObj = new JSONObject(contentJson);
                String type = contentObj.getString("type");
                ShapeLog.d(TAG, "type is gesture " + "gesture".equals(type));

                // Results whose "type" is not "gesture" pass through untouched. JSON without
                // "type" makes getString throw, and that JSON is also returned unchanged.
                if ("gesture".equals(type)) {
                    String labels = contentObj.getString("label");
                    // Only a label that is one non-zero integer, such as "3", is rewritten. "0"
                    // and "3,4" fail the test, and a non-numeric label makes Integer.parseInt
                    // throw, so the catch keeps the original JSON.
                    if (!TextUtils.isEmpty(labels) && labels.split(",").length == 1 && Integer.parseInt(labels) != 0) {//gesture
                        StringBuilder pointString = new StringBuilder();
                        pointString.append(labels).append(",");
                        // The new label is the old label and a comma, followed by the
                        // comma-separated x and y of each point in currentPath.
                        if (currentPath != null) {
                            for (int i = 0; i < currentPath.getPoints().size(); i++) {
                                RecognizePoint point = currentPath.getPoints().get(i);
                                if (i < currentPath.size() - 1) {
                                    pointString.append(point.x).append(",").append(point.y).append(",");
                                } else {
                                    pointString.append(point.x).append(",").append(point.y);
                                }
                            }
                        }
                        String label = pointString.toString();
                        ShapeLog.d(TAG, "label: " + label);
                        contentObj.put("label", label);
                        contentJson = contentObj.toString();
                    }
                }
            } catch (Exception e) {
                ShapeLog.e(TAG, e.getMessage());
            }
            // Returns the rewritten JSON on success, and the unmodified native JSON whenever
            // parsing or rewriting throws.
            return contentJson;
        }
        return "";
    }

    public long getHandler() {
        return lHandler;
    }

    @Override
    public String getMathEngineVersion() {
        ShapeLog.d(TAG, "getMathEngineVersion");
        return LocalEditorNative.getMathEngineVersion(lHandler);
    }

    @Override
    public boolean incRecDoSave(String brushName) {
        if (isValid()) {
            int ret = LocalEditorNative.incRecDoSave(lHandler, brushName);
            return ret == ResultCode.CODE_OK;
        }
        return false;
    }

    @Override
    public String incRecLoadByPath(String path) {
        if (isValid()) {
            return LocalEditorNative.incRecLoadByPath(lHandler, path);
        }
        return "";
    }

    @Override
    public boolean isClosed() {
        ShapeLog.d(TAG, "isClosed");
        if (isValid()) {
            boolean isClosed = LocalEditorNative.isClosed(lHandler);
            ShapeLog.d(TAG, "Engine is close: " + isClosed);
            return isClosed;
        }
        return false;
    }

    @Override
    public boolean isEmpty() {
        ShapeLog.d(TAG, "isEmpty");
        if (isValid()) {
            ShapeLog.d(TAG, "Engine is empty: " + LocalEditorNative.isEmpty(lHandler));
            return LocalEditorNative.isEmpty(lHandler);
        }
        return false;
    }

    @Override
    public boolean isIdle() {
        ShapeLog.d(TAG, "isIdle");
        if (isValid()) {
            return LocalEditorNative.isIdle(lHandler);
        }
        return false;
    }

    public boolean isValid() {
        // A non-zero handle is the only validity test in this class. It logs on every call, and
        // most operations call it once.
        boolean isValid = lHandler != 0L;
        ShapeLog.d(TAG, "isValid: " + lHandler);
        return isValid;
    }

    @Override
    public String latexToMathML(String latexGrammar) {
        ShapeLog.d(TAG, "latexToMathML:" + latexGrammar);
        return LocalEditorNative.latexToMathML(lHandler, latexGrammar);
    }

    @Override
    public String latexToOfficeMathML(String latexGrammar) {
        ShapeLog.d(TAG, "latexToOfficeMathML:" + latexGrammar);
        return LocalEditorNative.latexToOfficeMathML(lHandler, latexGrammar);
    }

    @Override
    public Params obtainParams() {
        long handle = 0;
        if (isValid()) {
            handle = LocalEditorNative.obtainParams(lHandler);
        }
        // Returns null both when the editor handle is 0 and when native code returns 0 for the
        // params handle.
        if (handle != 0) {
            return new ParamsNative(handle);
        }
        return null;
    }

    @Override
    public RecognizePoint obtainPoint(float x, float y, long t, int action) {
        return new RecognizePoint(x, y, t, action);
    }

    @Override
    public boolean open(Params params) {
        ShapeLog.d(TAG, "open 打开编辑器 isValid :" + isValid());
        if (isValid()) {
            // params must be a ParamsNative, or the cast throws ClassCastException, and
            // updateParams has the same requirement.
            int code = LocalEditorNative.open(lHandler, ((ParamsNative) params).getHandler());
            return code == ResultCode.CODE_OK;
        }
        return false;
    }

    @Override
    public String pictureProcess(String images) {
        if (isValid()) {
            return LocalEditorNative.pictureProcess(lHandler, images);
        }
        return "";
    }

    @Override
    public void setCharacterSet(String[] sets) {
        if (isValid()) {
            LocalEditorNative.setCharacterSet(lHandler, sets);
        }
    }

    @Override
    public void setRecognizeEngineListener(RecognizeListener listener) {
        // Each call builds a new LocalRecognizeListener with no path yet, so pushed gesture
        // results carry points only after the next addPoints or addStrokePoints. This method does
        // not check isValid.
        this.listener = listener;
        this.localRecognizeListener = new LocalRecognizeListener(listener);
        LocalEditorNative.setRecognizeEngineListener(lHandler, localRecognizeListener);
    }

    @Override
    public String syncRecognize(List<RecognizePoint> recognizePointList) {
        ShapeLog.d(TAG, "syncRecognize");
        if (isValid()) {
            if (recognizePointList != null) {
                int pointCount = recognizePointList.size();
                if (pointCount > 0) {
                    double[] x = new double[pointCount];
                    double[] y = new double[pointCount];
                    double[] t = new double[pointCount];
                    for (int i = 0; i < pointCount; i++) {
                        RecognizePoint recognizePoint = recognizePointList.get(i);
                        // As in addStrokePoints, a null entry leaves zeros at its index.
                        if (recognizePoint != null) {
                            x[i] = recognizePoint.x;
                            y[i] = recognizePoint.y;
                            t[i] = recognizePoint.t;
                        }
                    }
                    return LocalEditorNative.syncRecognize(lHandler, x, y, t);
                }
            }
        }
        // The empty string covers a 0 handle, a null list and an empty list alike.
        return "";
    }

    @Override
    public boolean updateParams(Params params) {
        if (isValid()) {
            int code = LocalEditorNative.updateParams(lHandler, ((ParamsNative) params).getHandler());
            return code == ResultCode.CODE_OK;
        }
        return false;
    }

    @Override
    public void updateRecognizeWord(int index, String newWord) {
        if (isValid()) {
            LocalEditorNative.updateRecognizeWord(lHandler, index, newWord);
        }
    }

    @Override
    public void waitForIdle() {
        ShapeLog.d(TAG, "waitForIdle");
        if (isValid()) {
            LocalEditorNative.waitForIdle(lHandler);
        }
    }

    @Override
    public void doPageRecognize() {
        ShapeLog.d(TAG, "doPageRecognize sync");
        if (isValid()) {
            LocalEditorNative.doPageRecognize(lHandler, true);
        }
    }
}
