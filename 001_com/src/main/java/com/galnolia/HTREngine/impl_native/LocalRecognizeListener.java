/*
 * Adapts native editor callbacks to the SDK RecognizeListener. Each callback ignores the native
 * editor handle it receives and forwards its payload together with the wrapping EditorNative. When
 * the inner listener is null, nothing is forwarded. Content results of type "gesture" are
 * rewritten before forwarding: a single non-zero numeric label is extended with the coordinates of
 * the path last given to setRecognizePath. That path must be set before the result arrives for its
 * points to be included.
 */
package com.galnolia.HTREngine.impl_native;

import android.text.TextUtils;

import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.utils.LogUtil;

import org.json.JSONObject;

public class LocalRecognizeListener {
    private static final String TAG = "LocalRecognizeListener";
    private RecognizeListener innerListener;
    private EditorNative editorNative;
    /**
     * Last path given through setRecognizePath; it is read only when a gesture result is
     * rewritten.
     */
    private RecognizePath recognizePath;

    public LocalRecognizeListener(EditorNative editorNative, RecognizeListener recognizeListener) {
        this.editorNative = editorNative;
        this.innerListener = recognizeListener;
    }

    public void onAssociationalChanged(long lEditorHandler, String str) {
        if (innerListener != null) {
            innerListener.onAssociationalChanged(editorNative, str);
        }
    }

    public void onCandidateChanged(long lEditorHandler, String jsonString) {
        if (innerListener != null) {
            innerListener.onCandidateChanged(editorNative, jsonString);
        }
    }

    public void onChemicalStructureChanged(long lEditorHandler, String jsonString) {
        if (innerListener != null) {
            innerListener.onChemicalStructureChanged(editorNative, jsonString);
        }
    }

    public void onContentChanged(long lEditorHandler, String jsonString) {
        if (innerListener != null) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                String type = obj.optString("type");
                // Non-gesture results are forwarded here and return at once. JSON that does not
                // parse skips this and goes to the catch, so it is forwarded unchanged below.
                if (!"gesture".equals(type)) {
                    innerListener.onContentChanged(editorNative, jsonString);
                    return;
                }
                LogUtil.d(TAG, "type is gesture ");
                // getString throws when "label" is missing; the catch then forwards the original
                // JSON.
                String label = obj.getString("label");
                if (!TextUtils.isEmpty(label)) {
                    String[] strings = label.split(",");
                    // Only a single value is rewritten; a label that already contains commas, such
                    // as "1,2", is passed on unchanged.
                    if (strings.length == 1) {
                        // A non-numeric label throws NumberFormatException, and the original JSON
                        // is forwarded after the catch.
                        int keyCode = Integer.parseInt(label);
                        // Key code 0 leaves the label as it was.
                        if (keyCode != 0) {

                            StringBuilder labelBuilder = new StringBuilder();
                            labelBuilder.append(label).append(",");
                            LogUtil.d(TAG, "recognizePath size: " + (recognizePath != null ? recognizePath.size() : 0));
                            if (recognizePath != null) {
                                // Each point is written once. For key 5 and points (1,2),(3,4)
                                // the label becomes "5,1.0,2.0,3.0,4.0".
                                for (int i = 0; i < recognizePath.getPoints().size(); i++) {
                                    RecognizePoint point = recognizePath.getPoints().get(i);
                                    if (i < recognizePath.size() - 1) {
                                        labelBuilder.append(point.x).append(",").append(point.y).append(",");
                                    } else {
                                        labelBuilder.append(point.x).append(",").append(point.y);
                                    }
                                }
                            } else {
                                // Without a path the label keeps only the appended comma, so "5"
                                // becomes "5,".
                                LogUtil.d(TAG, "contentJson: " + jsonString);
                            }
                            label = labelBuilder.toString();
                            LogUtil.d(TAG, "label: " + label);

                            // 修改label的值
                            obj.put("label", label);
                            jsonString = obj.toString();
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
            // Reached for gesture results and after any caught exception, and forwards either the
            // rewritten JSON or the JSON as it was before the failure.
            innerListener.onContentChanged(editorNative, jsonString);
        }
    }

    public void onError(long param, int errorCode, String ErrorMsg) {
        LogUtil.d(TAG, "onLoaded onError errorCode：" + errorCode + " ErrorMsg:" + ErrorMsg);
        if (innerListener != null) {
            // The message is wrapped in a new Exception; the first native argument is not used.
            innerListener.onError(editorNative, errorCode, new Exception(ErrorMsg));
        }
    }

    public void onErrorReplaceChanged(long lEditorHandler, String offsets) {
        if (innerListener != null) {
            innerListener.onErrorReplaceChanged(editorNative, offsets);
        }
    }

    public void onLoaded(long lEditorHandler) {
        LogUtil.d(TAG, "onLoaded lEditorHandler=" + lEditorHandler);
        // The model version is read here only to be logged.
        if (editorNative != null) {
            String hdbModelVersion = editorNative.getHdbModelVersion();
            LogUtil.d(TAG, "onLoaded,getHdbModelVersion=" + hdbModelVersion);
        }
        if (innerListener != null) {
            innerListener.onLoaded(editorNative);
        }
    }

    public void onSyntheseChanged(long lEditorHandler, String str) {
        if (innerListener != null) {
            innerListener.onSyntheseChanged(editorNative, str);
        }
    }

    public void setRecognizePath(RecognizePath recognizePath) {
        this.recognizePath = recognizePath;
    }
}
