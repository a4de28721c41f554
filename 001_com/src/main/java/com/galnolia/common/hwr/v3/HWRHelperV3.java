/*
 * Builds and tears down handwriting-recognition engines and editors from the HTREngine SDK, keyed
 * by a tag the caller supplies. The public createEditor runs authorization, then releases whatever
 * is cached under the tag. It then creates and starts an engine, and finally creates, configures
 * and opens an editor. Failures along that chain reach the caller's RecognizeListener.onError with
 * a null editor and a negative code. Engines and editors are cached in two static maps of weak
 * references so release(tag) can later pause, close and release them, and updateEditor swaps the
 * model files on an open editor.
 */
package com.galnolia.common.hwr.v3;

import android.util.Log;

import com.galnolia.HTREngine.sdk.ERecognitionMode;
import com.galnolia.HTREngine.sdk.Engine;
import com.galnolia.HTREngine.sdk.EngineAuthenticateCallback;
import com.galnolia.HTREngine.sdk.Params;
import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.editor.Editor;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.ConfigBean;
import com.galnolia.common.callback.IHWRAuthorResultCallback;
import com.galnolia.common.callback.INoProguard;
import com.galnolia.common.enum2.EEngineVersion;
import com.galnolia.common.global.HWREngineVariable;
import com.galnolia.common.module.CommonModule;
import com.galnolia.common.util.HWRUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HWRHelperV3 implements INoProguard {
  private final static String TAG = "HWRHelperV3";
  /**
   * Both maps hold weak references keyed by tag, so a cached entry does not keep an engine or
   * editor alive. release(tag) may therefore find a cleared reference, which the release methods
   * skip.
   */
  private static Map<String, WeakReference<Engine>> cacheEngineMap = new HashMap<>();
  private static Map<String, WeakReference<Editor>> cacheEditorMap = new HashMap<>();

  private static void authorize(IHWRAuthorResultCallback hwrAuthorResultCallback) {
    AuthHelperV3.authorize(hwrAuthorResultCallback);
  }

  /**
   * 返回配置参数
   */
  private static String buildParamsStr() {
    // Builds the semicolon-separated key=value string passed to Params.setKeyValuesConfig.
    // Locale.US keeps the decimal point a dot whatever the device language, so an xdpi of 320
    // becomes dpi=320.000000; and the string ends with that semicolon.
    return (""//
            + "enableNgram=true;"//
            + "enablePostProcess=true;"//
            + "enableTextMergeWord=true;"//
            + "enableMathCoveringPosition=true;"//
            + "enableMathDotConvertMultiplication=false;"//
            + String.format(Locale.US, "dpi=%f;", CommonModule.getCommonModule().getApplication().getResources().getDisplayMetrics().xdpi))
            .trim();
  }

  public static void createEditor(final String tag, final ERecognitionMode eRecognitionMode, ConfigBean configBean, final RecognizeListener recognizeListener) {
    LogUtil.d(TAG, "createEditor，tag=" + tag + ",configBean=" + configBean);
    authorize(new IHWRAuthorResultCallback() {
      @Override
      public void onCallback(int i, String s, String certify) {
        LogUtil.d(TAG, "authorize onCallback，tag=" + tag + ",i=" + i + ",s=" + s + ",certify=" + certify);
        // Releases any editor and engine already cached under this tag before building new ones,
        // so recreating with the same tag does not leave the old pair open. The callback's i and s
        // are only logged here.
        HWRHelperV3.release(tag);
        createEngine(certify, new EngineAuthenticateCallback() {
          @Override
          public void onError(Exception exception, String s) {
            // Engine failures have no editor yet, so the caller gets a null editor and code -1.
            // The private createEditor uses -2 to -4 for its own failures.
            recognizeListener.onError(null, -1, exception);
          }

          @Override
          public void onSuccess(Engine engine, String s, String s1) {
            // Cached as soon as the engine reports success, before any editor exists, so
            // release(tag) can free the engine even if editor creation later fails.
            cacheEngineMap.put(tag, new WeakReference<Engine>(engine));
            LogUtil.d(TAG, "createEngine onSuccess，tag=" + tag + ",hashCode()=" + engine.hashCode());
            createEditor(engine, eRecognitionMode, configBean, new RecognizeListener() {
              @Override
              public void onAssociationalChanged(Editor editor, String s) {
                recognizeListener.onAssociationalChanged(editor, s);
              }

              @Override
              public void onCandidateChanged(Editor editor, String s) {
                recognizeListener.onCandidateChanged(editor, s);
              }

              @Override
              public void onChemicalStructureChanged(Editor editor, String s) {
                recognizeListener.onChemicalStructureChanged(editor, s);
              }

              @Override
              public void onContentChanged(Editor editor, String s) {
                recognizeListener.onContentChanged(editor, s);
              }

              @Override
              public void onError(Editor editor, int i, Exception e) {
                recognizeListener.onError(editor, i, e);
              }

              @Override
              public void onLoaded(Editor editor) {
                // On load the editor is cached and its listener is replaced with the caller's own.
                // From then on, events skip both this forwarding layer and the logging wrapper
                // installed by the private createEditor. onLoaded itself still arrives through
                // those layers.
                cacheEditorMap.put(tag, new WeakReference<Editor>(editor));
                editor.setRecognizeEngineListener(recognizeListener);
                recognizeListener.onLoaded(editor);
              }

              @Override
              public void onSyntheseChanged(Editor editor, String s) {
                recognizeListener.onSyntheseChanged(editor, s);
              }
            });
          }
        });
      }
    });
  }

  /**
   * Creates an engine from one of two sources: for v521, the fixed application credentials and
   * authorize file; otherwise, the certify string returned by authorization. It reports
   * initialization through the given callback. The callback, log directory and debug level are all
   * set before start(), so they are in place when it runs.
   */
  private static void createEngine(String certify, EngineAuthenticateCallback engineAuthenticateCallback) {
    final Engine engine;
    if (HWREngineVariable.sEngineVersion == EEngineVersion.v521) {
      engine = Engine.createInstance(CommonModule.getCommonModule().getApplication(), HWREngineVariable.appId,
          HWREngineVariable.publicKey, CommonModule.getCommonModule().getApplication().getPackageName(),
          CommonModule.getCommonModule().getAuthorizeFile(), HWREngineVariable.offlineStr, "", null);
    } else {
      engine = Engine.createInstance(CommonModule.getCommonModule().getApplication(), certify);
    }
    engine.setInitializeCallback(new EngineAuthenticateCallback() {
      @Override
      public void onError(Exception exception, String msg) {
        Log.e(TAG, "识别引擎初始化失败：" + Log.getStackTraceString(exception));
        engineAuthenticateCallback.onError(exception, msg);
      }

      @Override
      public void onSuccess(Engine engine, String extra, String msg) {
        engineAuthenticateCallback.onSuccess(engine, extra, msg);
      }
    });
    engine.setLogDir(CommonModule.getCommonModule().getEngineLogDir());
    engine.setDebugLevel(HWRUtil.andLogLevel2EngineLogLevel(CommonModule.getCommonModule().getAndroidLogLevel()));
    engine.start();
  }

  public static void release(Editor editor, Engine engine) {
    // The editor is released before the engine that created it.
    releaseEditor(editor);
    releaseEngine(engine);
  }

  public static void releaseEditor(Editor editor) {
    if (HWRUtil.isEmpty(editor)) {
      return;
    }
    try {
      LogUtil.w(TAG, "releaseEditor" + editor.hashCode());
      // Pauses before closing. Any exception is logged and swallowed, so release(tag) still goes
      // on to the engine.
      editor.editorPause();
      editor.close();
    } catch (Exception e) {
      e.printStackTrace();
      LogUtil.e(TAG, e);
    }
  }

  public static void releaseEngine(Engine engine) {
    if (HWRUtil.isEmpty(engine)) {
      return;
    }
    try {
      LogUtil.w(TAG, "releaseEngine" + engine.hashCode());
      engine.release();
    } catch (Exception e) {
      e.printStackTrace();
      LogUtil.e(TAG, e);
    }
  }

  /**
   * 更新编辑器参数：配置文件
   */
  public static boolean updateEditor(Editor editor, ConfigBean configBean) {
    if (editor == null) {
      throw new RuntimeException("parameter engine is null");
    }
    if (configBean == null) {
      throw new RuntimeException("parameter configBean is null");
    }
    // Starts from the editor's current params, so mode and every other setting stay as they are
    // and only the model directory and config file change. The boolean is whatever
    // Editor.updateParams returns.
    Params params = editor.obtainParams();
    params.setDataDir(configBean.getFilePath());
    params.setConfigName(configBean.getFileName());
    return updateEditor(editor, params);
  }

  /**
   * 更新编辑器参数
   */
  private static boolean updateEditor(Editor editor, Params params) {
    if (editor == null) {
      throw new RuntimeException("parameter engine is null");
    }
    if (params == null) {
      throw new RuntimeException("parameter params is null");
    }
    return editor.updateParams(params);
  }

  /**
   * 创建编辑器，设置识别参数并打开
   *
   * @see ConfigBean
   */
  private static void createEditor(Engine engine, ERecognitionMode eRecognitionMode, ConfigBean configBean, RecognizeListener recognizeListener) {
    LogUtil.d(TAG, "createEditor");
    if (engine == null) {
      throw new RuntimeException("parameter engine is null");
    }
    if (configBean == null) {
      throw new RuntimeException("parameter configBean is null");
    }
    if (recognizeListener == null) {
      throw new RuntimeException("parameter recognizeListener is null");
    }
    // Each early exit reports a distinct code instead of throwing: -2 for an invalid engine, -3
    // for missing params and -4 for a null editor. This way the failure reaches the listener from
    // inside the async chain. Null arguments, by contrast, throw.
    if (!engine.isValidate()) {
      recognizeListener.onError(null, -2, new Exception("create Editor Exception,engine.isValidate() is false"));
      return;
    }
    Params params = Params.createInstance();
    if (params == null) {
      recognizeListener.onError(null, -3, new Exception("create Editor Exception,Params is null"));
      return;
    }
    // The editor is created with the still-empty params. They are filled in below and passed again
    // to editor.open(params) at the end.
    final Editor editor = engine.createEditor(params);
    if (editor == null) {
      recognizeListener.onError(null, -4, new Exception("create Editor Exception,editor is null，engine.isValidate()=" + engine.isValidate()
          + ",engine.hashCode()=" + engine.hashCode()
          + ",configBean=" + configBean));
      return;
    }
    // 识别模式重要
    params.setMode(eRecognitionMode.getValue());
    // 配置模型 重要
    params.setDataDir(configBean.getFilePath());
    params.setConfigName(configBean.getFileName());
    params.setResultCalculate(false);
    params.setResultCoordinate(true);
    params.setWordSplitTimeLot(500L);
    // 联想
    params.setResultAssociational(true);
    // 候选词
    params.setResultCandidate(true);
    params.setResultPartitionCoordinate(true);
    params.setResultSpanProcessed(true);
    params.setKeyValuesConfig(buildParamsStr());
    // Captured so the wrapper's log lines can name the model config behind an error or load.
    final String configName = configBean.getFileName();
    // This logging wrapper forwards every event to recognizeListener. When reached through the
    // public createEditor, it stays the editor's listener only until onLoaded, which replaces it.
    editor.setRecognizeEngineListener(new RecognizeListener() {
      @Override
      public void onError(Editor editor, int i, Exception e) {
        LogUtil.e(TAG, "识别结果异常:,configName=" + configName + ",errorCode=" + i + Log.getStackTraceString(e));
        recognizeListener.onError(editor, i, e);
      }

      @Override
      public void onAssociationalChanged(Editor editor, String result) {
        LogUtil.i(TAG, "联想词:onAssociationalChanged");
        recognizeListener.onAssociationalChanged(editor, result);
      }

      @Override
      public void onCandidateChanged(Editor editor, String result) {
        LogUtil.i(TAG, "候选词:onCandidateChanged");
        recognizeListener.onCandidateChanged(editor, result);
      }

      @Override
      public void onChemicalStructureChanged(Editor editor, String chemicalStructure) {
        LogUtil.i(TAG, "化学结构式:onChemicalStructureChanged");
        recognizeListener.onChemicalStructureChanged(editor, chemicalStructure);
      }

      @Override
      public void onContentChanged(Editor editor, String result) {
        LogUtil.i(TAG, "识别结果正常,onContentChanged");
        recognizeListener.onContentChanged(editor, result);
      }

      @Override
      public void onLoaded(Editor editor) {
        if (editor == null) {
          LogUtil.d(TAG, "识别引擎加载完毕:onLoaded");
        } else {
          LogUtil.d(TAG, "识别引擎加载完毕:onLoaded,editor=" + editor.hashCode() + ",configName=" + configName);
        }
        recognizeListener.onLoaded(editor);
      }

      @Override
      public void onSyntheseChanged(Editor editor, String syntheseWord) {
        LogUtil.i(TAG, "联想句:onSyntheseChanged");
        recognizeListener.onSyntheseChanged(editor, syntheseWord);
      }
    });
    // open is called last, after the params are filled and the listener is set, so onLoaded and
    // any error go to that listener.
    editor.open(params);
  }

  public static void release(String tag) {
    LogUtil.w(TAG, "release，tag=" + tag);
    // Either map may lack the tag or hold a cleared reference. In both cases that part is skipped
    // and the other is still released. Entries stay in the maps afterwards.
    WeakReference<Editor> reference = cacheEditorMap.get(tag);
    if (HWRUtil.isNotEmpty(reference)) {
      releaseEditor(reference.get());
    }
    WeakReference<Engine> reference1 = cacheEngineMap.get(tag);
    if (HWRUtil.isNotEmpty(reference1)) {
      releaseEngine(reference1.get());
    }
  }
}
