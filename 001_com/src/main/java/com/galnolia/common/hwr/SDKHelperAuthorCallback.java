/*
 * Brings up the handwriting engine after an authorization callback and runs recognition on bundled
 * test strokes. The callback creates an engine, stores it in the shared engineArray slot and opens
 * three editors, each of which adds itself to editorList once loaded; the third also runs Chinese
 * recognition on points/test.txt. In parallel, a worker thread waits five seconds and creates a
 * second engine and editor. That editor is switched to the formula config on its first load; on
 * the next load it runs formula recognition, releases the first engine and every editor in
 * editorList, then recognizes the same strokes ten more times. engineArray and firstLoad are
 * one-element arrays so the anonymous listeners can write through them.
 */
package com.galnolia.common.hwr;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnolia.HTREngine.sdk.ERecognitionMode;
import com.galnolia.HTREngine.sdk.Engine;
import com.galnolia.HTREngine.sdk.EngineAuthenticateCallback;
import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.editor.Editor;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.ConfigBean;
import com.galnolia.common.callback.IHWRAuthorResultCallback;
import com.galnolia.common.global.HWREngineVariable;
import com.galnolia.common.util.HWRUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

class SDKHelperAuthorCallback implements IHWRAuthorResultCallback {
    final SDKHelper sdkHelper;
    /**
     * Slot 0 receives the first engine in onSuccess and is read again by the worker thread when it
     * releases that engine.
     */
    final Engine[] engineArray;
    final ConfigBean zhCn;
    /**
     * Raw list filled by the onLoaded callbacks of the first engine's editors; the worker thread
     * casts it to List<Editor> and releases each element.
     */
    final List editorList;
    final ConfigBean mathGeneric;
    /**
     * Slot 0 picks the branch taken by the worker editor's onLoaded: false switches the config and
     * sets it to true, true runs the formula test.
     */
    final boolean[] firstLoad;

    public SDKHelperAuthorCallback(final SDKHelper sdkHelper,
                                   final Engine[] engineArray,
                                   final ConfigBean zhCn,
                                   final List editorList,
                                   final ConfigBean mathGeneric, final boolean[] firstLoad) {
        this.sdkHelper = sdkHelper;
        this.engineArray = engineArray;
        this.zhCn = zhCn;
        this.editorList = editorList;
        this.mathGeneric = mathGeneric;
        this.firstLoad = firstLoad;
    }

    @Override
    public void onCallback(int code, String desc, String authorizeFilePath) {
        // A failure to create the engine goes to the empty onError below, leaving engineArray[0]
        // unset and creating no editors.
        HWRHelper.createEngine(new EngineAuthenticateCallback() {
            @Override
            public void onSuccess(Engine engine, String appName, String authorName) {
                engineArray[0] = engine;
                // Each of the four editors created in this class uses MODE_ECR.
                ERecognitionMode recognizeMode = ERecognitionMode.MODE_ECR;

                // The first editor uses the zhCn config and only adds itself to editorList once
                // loaded, so it can be released later.
                HWRHelper.createEditor(engine, recognizeMode,
                        zhCn, new RecognizeListener() {
                            @Override
                            public void onLoaded(Editor editor) {
                                editorList.add(editor);
                            }

                            @Override
                            public void onContentChanged(Editor editor, String beforeText) {

                            }

                            @Override
                            public void onError(Editor editor, int i, Exception e) {

                            }
                        });

                // The second editor uses mathGeneric and likewise only registers itself in
                // editorList.
                HWRHelper.createEditor(engine, recognizeMode,
                        mathGeneric, new RecognizeListener() {
                            @Override
                            public void onLoaded(Editor editor) {
                                editorList.add(editor);
                            }

                            @Override
                            public void onContentChanged(Editor editor, String beforeText) {

                            }

                            @Override
                            public void onError(Editor editor, int i, Exception e) {

                            }
                        });

                // The third editor, again on zhCn, registers itself and then runs the Chinese
                // recognition test when loaded.
                HWRHelper.createEditor(engine, recognizeMode,
                        zhCn, new RecognizeListener() {

                            @Override
                            public void onContentChanged(Editor editor, String beforeText) {

                            }

                            @Override
                            public void onError(Editor editor, int i, Exception e) {

                            }

                            @Override
                            public void onLoaded(Editor editor) {
                                editorList.add(editor);

                                String content1 = null;
                                try {
                                    // Stroke data is read from the app's assets through the global
                                    // application. If the read fails, the code logs that no test
                                    // data was found and ends without recognizing, although the
                                    // editor is already in editorList.
                                    content1 = HWRUtil.readInputStreamToString(HWREngineVariable.sHWRApplication.getAssets().open("points/test.txt"));
                                } catch (IOException e) {
                                    LogUtil.d("SDKHelper", "没有获取到测试数据，任务结束");
                                    return;
                                }

                                // The anonymous TypeToken subclass keeps the generic argument, so
                                // Gson builds a List<RecognizePath> instead of raw maps.
                                Type listType = new TypeToken<List<RecognizePath>>(
                                ) {
                                }.getType();
                                List<RecognizePath> recognizePaths = new Gson().fromJson(
                                        content1, listType);

                                // Clearing first makes the result cover only the test strokes,
                                // which are fed one path at a time.
                                editor.clearContent();

                                for (RecognizePath recognizePath : recognizePaths) {
                                    editor.addStrokePoints(recognizePath.getPoints());
                                }
                                editor.doPageRecognize(true);

                                LogUtil.d("SDKHelper", "第一次中文识别结果=" + editor.getContent());
                            }
                        });
            }

            @Override
            public void onError(Exception e, String errorCode) {

            }
        });

        // The worker pauses five seconds before creating a second engine. The release step further
        // down reads engineArray[0] and editorList, which the first engine's callbacks fill.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);

                    HWRHelper.createEngine(new EngineAuthenticateCallback() {
                        @Override
                        public void onSuccess(Engine engine, String appName, String authorName) {
                            // This single editor starts on zhCn and is later moved to mathGeneric;
                            // its onLoaded handles both loads, told apart by firstLoad[0].
                            HWRHelper.createEditor(engine, ERecognitionMode.MODE_ECR,
                                    zhCn, new RecognizeListener() {
                                        @Override
                                        public void onContentChanged(Editor editor, String beforeText) {

                                        }

                                        @Override
                                        public void onError(Editor editor, int i, Exception e) {

                                        }

                                        @Override
                                        public void onLoaded(Editor editor) {
                                            // The first load switches the editor to the formula config; the reload runs the test
                                            if (firstLoad[0]) {
                                                String content1 = null;
                                                try {
                                                    content1 = HWRUtil.readInputStreamToString(HWREngineVariable.sHWRApplication.getAssets().open("points/test.txt"));

                                                } catch (IOException e) {
                                                    LogUtil.d("SDKHelper", "没有获取到测试数据，任务结束");
                                                    return;
                                                }

                                                Type listType = new TypeToken<List<RecognizePath>>(
                                                ) {
                                                }.getType();
                                                List<RecognizePath> recognizePaths = new Gson().fromJson(
                                                        content1, listType);

                                                editor.clearContent();

                                                for (RecognizePath recognizePath : recognizePaths) {
                                                    editor.addStrokePoints(recognizePath.getPoints());
                                                }
                                                editor.doPageRecognize(true);

                                                LogUtil.d("SDKHelper", "第一次公式识别结果=" + editor.getContent());

                                                // Release the first engine and its editors, then recognize again
                                                for (Editor createdEditor : (List<Editor>) editorList) {
                                                    HWRHelper.releaseEditor(createdEditor);
                                                }
                                                HWRHelper.releaseEngine(engineArray[0]);

                                                // Ten rounds feed the same strokes through
                                                // addPoints, using the points converted by
                                                // HWRUtil.recognizePath2RecognizePoint, and log each
                                                // formula result after the first engine is released.
                                                for (int i = 0; i < 10; i++) {
                                                    editor.clearContent();
                                                    editor.addPoints(HWRUtil.recognizePath2RecognizePoint(recognizePaths));
                                                    editor.doPageRecognize(true);
                                                    LogUtil.d("SDKHelper", "第二次公式识别结果=" + editor.getContent());
                                                }
                                            } else {
                                                // The flag is set before updateEditor, so the load
                                                // that follows the config switch takes the test
                                                // branch.
                                                firstLoad[0] = true;
                                                HWRHelper.updateEditor(editor, mathGeneric);
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onError(Exception e, String errorCode) {

                        }
                    });
                } catch (InterruptedException e) {
                    // An interruption during the sleep ends the worker with an unchecked
                    // exception, so no second engine is created.
                    throw new RuntimeException(e);
                }

            }
        }.start();
    }
}
