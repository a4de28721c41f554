/*
 * Declares the JNI entry points for a handwriting editor and loads SNHTREngine when the class
 * initializes, before any of them can be bound. Most methods take the editor handle returned by
 * LocalEngineNative.createEditor as their first argument. obtainParams and syncRecognize take an
 * engine handle instead, and exportGraphMl takes a generic handle. Parameter sets are also
 * handles: obtainParams returns one, and open and updateParams consume it.
 */
package com.galnolia.HTREngine.impl_native.Local;

import com.galnolia.HTREngine.impl_native.LocalRecognizeListener;
import com.galnolia.HTREngine.impl_native.RecognitionCancellation;

public class LocalEditorNative {

    static {
        // A second loadLibrary call with the same name, for example after LocalEngineNative has
        // loaded it, is ignored. A missing library throws UnsatisfiedLinkError here, which fails
        // class initialization, so every later use of this class fails too.
        System.loadLibrary("SNHTREngine");
    }

    public static native void doPageRecognize(long editor, boolean flag);
    /**
     * Same as doPageRecognize, but also hands a RecognitionCancellation object to native code.
     */
    public static native void doPageRecognizeV2(long editor, boolean flag, RecognitionCancellation cancel);
    public static native void editorPause(long editor);
    /**
     * Coordinates and times are passed as three separate double arrays rather than as point
     * objects.
     */
    public static native int addStrokePoints(long editor,
                                             double[] points_x, double[] points_y,
                                             double[] points_t);
    /**
     * Mixture-mode variant that also takes a caller-supplied strokeId and returns a long.
     */
    public static native long addStrokePointsForMixture(long editor,
                                                        double[] points_x,double[] points_y,
                                                        double[] points_t, long strokeId);
    /**
     * Buffers are passed as raw native addresses held in longs, so the JVM neither checks nor
     * keeps alive the memory they point to; that memory must stay valid for the whole call.
     */
    public static native long addStrokePointsPointerForMixture(long editor,
                                                                long x_ptr, long y_ptr, long t_ptr,
                                                                long p_ptr, long action_ptr);
    /**
     * Like the pointer variant above, plus an address of stroke ids and an explicit count len,
     * because a raw address carries no length.
     */
    public static native int[] addPointsAndIDsForMixture(long editor, long x_ptr, long y_ptr, long t_ptr,
                                                         long p_ptr, long action_ptr, long strokeIds_ptr,
                                                         long len);
    /**
     * Deletes one stroke by int id; deleteStrokesForMixture takes an address and a count instead.
     */
    public static native int deleteStrokePoints(long editor, int strokeId);
    public static native int deleteStrokesForMixture(long editor,long strokeIds_ptr,long len);
    public static native void doNTIStrokePreset(long editor, String data);
    public static native boolean isClosed(long editor);
    public static native boolean isEmpty(long editor);
    public static native boolean isIdle(long editor);
    public static native int close(long editor);
    public static native void waitForIdle(long editor);
    /**
     * paramsInt is a parameter handle such as the one obtainParams returns, not a plain numeric
     * setting.
     */
    public static native int open(long editor, long paramsInt);
    public static native void updateRecognizeWord(long editor, int index, String candidateStr);
    public static native void setRecognizeEngineListener(long editor,
                                                         LocalRecognizeListener callback);
    public static native void setWritingForMixture(long editor, boolean writing);
    public static native void setSleepForMixture(long editor, boolean sleep);
    public static native String incRecLoadByPath(long editor, String path);
    public static native int incRecDoSave(long editor, String path);
    public static native String incLoadByPathForMixture(long editor, String path);
    public static native int inDoSaveForMixture(long editor, String path);
    /**
     * Adds a saveShape flag to inDoSaveForMixture.
     */
    public static native int inDoSaveForMixtureV2(long editor, String path, boolean saveShape);
    public static native String doSynthese(long editor, String wordCandidates);
    public static native void setCharacterSet(long editor, String[] rangeList);
    public static native void doAssociate(long editor, String beforeStrOrPinyin);
    public static native String doErrorCorrection(long editor, String args);
    public static native void doErrorReplace(long editor, String beforeStr);
    public static native void doChemicalStructure(long editor, double[] pointsX,
                                                  double[] pointsY, int[] actions, String beforeStr);
    public static native byte[] doPointsToBitmap(long editor, double[] pointsX,
                                                 double[] pointsY, int[] actions, float[] erasers);
    public static native String doRecognizeForMixture(long editor, String candidatesJson);
    public static native String doInteractForMixture(long editor,
                                                     long strokesPtr);
    public static native String getContent(long editor);
    public static native String getPartContentForMixture(long editor, String strokeIds);
    public static native String getTotalContentForMixture(long editor);
    public static native boolean isChemValidForMixture(long editor, String chemValidJson);
    public static native String getMathEngineVersion(long editor);
    /**
     * Takes a per-point action array alongside the coordinate arrays and returns an int array.
     */
    public static native int[] addPoints(long editor, double[] points_x,double[] points_y,
                                         double[] points_t,int[] point_action);
    public static native String lxcGetTextSuggest(long editor,String textJson);
    public static native String lxcReDoTextSuggest(long editor,String textJson);
    public static native void clearContent(long editor);
    public static native void clearContentSync(long editor);
    /**
     * Generic entry that takes a command name plus a parameter string and returns a string.
     */
    public static native String commonInterface(long editor, String commondParam, String jsonParams);
    public static native String calculate(long editor, String data);
    /**
     * Takes an engine handle, unlike the editor methods, and returns a parameter handle for open
     * and updateParams.
     */
    public static native long obtainParams(long engine);
    public static native int updateParams(long editor, long paramsInt);

    public static native String exportGraphMl(long handle);
    /**
     * Takes an engine handle and returns its result directly as a string.
     */
    public static native String syncRecognize(long engine, double[] x, double[] y, double[] t);
    public static native String pictureProcess(long editor, String data);
    public static native void lxcSetSuggesterCandidatesNum(long editor, int maxNum);
    public static native String shapeEdite(long editor, String params);

    /**
     * Both take a LaTeX string and return the converted markup as a string.
     */
    public static native String latexToOfficeMathML(long editor, String latex);
    public static native String latexToMathML(long editor, String latex);
}
