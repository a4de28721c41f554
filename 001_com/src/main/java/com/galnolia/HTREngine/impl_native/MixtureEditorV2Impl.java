/*
 * Implements MixtureEditorV2 on top of an EditorNative. Most methods pass straight through to the
 * EditorNative method of the same name. The rest call LocalEditorNative directly with the editor's
 * lHandler, and all of them are guarded the same way. Each logs its name and returns early when
 * isEditorError reports a problem for that name. Any Throwable from the native call is caught, the
 * method name is recorded through addNotImplementedInJNI, and the method returns a default: false,
 * an empty string, or nothing for void methods.
 */
package com.galnolia.HTREngine.impl_native;

import com.galnolia.HTREngine.impl_native.Local.LocalEditorNative;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngines.shape.sdk.ResultCode;
import com.galnolia.HTREngine.sdk.editor.MixtureEditorV2;
import com.galnolia.HTREngine.utils.LogUtil;

import java.util.List;

/**
 * 对MixtureEditorV2中的方法，重新封装，将编辑器调用方法中，jni方法不存在的调用拦截住
 **/
class MixtureEditorV2Impl implements MixtureEditorV2 {
    private static final String TAG = "MixtureEditorV2Impl";
    /**
     * Shared editor; besides the pass-through methods it supplies the handle and the error
     * bookkeeping used by the guarded methods.
     */
    private EditorNative editorNative;

    public MixtureEditorV2Impl(EditorNative editorNative) {
        this.editorNative = editorNative;
    }

    @Override
    public int[] addPointsAndIDsForMixture(long xCoordinate, long yCoordinate, long timeStamps, long strokeActions, long pointLen, long strokeIDs, long strokeLen) {
        return this.editorNative.addPointsAndIDsForMixture(xCoordinate, yCoordinate, timeStamps, strokeActions, pointLen, strokeIDs, strokeLen);
    }

    @Override
    public long addStrokePointsForMixture(List<RecognizePoint> points, long strokeID) {
        return this.editorNative.addStrokePointsForMixture(points, strokeID);
    }

    @Override
    public long addStrokePointsPointerForMixture(long xCoordinate, long yCoordinate, long timeStamps, long size, long strokeID) {
        return this.editorNative.addStrokePointsPointerForMixture(xCoordinate, yCoordinate, timeStamps, size, strokeID);
    }

    @Override
    public int deleteStrokesForMixture(long strokeIDs, long strokesLen) {
        return this.editorNative.deleteStrokesForMixture(strokeIDs, strokesLen);
    }

    @Override
    public void doErrorReplace(String errorReplaceJson) {
        LogUtil.d(TAG, "doErrorReplace");
        // The same method name string is used for this check and for the record in the catch
        // below, so both refer to one key.
        if (editorNative.isEditorError("doErrorReplace")) {
            return;
        }
        try {
            LocalEditorNative.doErrorReplace(editorNative.lHandler, errorReplaceJson);
        } catch (Throwable e) {
            editorNative.addNotImplementedInJNI("doErrorReplace");
        }
    }

    @Override
    public String doInteractForMixture(long timeStamps) {
        return this.editorNative.doInteractForMixture(timeStamps);
    }

    @Override
    public void doNTIStrokePreset(String presetContent) {
        LogUtil.d(TAG, "doNTIStrokePreset");
        if (editorNative.isEditorError("doNTIStrokePreset")) {
            return;
        }
        try {
            // Uses the same guard as doErrorReplace. A failure here is recorded under
            // "doNTIStrokePreset" and the preset is dropped without any return value.
            LocalEditorNative.doNTIStrokePreset(editorNative.lHandler, presetContent);
        } catch (Throwable e) {
            editorNative.addNotImplementedInJNI("doNTIStrokePreset");
        }
    }

    @Override
    public String doRecognizeForMixture(String hdbPrecognizeResult) {
        return this.editorNative.doRecognizeForMixture(hdbPrecognizeResult);
    }

    @Override
    public String getPartContentForMixture(String initTagString) {
        return this.editorNative.getPartContentForMixture(initTagString);
    }

    @Override
    public String getTotalContentForMixture() {
        return this.editorNative.getTotalContentForMixture();
    }

    @Override
    public boolean inDoSaveForMixture(String recognizeJson) {
        return this.editorNative.inDoSaveForMixture(recognizeJson);
    }

    @Override
    public boolean inDoSaveForMixtureV2(String recognizeJson, boolean isTimeoutCompatibleChemical) {
        LogUtil.d(TAG, "inDoSaveForMixtureV2");
        if (editorNative.isEditorError("inDoSaveForMixtureV2")) {
            return false;
        }
        try {
            // True only when the native code equals ResultCode.CODE_OK; any other code, an editor
            // error or a thrown error gives false.
            return LocalEditorNative.inDoSaveForMixtureV2(editorNative.lHandler, recognizeJson, isTimeoutCompatibleChemical) == ResultCode.CODE_OK;
        } catch (Throwable e) {
            editorNative.addNotImplementedInJNI("inDoSaveForMixtureV2");
        }
        return false;
    }

    @Override
    public String incLoadByPathForMixture(String recoFolderPath) {
        return this.editorNative.incLoadByPathForMixture(recoFolderPath);
    }

    @Override
    public boolean isChemValidForMixture(String mixeContent) {
        return this.editorNative.isChemValidForMixture(mixeContent);
    }

    @Override
    public String lxcGetTextSuggest(String taskPackageJson) {
        LogUtil.d(TAG, "lxcGetTextSuggest");
        if (editorNative.isEditorError("lxcGetTextSuggest")) {
            // An empty string is returned both when the editor reports an error and when the
            // native call throws.
            return "";
        }
        try {
            return LocalEditorNative.lxcGetTextSuggest(editorNative.lHandler, taskPackageJson);
        } catch (Throwable e) {
            editorNative.addNotImplementedInJNI("lxcGetTextSuggest");
        }
        return "";
    }

    @Override
    public String lxcReDoTextSuggest(String iTaskRecognize) {
        LogUtil.d(TAG, "lxcReDoTextSuggest");
        if (editorNative.isEditorError("lxcReDoTextSuggest")) {
            return "";
        }
        try {
            // Same guard and defaults as lxcGetTextSuggest, recorded under its own name.
            return LocalEditorNative.lxcReDoTextSuggest(editorNative.lHandler, iTaskRecognize);
        } catch (Throwable e) {
            editorNative.addNotImplementedInJNI("lxcReDoTextSuggest");
        }
        return "";
    }

    @Override
    public void lxcSetSuggesterCandidatesNum(int textCandidateNum) {
        LogUtil.d(TAG, "lxcSetSuggesterCandidatesNum");
        if (editorNative.isEditorError("lxcSetSuggesterCandidatesNum")) {
            return;
        }
        try {
            // The candidate count is passed unchanged; on failure the only trace is the
            // addNotImplementedInJNI record.
            LocalEditorNative.lxcSetSuggesterCandidatesNum(editorNative.lHandler, textCandidateNum);
        } catch (Throwable e) {
            editorNative.addNotImplementedInJNI("lxcSetSuggesterCandidatesNum");
        }
    }

    @Override
    public void setSleepForMixture(boolean isSleep) {
        LogUtil.d(TAG, "setSleepForMixture");
        if (editorNative.isEditorError("setSleepForMixture")) {
            return;
        }
        try {
            // On failure the sleep state is not applied, and only the record under
            // "setSleepForMixture" shows it.
            LocalEditorNative.setSleepForMixture(editorNative.lHandler, isSleep);
        } catch (Throwable e) {
            editorNative.addNotImplementedInJNI("setSleepForMixture");
        }
    }

    @Override
    public void setWritingForMixture(boolean isWriting) {
        this.editorNative.setWritingForMixture(isWriting);
    }
}
