/*
 * Keeps one shared object that holds an engine. init authorizes, releases any engine held from an
 * earlier init, creates a new engine, and on success builds an ECR-mode editor that reports to the
 * caller's listener. An engine creation failure goes to that listener's onError with a null editor
 * and code -1.
 */
package com.galnolia.common.hwr;

import com.galnolia.HTREngine.sdk.ERecognitionMode;
import com.galnolia.HTREngine.sdk.Engine;
import com.galnolia.HTREngine.sdk.EngineAuthenticateCallback;
import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.editor.Editor;
import com.galnolia.common.bean.ConfigBean;
import com.galnolia.common.callback.IHWRAuthorResultCallback;

public class HWRSingleEngine {
    private static final String TAG = "HWRSingleEngine";
    private static HWRSingleEngine sInstance = new HWRSingleEngine();
    private Engine mEngine;

    public static HWRSingleEngine getInstance() {
        return sInstance;
    }

    private void release() {
        // Only the engine is released here; a null editor is passed.
        HWRHelper.release(null, mEngine);
    }

    public void init(ConfigBean configBean, RecognizeListener recognizeListener) {
        HWRHelper.authorize(new IHWRAuthorResultCallback() {
            @Override
            public void onCallback(int i, String s, String s1) {
                // The engine from an earlier init is released before a new one is created.
                HWRSingleEngine.this.release();
                HWRHelper.createEngine(new EngineAuthenticateCallback() {
                    @Override
                    public void onError(Exception e, String s) {
                        recognizeListener.onError(null, -1, e);
                    }

                    @Override
                    public void onSuccess(Engine engine, String s, String s1) {
                        mEngine = engine;
                        HWRHelper.createEditor(mEngine, ERecognitionMode.MODE_ECR, configBean, recognizeListener);
                    }
                });
            }
        });
    }

    public void updateEditor(Editor editor, ConfigBean configBean) {
        // The editor is given by the caller and is not stored in this class.
        HWRHelper.updateEditor(editor, configBean);
    }
}
