/*
 * Authorizes, starts one engine and opens an ECR-mode editor on it with the given config, keeping
 * only the engine. The editor reaches the caller through recognizeListener.onLoaded, and nothing
 * is cached by tag.
 */
package com.galnolia.common.hwr;

import com.galnolia.HTREngine.sdk.ERecognitionMode;
import com.galnolia.HTREngine.sdk.Engine;
import com.galnolia.HTREngine.sdk.EngineAuthenticateCallback;
import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.editor.Editor;
import com.galnolia.common.bean.ConfigBean;
import com.galnolia.common.callback.IHWRAuthorResultCallback;

/**
 * 授权后创建一个引擎，并以ECR模式在其上创建编辑器
 */
public class HWRMultiEngine {
    private static final String TAG = "HWRMultiEngine";
    /**
     * Set only in the engine success callback, so it stays null until the engine has started.
     */
    private Engine mEngine;

    public HWRMultiEngine(final ConfigBean configBean, final RecognizeListener recognizeListener) {
        init(configBean, recognizeListener);
    }

    private void init(final ConfigBean configBean, final RecognizeListener recognizeListener) {
        HWRHelper.authorize(new IHWRAuthorResultCallback() {
            @Override
            public void onCallback(int i, String s, String s1) {
                HWRHelper.createEngine(new EngineAuthenticateCallback() {
                    @Override
                    public void onError(Exception e, String s) {
                        // An engine start failure reaches the caller as code -1 with a null
                        // editor.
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

    public void release() {
        // No editor is held here, so null is passed and only the engine is released; before the
        // engine starts, mEngine is null and goes through releaseEngine's empty check.
        HWRHelper.release(null, mEngine);
    }

    public void updateEditor(Editor editor, ConfigBean configBean) {
        HWRHelper.updateEditor(editor, configBean);
    }
}
