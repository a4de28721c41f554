/*
 * Turns editor events, each given as an editor handle plus data, into calls on a
 * RecognizeListener, wrapping each handle in a new EditorNative first. Each callback does nothing
 * when no inner listener is set. onContentChanged rewrites gesture results by appending the
 * coordinates of the points in recognizePath to a label that is a single integer. EditorNative's
 * stroke methods supply that path through setRecognizePath.
 */
package com.galnolia.HTREngines.impl_native;

import android.text.TextUtils;

import com.galnolia.HTREngines.shape.sdk.RecognizeListener;
import com.galnolia.HTREngines.shape.sdk.RecognizePath;
import com.galnolia.HTREngines.shape.sdk.RecognizePoint;
import com.galnolia.HTREngines.shape.utils.ShapeLog;

import java.util.List;

import org.json.JSONObject;

public class LocalRecognizeListener {

    public static final String TAG = "LocalRecognizeListener";

    public RecognizeListener innerListener = null;

    public RecognizePath recognizePath;

    public LocalRecognizeListener() {
    }

    public LocalRecognizeListener(RecognizeListener innerListener) {
        this();
        this.innerListener = innerListener;
    }

    /**
     * 联想发生变化时调用<br>
     *
     * @param associationalJson associational 为JSON格式的联想词
     */
    public void onAssociationalChanged(long editorHandle, String associationalJson) {
        if (innerListener != null) {
            // The EditorNative built here is a new wrapper with no listener or path of its own and
            // only forwards calls to the same native handle. The other callbacks do the same.
            innerListener.onAssociationalChanged(new EditorNative(editorHandle), associationalJson);
        }
    }

    /**
     * 当候选区发生变化时调用<br>
     *
     * @param candidateChanged 为JSON格式的候选字
     */
    public void onCandidateChanged(long editorHandle, String candidateChanged) {
        if (innerListener != null) {
            innerListener.onCandidateChanged(new EditorNative(editorHandle), candidateChanged);
        }
    }

    /**
     * 识别结果发生变化时调用
     *
     * @param contentJSON 识别结果
     */

    public void onContentChanged(long editorHandle, String contentJSON) {
        if (innerListener != null) {
            try {
                JSONObject contentObj = new JSONObject(contentJSON);
                String type = contentObj.getString("type");
                ShapeLog.d(TAG, "type is gesture " + "gesture".equals(type));

                // Non-gesture results, and JSON without "type" (which makes getString throw), are
                // forwarded unchanged.
                if ("gesture".equals(type)) {
                    String labels = contentObj.getString("label");
                    // For a label "3" and two points, the label becomes "3," followed by
                    // x1,y1,x2,y2. A label of "0", a list such as "3,4" or a non-numeric label is
                    // left unchanged.
                    if (!TextUtils.isEmpty(labels) && labels.split(",").length == 1 && Integer.parseInt(labels) != 0) {//gesture
                        StringBuilder pointString = new StringBuilder();
                        pointString.append(labels).append(",");
                        ShapeLog.d(TAG, "recognizePath size: " + (recognizePath != null ? recognizePath.size() : 0));
                        if (recognizePath != null) {
                            List<RecognizePoint> recognizePoints = recognizePath.getPoints();
                            for (RecognizePoint recognizePoint : recognizePoints) {
                                // separate coordinates of consecutive points
                                if (pointString.charAt(pointString.length() - 1) != ',') {
                                    // The label already ends with a comma, so only the second and
                                    // later points need a comma before their x.
                                    pointString.append(",");
                                }
                                pointString.append(recognizePoint.x).append(",").append(recognizePoint.y);
                            }
                        } else {
                            // With no path, the label becomes the original label plus a trailing
                            // comma, such as "3,".
                            ShapeLog.d(TAG, "contentJson: " + contentJSON);
                        }
                        String label = pointString.toString();
                        ShapeLog.d(TAG, "label: " + label);
                        contentObj.put("label", label);
                        contentJSON = contentObj.toString();
                    }
                }
            } catch (Exception e) {
                ShapeLog.e(TAG, e.getMessage());
            }
            // Reached on every call that has an inner listener, with either the rewritten JSON or
            // the original when parsing or the integer check threw.
            innerListener.onContentChanged(new EditorNative(editorHandle), contentJSON);
        }
    }

    /**
     * 引擎发生错误时调用<br>
     *
     * @param errorMsg 错误信息
     */
    public void onError(long editorHandle, int code, String errorMsg) {
        ShapeLog.d(TAG, "onLoaded onError errorCode\uff1a" + code + " ErrorMsg:" + errorMsg);
        if (innerListener != null) {
            innerListener.onError(new EditorNative(editorHandle), code, new Exception(errorMsg));
        }
    }

    public void onLoaded(long editorHandle) {
        ShapeLog.d(TAG, "onLoaded 加载完成");
        if (innerListener != null) {
            innerListener.onLoaded(new EditorNative(editorHandle));
        }
    }

    /**
     * Keeps the reference it is given, not a copy, so onContentChanged sees later changes to that
     * path.
     */
    public void setRecognizePath(RecognizePath recognizePath) {
        this.recognizePath = recognizePath;
    }
}
