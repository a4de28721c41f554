/*
 * Implements the note engine around an EngineSession, which open builds from a native engine
 * handle and close tears down. Before open and after close the session is null, so operator
 * getters return null, status getters return defaults and setters do nothing. Most calls also
 * check isInvalid before they use the handle. close runs in a fixed order: detach the global ruler
 * in native code, destroy the native engine, stop the render thread, release every RenderNode and
 * empty the render cache. setLog derives per-engine log file names from the handle.
 */
package com.galnolia.penengine.sdk.local;

import android.content.Context;
import android.graphics.RenderNode;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.galnolia.penengine.impl.natives.engine.GalnoliaEngineNativeImpl;
import com.galnolia.penengine.sdk.data.IDataAccess;
import com.galnolia.penengine.sdk.engine.IErrorListener;
import com.galnolia.penengine.sdk.engine.INoteEngine;
import com.galnolia.penengine.sdk.engine.VerifyInfo;
import com.galnolia.penengine.sdk.engine.Version;
import com.galnolia.penengine.sdk.operate.algorithm.IAlgorithmOperator;
import com.galnolia.penengine.sdk.operate.canvas.ICanvasOperator;
import com.galnolia.penengine.sdk.operate.edit.IEditOperator;
import com.galnolia.penengine.sdk.operate.player.IPlayer;
import com.galnolia.penengine.sdk.operate.ruler.IGlobalRulerOperator;
import com.galnolia.penengine.sdk.operate.ruler.IRulerOperator;
import com.galnolia.penengine.sdk.operate.touch.ITouchOperator;
import com.galnolia.penengine.sdk.operate.touch.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * INoteEngine的实现类
 */
public class NoteEngineImpl implements INoteEngine {
    static {
        // reading the field makes EngineInitializer run its static setup first
        int initState = EngineInitializer.DEFAULT_VALUE;
    }

    /**
     * Holds the application context taken in the constructor, so a short-lived context passed in
     * is not kept here.
     */
    public Context context;
    public final VerifyInfo verifyInfo;
    public IErrorListener errorListener;
    /**
     * Null until open and again after close; every method checks it before touching the session.
     */
    public EngineSession engine;

    public NoteEngineImpl(Context context, VerifyInfo verifyInfo, IErrorListener errorListener) {
        this.context = context.getApplicationContext();
        this.verifyInfo = verifyInfo;
        this.errorListener = errorListener;
    }


    /**
     * A second call finds engine null and only clears the listener. The ruler is detached first,
     * while the handle is still live, because that step needs the handle.
     */
    @Override
    public void close() {
        if (null != engine) {
            LogUtil.d("INoteEngine", "close destroyEngine pEngine:" + engine.handle + " hashCode" + this.hashCode());
            if (!engine.isInvalid()) {
                LocalGlobalRulerOperator ruler = engine.renderContext;
                if (null != ruler) {
                    ruler.restoreState(null);
                }
                engine.renderContext = null;
                // renderContext was set to null just above, so this always passes 0 and clears the
                // engine's ruler before the engine itself is destroyed.
                GalnoliaEngineNativeImpl.setGlobalRulerOperator(engine.handle, null == engine.renderContext ? 0L : engine.renderContext.nativeHandle);
            }
            engine.ready = false;
            if (0L != engine.handle) {
                // The handle is zeroed right after destroy, so the session no longer holds a
                // destroyed handle.
                GalnoliaEngineNativeImpl.destroyEngine(engine.handle);
                engine.handle = 0L;
            }
            CanvasRender renderer = engine.view;
            if (null != renderer) {
                HandlerThread renderThread = renderer.renderThread;
                if (null != renderThread) {
                    // quitSafely lets messages already due run before the looper stops; the
                    // handler's remaining callbacks are removed next, so none run after teardown.
                    renderThread.getLooper().quitSafely();
                    renderer.renderThread = null;
                }
                Handler renderHandler = renderer.renderHandler;
                if (null != renderHandler) {
                    renderHandler.removeCallbacksAndMessages(null);
                    renderer.renderHandler = null;
                }
                RenderNode contentNode = renderer.allRenderNode;
                if (null != contentNode) {
                    // Each render node below follows the same steps: compositing is turned off,
                    // its display list is dropped and its field is nulled. The paint passed
                    // differs by node, but the layer is disabled in every case.
                    contentNode.setUseCompositingLayer(false, null);
                    renderer.allRenderNode.discardDisplayList();
                    renderer.allRenderNode = null;
                }
                RenderNode overlayNode = renderer.selectRenderNode;
                if (null != overlayNode) {
                    overlayNode.setUseCompositingLayer(false, null);
                    renderer.selectRenderNode.discardDisplayList();
                    renderer.selectRenderNode = null;
                }
                RenderNode strokeNode = renderer.scaleRenderNode;
                if (null != strokeNode) {
                    strokeNode.setUseCompositingLayer(false, renderer.overwritePaint);
                    renderer.scaleRenderNode.discardDisplayList();
                    renderer.scaleRenderNode = null;
                }
                RenderNode backgroundNode = renderer.highlightRenderNode;
                if (null != backgroundNode) {
                    backgroundNode.setUseCompositingLayer(false, renderer.darkenPaint);
                    renderer.highlightRenderNode.discardDisplayList();
                    renderer.highlightRenderNode = null;
                }
                RenderNode foregroundNode = renderer.layerRenderNode;
                if (null != foregroundNode) {
                    foregroundNode.setUseCompositingLayer(false, renderer.darkenPaint);
                    renderer.layerRenderNode.discardDisplayList();
                    renderer.layerRenderNode = null;
                }
                RenderNode layerNode = renderer.eraserRenderNode;
                if (null != layerNode) {
                    layerNode.setUseCompositingLayer(false, renderer.overwritePaint);
                    renderer.eraserRenderNode.discardDisplayList();
                    renderer.eraserRenderNode = null;
                }
                CustomCacheImpl renderCache = renderer.transformState;
                if (null != renderCache) {
                    // Empties both bitmap collections so the session stops referencing them; the
                    // bitmaps are not recycled here.
                    renderCache.freeBitmaps.clear();
                    renderCache.cacheMap.clear();
                }
            }
            // After the session is dropped, every getter returns null or a default.
            engine = null;
        }
        if (null != errorListener) {
            errorListener = null;
        }
    }

    /**
     * Creates the algorithm operator on the first request and caches it in the session, so
     * repeated calls return the same object. Its constructor sends the environment dpi to native
     * code once.
     */
    @Override
    public IAlgorithmOperator getAlgorithmOperator() {
        if (null == engine) {
            return null;
        }
        if (null == engine.scene) {
            engine.scene = new EngineAlgorithmOperator(engine);
        }
        return engine.scene;
    }

    /**
     * Returns the operator stored on the session as it is; this method creates nothing.
     */
    @Override
    public ICanvasOperator getCanvasOperator() {
        if (null == engine) {
            return null;
        }
        return engine.shapeOperator;
    }

    @Override
    public IDataAccess getDataAccess() {
        if (null == engine) {
            return null;
        }
        return engine.dataOperator;
    }

    @Override
    public IEditOperator getEditOperator() {
        if (null == engine) {
            return null;
        }
        return engine.editOperator;
    }

    /**
     * Falls back to an empty string when there is no live engine or native code returns null, so
     * callers never get null.
     */
    @Override
    public String getEngineVersion() {
        if (engine == null || engine.isInvalid()) {
            return "";
        }
        String engineVersion = GalnoliaEngineNativeImpl.getEngineVersion(engine.handle);
        return null == engineVersion ? "" : engineVersion;
    }

    @Override
    public IGlobalRulerOperator getGlobalRulerOperator() {
        return engine != null ? engine.renderContext : null;
    }

    /**
     * Reports 0 when there is no live engine.
     */
    @Override
    public int getGroupId() {
        return engine == null || engine.isInvalid() ? 0 : GalnoliaEngineNativeImpl.getGroupId(engine.handle);
    }

    @Override
    public IPlayer getPlayer() {
        if (null == engine) {
            return null;
        }
        return engine.player;
    }

    @Override
    public IRulerOperator getRulerOperator() {
        if (null == engine) {
            return null;
        }
        return engine.itemOperator;
    }

    @Override
    public ITouchOperator getTouchOperator() {
        if (null == engine) {
            return null;
        }
        return engine.playbackOperator;
    }

    /**
     * Reports idle when there is no live engine, so a caller polling this does not wait on a
     * closed engine.
     */
    @Override
    public boolean isIdle() {
        return engine == null || engine.isInvalid() ? true : GalnoliaEngineNativeImpl.isIdle(engine.handle);
    }

    /**
     * Each call builds a new session from a new native engine; ready is set only after the session
     * exists.
     */
    @Override
    public void open() {
        engine = new EngineSession(context, GalnoliaEngineNativeImpl.createEngine(context, verifyInfo, errorListener));
        engine.ready = true;
        LogUtil.d("INoteEngine", "open createEngine pEngine:" + engine.handle + "V" + Version.getVersionName() + " hashCode" + this.hashCode());
    }

    /**
     * A null argument detaches and resets the current ruler. Any other value must be a
     * LocalGlobalRulerOperator, or the cast throws ClassCastException. The new ruler receives the
     * session through restoreState before its nativeHandle reaches native code.
     */
    @Override
    public void setGlobalRulerOperator(IGlobalRulerOperator rulerOperator) {
        if (null == engine || engine.isInvalid()) {
            return;
        }
        if (null == rulerOperator) {
            LocalGlobalRulerOperator ruler = engine.renderContext;
            if (null != ruler) {
                ruler.restoreState(null);
            }
            engine.renderContext = null;
        } else {
            engine.renderContext = (LocalGlobalRulerOperator) rulerOperator;
            engine.renderContext.restoreState(engine);
        }
        GalnoliaEngineNativeImpl.setGlobalRulerOperator(engine.handle, null == engine.renderContext ? 0L : engine.renderContext.nativeHandle);
    }

    @Override
    public void setGroupId(int groupId) {
        if (null == engine || engine.isInvalid()) {
            return;
        }
        GalnoliaEngineNativeImpl.setGroupId(engine.handle, groupId);
    }

    /**
     * Works in two parts: the per-engine settings need an open engine, while the JNI log switch at
     * the end runs even before open. For example, with logFile logs/note.log and handle 42, the
     * engine log goes to logs/note_42.log and LogUtil gets the absolute logs directory. The JNI
     * log is sdk-jni-, then the current yyyy_MM_dd date, then .log, in that same directory.
     */
    @Override
    public void setLog(int logLevel, String logFile) {
        File file = null, libFile = null;
        if (!TextUtils.isEmpty(logFile)) {
            file = new File(logFile);
            File parentFile = file.getParentFile();
            // Missing parent directories are created before any log path is handed out.
            if (null != parentFile && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
            libFile = new File(file.getParentFile(), "sdk-jni-"+sdf.format(new Date(System.currentTimeMillis()))+".log");
        }
        if (null != engine && 0L != engine.handle) {
            GalnoliaEngineNativeImpl.setLevel(engine.handle, logLevel);
            long pmId = engine.handle;

            // Any level above 0 enables Java-side logging; 0 or less disables it.
            LogUtil.setEnable(logLevel > 0);
            if (!TextUtils.isEmpty(logFile)) {
                String fileName = file.getName();
                int pos = fileName.lastIndexOf(".");
                // a name without an extension gets the id appended at its end
                if (pos < 0) {
                    pos = fileName.length();
                }
                String baseName = fileName.substring(0, pos) + "_" + pmId;
                fileName = new StringBuilder(baseName).append(fileName.substring(pos)).toString();
                File fileDir = file.getAbsoluteFile().getParentFile();
                File logFork = new File(fileDir.getAbsolutePath(), fileName);

                GalnoliaEngineNativeImpl.setLogPath(engine.handle, logFork.getAbsolutePath());
                LogUtil.setFilePath(fileDir.getAbsolutePath());
            } else {
                // An empty or null logFile is passed through unchanged.
                GalnoliaEngineNativeImpl.setLogPath(engine.handle, logFile);
            }
        }
        // An empty path is sent when no logFile was given.
        GalnoliaEngineNativeImpl.enableJNILog(logLevel > 0, null == libFile ? "" : libFile.getAbsolutePath());
        LogUtil.d("INoteEngine", "setLogLevel:" + logLevel + " logFile:" + logFile);
    }

    /**
     * Returns at once when there is no live engine; otherwise the waiting is left to native code
     * with the given timeout.
     */
    @Override
    public void waitForIdle(int timeOutInMs) {
        if (null == engine || engine.isInvalid()) {
            return;
        }
        GalnoliaEngineNativeImpl.waitForIdle(engine.handle, timeOutInMs);
    }
}
