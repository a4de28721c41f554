/*
 * Wraps the handwriting engine SDK so callers can authorize, start an Engine, open an Editor on it
 * with a fixed parameter set, update its params and release both. The tagged createEditor chains
 * these steps through callbacks: authorization, then engine start, then editor creation, then the
 * editor's onLoaded. Engines and editors from that path are kept in two static maps keyed by tag
 * through weak references, so release(tag) can find them later. A new call with the same tag first
 * releases the previous pair. Every release path closes the editor before its engine.
 */
package com.galnolia.common.hwr;

import android.util.Log;

import com.galnolia.HTREngine.sdk.ERecognitionMode;
import com.galnolia.HTREngine.sdk.Engine;
import com.galnolia.HTREngine.sdk.EngineAuthenticateCallback;
import com.galnolia.HTREngine.sdk.Params;
import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.editor.Editor;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.auth.HWRURLType;
import com.galnolia.common.bean.ConfigBean;
import com.galnolia.common.callback.IHWRAuthorResultCallback;
import com.galnolia.common.callback.INoProguard;
import com.galnolia.common.global.HWREngineVariable;
import com.galnolia.common.module.CommonModule;
import com.galnolia.common.util.HWRUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 识别引擎接入辅助类
 */
public class HWRHelper implements INoProguard {
    private static final String TAG = "HWRHelper";
    /**
     * Engines started by the tagged createEditor, keyed by tag. A WeakReference does not keep the
     * engine alive, so get() can return null once it has been collected; that null then goes
     * through releaseEngine's empty check.
     */
    private static volatile Map<String, WeakReference<Engine>> cacheEngineMap = new HashMap<>();
    /**
     * Editors from the same path, stored only when the editor reports onLoaded, so a tag whose
     * load never finished has an engine entry but no editor entry.
     */
    private static volatile Map<String, WeakReference<Editor>> cacheEditorMap = new HashMap<>();

    /**
     * The tagged createEditor and HWRMultiEngine call this before starting any engine.
     */
    public static void authorize(IHWRAuthorResultCallback hwrAuthorResultCallback) {
        AuthHelper.authorize(hwrAuthorResultCallback);
    }

    /**
     * Builds the string for Params.setKeyValuesConfig as semicolon-terminated key=value pairs. The
     * dpi is the display's horizontal dpi, formatted with Locale.US so the decimal separator is a
     * dot on any device locale; for xdpi 320 the tail is "dpi=320.000000;". trim() removes only
     * whitespace, so the final semicolon stays.
     */
    private static String buildParamsStr() {
        StringBuilder stringBuilder = new StringBuilder();
        //对候选词大小写打开个性化字典功能
        stringBuilder.append("enableNgram=true;");
        //是否开启识别后清洗模块
        stringBuilder.append("enablePostProcess=true;");
        //是否开启识别文本单词合并模块
        stringBuilder.append("enableTextMergeWord=true;");
        //是否开启公式涂黑功能
        stringBuilder.append("enableMathCoveringPosition=true;");
        //计算器识别引擎是否开启 点自动转公式的乘号,true显示公式的乘号,false显示点
        stringBuilder.append("enableMathDotConvertMultiplication=false;");
        //设置dpi
        stringBuilder.append(String.format(Locale.US, "dpi=%f;", CommonModule.getCommonModule().getApplication().getResources().getDisplayMetrics().xdpi));
        return stringBuilder.toString().trim();
    }

    public static void checkURLType(HWRURLType hwrURLType) {
        AuthHelper.getURLType(hwrURLType);
    }

    /**
     * 以默认标志创建引擎和编辑器
     */
    @Deprecated
    public static void createEditor(final ERecognitionMode recognizeMode, final ConfigBean configBean, final RecognizeListener recognizeListener) {
        // Uses the class TAG as the tag, so every caller of this overload shares one cache slot,
        // and each call releases the engine and editor left by the one before.
        createEditor(TAG, recognizeMode, configBean, recognizeListener);
    }

    /**
     * The V52 form of createInstance also takes the app id, public key, package name and offline
     * string from HWREngineVariable, plus an empty string and null. The callback, log directory
     * and debug level are all set before start(), so the start result reaches the caller and
     * logging applies from the start. Nothing is returned; the engine is handed over only through
     * onSuccess.
     */
    public static void createEngine(final EngineAuthenticateCallback engineAuthenticateCallback) {
        Engine engine = null;
        if (HWREngineVariable.sEngineVersion.isV52()) {
            engine = Engine.createInstance(CommonModule.getCommonModule().getApplication(),
                    HWREngineVariable.appId,
                    HWREngineVariable.publicKey,
                    CommonModule.getCommonModule().getApplication().getPackageName(),
                    CommonModule.getCommonModule().getAuthorizeFile(),
                    HWREngineVariable.offlineStr,
                    "", null);
        } else {
            engine = Engine.createInstance(CommonModule.getCommonModule().getApplication(), CommonModule.getCommonModule().getAuthorizeFile());
        }
        // Logs a failure with its stack trace before passing it on; success is forwarded
        // unchanged.
        engine.setInitializeCallback(new EngineAuthenticateCallback() {
            @Override
            public void onError(Exception exception, String s) {
                Log.e(TAG, "识别引擎初始化失败：" + Log.getStackTraceString(exception));
                engineAuthenticateCallback.onError(exception, s);
            }

            @Override
            public void onSuccess(Engine engine, String s, String s1) {
                engineAuthenticateCallback.onSuccess(engine, s, s1);
            }
        });
        engine.setLogDir(CommonModule.getCommonModule().getEngineLogDir());
        engine.setDebugLevel(HWRUtil.andLogLevel2EngineLogLevel(CommonModule.getCommonModule().getAndroidLogLevel()));
        engine.start();
    }

    public static ConfigBean getDefaultConfigBean() {
        ConfigBean configBean = new ConfigBean();
        configBean.setFilePath("math/conf/math_calculator/");
        configBean.setFileName("math_calculator.conf");
        configBean.setShowName("math_calculator");
        return configBean;
    }

    /**
     * Editor first, then the engine it was created on; each step logs and swallows its own
     * exception, so a failure closing the editor does not stop the engine release.
     */
    public static void release(Editor editor, Engine engine) {
        releaseEditor(editor);
        releaseEngine(engine);
    }

    public static void releaseAsync(Editor editor, Engine engine) {
        releaseEditorAsync(editor);
        releaseEngineAsync(engine);
    }

    /**
     * Null or empty editors are skipped with a warning. The editor is paused before it is closed,
     * and an exception from either call is logged, not rethrown.
     */
    public static void releaseEditor(Editor editor) {
        if (HWRUtil.isEmpty(editor)) {
            LogUtil.w(TAG, "releaseEditor,editor is null,return");
            return;
        }
        try {
            LogUtil.w(TAG, "releaseEditor" + editor.hashCode());
            editor.editorPause();
            editor.close();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    public static void releaseEditorAsync(Editor editor) {
        if (HWRUtil.isEmpty(editor)) {
            LogUtil.w(TAG, "releaseEditorAsync,editor is null,return");
            return;
        }
        try {
            LogUtil.w(TAG, "releaseEditorAsync" + editor.hashCode());
            editor.closeAsync();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    public static void releaseEngine(Engine engine) {
        if (HWRUtil.isEmpty(engine)) {
            LogUtil.w(TAG, "releaseEngine,engine is null,return");
            return;
        }
        try {
            LogUtil.w(TAG, "releaseEngine" + engine.hashCode());
            engine.release();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    public static void releaseEngineAsync(Engine engine) {
        if (HWRUtil.isEmpty(engine)) {
            LogUtil.w(TAG, "releaseEngineAsync,engine is null,return");
            return;
        }
        try {
            LogUtil.w(TAG, "releaseEngineAsync" + engine.hashCode());
            engine.releaseAsync();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * Takes the editor's current Params, replaces only the data directory and config file name
     * from configBean, and applies them through updateEditor(Editor, Params). Null arguments throw
     * RuntimeException.
     */
    public static boolean updateEditor(Editor editor, ConfigBean configBean) {
        if (editor == null) {
            throw new RuntimeException("parameter editor is null");
        }
        if (configBean == null) {
            throw new RuntimeException("parameter configBean is null");
        }
        final Params params = editor.obtainParams();
        params.setDataDir(configBean.getFilePath());
        params.setConfigName(configBean.getFileName());
        return updateEditor(editor, params);
    }

    /**
     * 创建编辑器
     *
     * @param tag              每个编辑器的唯一标志
     * @param recognizeMode    识别模式
     * @param configBean       配置文件
     * @param recognizeListener 识别引擎监听
     */
    public static void createEditor(final String tag, final ERecognitionMode recognizeMode, final ConfigBean configBean, final RecognizeListener recognizeListener) {
        LogUtil.d(TAG, "createEditor，tag=" + tag + ",configBean=" + configBean);
        // After authorization, the tag's old pair is released, a new engine is started and cached,
        // and an editor is created on it. An engine failure reaches the caller as onError with a
        // null editor and code -1.
        authorize(new IHWRAuthorResultCallback() {
            @Override
            public void onCallback(int i, String s, String data) {
                // Releasing first keeps an earlier engine and editor under this tag from being
                // left open when their map entries are replaced below.
                release(tag);
                createEngine(new EngineAuthenticateCallback() {
                    @Override
                    public void onError(Exception e, String s) {
                        recognizeListener.onError(null, -1, e);
                    }

                    @Override
                    public void onSuccess(Engine engine, String s, String s1) {
                        // The engine is cached as soon as it starts, before the editor exists, so
                        // release(tag) during editor loading still releases it.
                        cacheEngineMap.put(tag, new WeakReference<Engine>(engine));
                        // This wrapper sits behind the logging listener that createEditor(Engine,
                        // ...) installs and forwards each event to the caller; its only added work
                        // is in onLoaded.
                        createEditor(engine, recognizeMode, configBean, new RecognizeListener() {
                            @Override
                            public void onAssociationalChanged(Editor editor, String result) {
                                recognizeListener.onAssociationalChanged(editor, result);
                            }

                            @Override
                            public void onCandidateChanged(Editor editor, String result) {
                                recognizeListener.onCandidateChanged(editor, result);
                            }

                            @Override
                            public void onChemicalStructureChanged(Editor editor, String chemicalStructure) {
                                recognizeListener.onChemicalStructureChanged(editor, chemicalStructure);
                            }

                            @Override
                            public void onContentChanged(Editor editor, String result) {
                                recognizeListener.onContentChanged(editor, result);
                            }

                            @Override
                            public void onError(Editor editor, int i, Exception e) {
                                recognizeListener.onError(editor, i, e);
                            }

                            @Override
                            public void onLoaded(Editor editor) {
                                // The editor is cached under the tag, then the caller's listener
                                // is set directly on the editor, replacing the logging wrapper, so
                                // later events skip both wrappers. The caller still gets this
                                // onLoaded through the wrapper.
                                cacheEditorMap.put(tag, new WeakReference<Editor>(editor));
                                editor.setRecognizeEngineListener(recognizeListener);
                                recognizeListener.onLoaded(editor);
                            }

                            @Override
                            public void onSyntheseChanged(Editor editor, String syntheseWord) {
                                recognizeListener.onSyntheseChanged(editor, syntheseWord);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Both entries are removed before releasing, so a second call with the same tag finds nothing.
     * An unknown tag yields null from remove(), which is checked with HWRUtil.isNotEmpty before
     * get() is called.
     */
    public static void release(String tag) {
        LogUtil.w(TAG, "release，tag=" + tag);
        final WeakReference<Editor> editorWeakReference = cacheEditorMap.remove(tag);
        final WeakReference<Engine> engineWeakReference = cacheEngineMap.remove(tag);
        if (HWRUtil.isNotEmpty(editorWeakReference))
            releaseEditor(editorWeakReference.get());
        if (HWRUtil.isNotEmpty(engineWeakReference))
            releaseEngine(engineWeakReference.get());
    }

    public static void releaseAsync(String tag) {
        LogUtil.w(TAG, "releaseAsync，tag=" + tag);
        final WeakReference<Editor> editorWeakReference = cacheEditorMap.remove(tag);
        final WeakReference<Engine> engineWeakReference = cacheEngineMap.remove(tag);
        if (HWRUtil.isNotEmpty(editorWeakReference))
            releaseEditorAsync(editorWeakReference.get());
        if (HWRUtil.isNotEmpty(engineWeakReference))
            releaseEngineAsync(engineWeakReference.get());
    }

    /**
     * create an editor on the given engine, configure its params and open it
     */
    public static void createEditor(Engine engine,
                                    final ERecognitionMode recognizeMode,
                                    final ConfigBean configBean,
                                    final RecognizeListener recognizeListener) {
        LogUtil.d(TAG, "createEditor");
        // Null engine, config or listener throws. Later failures go to recognizeListener.onError
        // with a null editor instead: -2 when the engine is not valid, -3 when Params cannot be
        // created, -4 when the engine returns no editor.
        if (engine == null) {
            throw new RuntimeException("parameter engine is null");
        }
        if (configBean == null) {
            throw new RuntimeException("parameter configBean is null");
        }
        if (recognizeListener == null) {
            throw new RuntimeException("parameter recognizeListener is null");
        }
        if (!engine.isValidate()) {
            recognizeListener.onError(null, -2, new Exception("create Editor Exception,engine.isValidate() is false"));
            return;
        }
        final Params params = Params.createInstance();//create params
        if (params == null) {
            recognizeListener.onError(null, -3, new Exception("create Editor Exception,Params is null"));
            return;
        }
        // The editor is created from the Params before they are filled in; the filled Params take
        // effect through editor.open(params) at the end.
        final Editor editor = engine.createEditor(params);
        if (editor == null) {
            recognizeListener.onError(null, -4, new Exception("create Editor Exception,editor is null，engine.isValidate()=" + engine.isValidate()));
            return;
        }
        // Mode, data directory and config file come from the caller; the switches below are the
        // same for every editor made here.
        params.setMode(recognizeMode.getValue());
        //config
        params.setDataDir(configBean.getFilePath());
        params.setConfigName(configBean.getFileName());
        //set the Coordinate,if true,the result str will have Coordinate
        params.setResultCoordinate(true);
        //set the mathCalculate switch
        params.setResultCalculate(false);
        //set wordSplitTimeLot
        params.setWordSplitTimeLot(500);
        //set the switch of associational str or blank
        params.setResultAssociational(true);
        //set the switch of candidate str or blank
        params.setResultCandidate(true);
        //set the switch of partition coordinates
        params.setResultPartitionCoordinate(true);
        //set the switch of the detailed result
        params.setResultSpanProcessed(true);
        params.setKeyValuesConfig(buildParamsStr());
        // Kept for the listener's log lines, so errors and loads can be matched to their config
        // file.
        final String configName = configBean.getFileName();
        // Forwards each event unchanged to recognizeListener after logging it; it is set before
        // open so that events raised by opening reach it.
        editor.setRecognizeEngineListener(new RecognizeListener() {
            @Override
            public void onError(Editor editor1, int i, Exception e) {
                LogUtil.e(TAG, "识别结果异常:" + ",configName=" + configName + ",errorCode=" + i + Log.getStackTraceString(e));
                recognizeListener.onError(editor1, i, e);
            }

            @Override
            public void onAssociationalChanged(Editor editor, String result) {
                //联想词
                LogUtil.i(TAG, "联想词:" + "onAssociationalChanged");
                recognizeListener.onAssociationalChanged(editor, result);
            }

            @Override
            public void onCandidateChanged(Editor editor, String result) {
                //候选词
                LogUtil.i(TAG, "候选词:" + "onCandidateChanged");
                recognizeListener.onCandidateChanged(editor, result);
            }

            @Override
            public void onChemicalStructureChanged(Editor editor, String chemicalStructure) {
                //化学结构式
                LogUtil.i(TAG, "化学结构式:" + "onChemicalStructureChanged");
                recognizeListener.onChemicalStructureChanged(editor, chemicalStructure);
            }

            @Override
            public void onContentChanged(Editor editor, String result) {
                //识别结果
                LogUtil.i(TAG, "识别结果正常" + ",onContentChanged");
                recognizeListener.onContentChanged(editor, result);
            }

            @Override
            public void onLoaded(Editor editor) {
                //识别引擎加载完毕
                if (editor == null) {
                    // onLoaded may arrive with a null editor, so hashCode is read only when one is
                    // present.
                    LogUtil.d(TAG, "识别引擎加载完毕:" + "onLoaded");
                } else {
                    LogUtil.d(TAG, "识别引擎加载完毕:" + "onLoaded,editor=" + editor.hashCode() + ",configName=" + configName);
                }
                recognizeListener.onLoaded(editor);
            }

            @Override
            public void onSyntheseChanged(Editor editor, String syntheseWord) {
                //联想句
                LogUtil.i(TAG, "联想句:" + "onSyntheseChanged");
                recognizeListener.onSyntheseChanged(editor, syntheseWord);
            }
        });
        // Loading finishes through onLoaded on the listener above.
        editor.open(params);
    }

    /**
     * @param editor     for your work
     * @param parameters usually you can body one params and change by yourself.then the param is a merge with the editor's Params
     */
    public static boolean updateEditor(Editor editor, Params parameters) {
        // Null arguments throw RuntimeException; otherwise the result is whatever
        // editor.updateParams returns for the merged parameters.
        if (editor == null) {
            throw new RuntimeException("parameter editor is null");
        }
        if (parameters == null) {
            throw new RuntimeException("parameter params is null");
        }
        return editor.updateParams(parameters);
    }
}
