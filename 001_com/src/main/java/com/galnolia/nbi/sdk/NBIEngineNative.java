/*
 * Engine that holds a native handle and forwards each operation to LocalEngineNative with that
 * handle. start destroys any existing handle, authorizes the certificate file and then creates a
 * new handle. A handle is created even when authorization fails, and start returns only the
 * authorization result. The transform methods turn axis output on first, then either add stroke
 * points one path at a time or pass an existing data pointer. destroyBeatifyEngine clears the
 * handle at once and frees the native engine on a separate thread.
 */
package com.galnolia.nbi.sdk;

import android.app.Application;
import android.content.Context;

import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.bf.sdk.BeautifyConfig;
import com.galnolia.common.bean.NAIResult;
import com.galnolia.common.util.HWRCommonUtil;
import com.galnolia.nai.sdk.NAIPath;
import com.galnolia.nbi.local.LocalEngineNative;
import com.galnolia.nbi.local.LocalNBIListener;

import java.util.LinkedHashSet;
import java.util.List;

public class NBIEngineNative extends NBIEngine {

    private static final String TAG = "NBIEngineNative";
    /**
     * Zero means there is no engine; isValidate checks for it, and start and destroyBeatifyEngine
     * reset it.
     */
    private long mHandler;
    private Application mContext;

    /**
     * Replaced with the given configs only when the three-argument start authorizes; it is
     * returned directly, not copied.
     */
    private volatile LinkedHashSet<BeautifyConfig> mBeautifyConfigSet = new LinkedHashSet<>();

    private boolean createEngine(String certifyFilePath) {
        LogUtil.d(TAG, "createEngine");
        boolean isSuccess = LocalEngineNative.nbiAuthorizeFromFile(mContext, certifyFilePath);
        //获取授权失败时，稍等后再尝试获取一次
        if (!isSuccess && "Unable to find corresponding module, authentication failed".equals(getErrorInfo())) {
            LogUtil.w(TAG, "nbi获取授权失败，稍后重试");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LogUtil.w(TAG, e);
            }
            isSuccess = LocalEngineNative.nbiAuthorizeFromFile(mContext, certifyFilePath);
            if (isSuccess) {
                LogUtil.w(TAG, "nbi获取授权重试成功");
            }

        }
        if (!isSuccess) {
            LogUtil.d(TAG, "naiAuthorizeFromFile error=" + LocalEngineNative.nbiGetLastErrorString() + "\r,certifyFilePath=" + certifyFilePath);
        }
        // The engine is created whatever the authorization result, so a handle may exist while
        // start returns false.
        mHandler = LocalEngineNative.nbiCreateEngine();
        if (mHandler == 0L) {
            LogUtil.e(TAG, "nbi引擎创建失败:" + getErrorInfo());
        }
        return isSuccess;
    }

    /**
     * Copies the path's points into two double arrays and adds them as one line with the path's
     * int id and group id. An empty path is not sent and yields 0, and a returned id of 0 or less
     * is logged as an error.
     */
    public int addStrokePoints(NAIPath naiPath) {

        int strokeId = 0;

        int size = naiPath.getPoints().size();
        if (size > 0) {
            double[] px = new double[size];
            double[] py = new double[size];

            for (int i = 0; i < size; ++i) {
                px[i] = (double) naiPath.getPoints().get(i).x;
                py[i] = (double) naiPath.getPoints().get(i).y;
            }
            strokeId = LocalEngineNative.nbiAddLine(mHandler, px, py, naiPath.getIdInt(), naiPath.getGroupId());
            if (strokeId <= 0) {
                LogUtil.e(TAG, "nbi,addLine strokeId: " + strokeId);
            }
        }
        return strokeId;
    }

    public boolean clearPoints() {
        return LocalEngineNative.nbiClearPoints(mHandler);
    }

    public void destroyBeatifyEngine() {
        LogUtil.w(TAG, "destroyBeatifyEngine");
        final long temp = mHandler;
        // The field is cleared before the thread starts, so later calls see an invalid handle
        // while the old engine is destroyed in the background; errors there are only logged.
        mHandler = 0L;
        new Thread() {
            @Override
            public void run() {
                try {
                    LocalEngineNative.nbiDestroyEngine(temp);
                } catch (Throwable e) {
                    LogUtil.e(TAG, e);
                }
            }
        }.start();

    }

    public boolean doBeautifyTransform(List<NAIPath> naiPathList, long mode,long param) {
        nbiSetAxisOutput(true);

        // The engine's stroke id is written back onto each NAIPath before the transform is
        // started.
        for (NAIPath naiPath : naiPathList) {
            int strokeId = this.addStrokePoints(naiPath);
            naiPath.setStrokeId(strokeId);
        }
        return LocalEngineNative.nbiTransform(mHandler, mode, param);
    }

    public long doBeautifyTransformV2(NAIResult naiResult, long mode) {
        nbiSetAxisOutput(true);

        return LocalEngineNative.nbiTransformPointerSyncV2(mHandler, naiResult.getDataPointer(), mode, true, false);
    }

    @Override
    public LinkedHashSet<BeautifyConfig> getBeautifyConfigSet() {
        return mBeautifyConfigSet;
    }

    public boolean doBeautifyTransform(NAIResult naiResult, long mode, long param) {
        nbiSetAxisOutput(true);

        return LocalEngineNative.nbiTransformPointer(mHandler, naiResult.getDataPointer(), mode, param);
    }

    public String getErrorInfo() {
        return LocalEngineNative.nbiGetLastErrorString();
    }

    public boolean isValidate() {
        boolean isValidate = this.mHandler != 0L;
        if (!isValidate) {
            LogUtil.w(TAG, "mHandler is " + this.mHandler);
        }
        return isValidate;
    }

    public boolean nbiEngineValid() {
        return LocalEngineNative.nbiEngineValid(this.mHandler);
    }

    public boolean nbiSetAxisOutput(boolean output) {
        return LocalEngineNative.nbiSetAxisOutput(this.mHandler, output);
    }

    public boolean nbiSetOutlineOutput(boolean output) {
        return LocalEngineNative.nbiSetOutlineOutput(this.mHandler, output);
    }


    public boolean setCallback(LocalNBIListener listener) {
        return LocalEngineNative.nbiSetCallback(this.mHandler, listener);
    }

    public boolean setParameters(int[] para) {
        return LocalEngineNative.nbiSetParameters(this.mHandler, para);
    }

    /**
     * 启动引擎，已存在的引擎会先被销毁
     *
     * @param context  上下文
     * @param certFile 授权文件
     */
    public boolean start(Context context, String certFile) {
        LogUtil.d(TAG, "start");
        this.mContext = (Application) HWRCommonUtil.getApplicationContent(context);
        // An existing engine is stopped and destroyed synchronously here before a new one is
        // created.
        if (this.mHandler != 0L) {
            LocalEngineNative.nbiStopTransform(this.mHandler);
            LocalEngineNative.nbiDestroyEngine(this.mHandler);
            this.mHandler = 0L;
        }

        return this.createEngine(certFile);
    }

    @Override
    public void stopBeautify() {
        LocalEngineNative.nbiStopTransform(mHandler);
    }

    @Override
    public boolean start(Context context, String certFile, LinkedHashSet<BeautifyConfig> beautifyConfigs) {
        LogUtil.d(TAG, "start");
        this.mContext = (Application) HWRCommonUtil.getApplicationContent(context);
        if (this.mHandler != 0L) {
            LocalEngineNative.nbiStopTransform(this.mHandler);
            LocalEngineNative.nbiDestroyEngine(this.mHandler);
            this.mHandler = 0L;
        }

        boolean isSuccess = this.createEngine(certFile);
        if (isSuccess) {
            mBeautifyConfigSet.clear();
            mBeautifyConfigSet.addAll(beautifyConfigs);
        }
        return isSuccess;
    }
}
