/*
 * Keeps one shared instance that loads the PSI engine on a background thread and then serves
 * pinyin predictions through the native bridge. start authorizes from the given file, retrying
 * once after two seconds when the native error matches one specific text. It then loads resources
 * from the config path and the app's assets, and only a successful load sets mHandler to 1.
 * isValidate needs both the native library and that flag, so psiPredict returns null until a start
 * has succeeded, and also when the engine finds nothing.
 */
package com.galnolia.psi.sdk;

import android.content.Context;

import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.ConfigBean;
import com.galnolia.common.util.HWRCommonUtil;
import com.galnolia.common.util.HWRUtil;
import com.galnolia.psi.local.LocalEngineNative;
import com.galnolia.psi.local.PSICallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PSIEngineManager {

    private static final String TAG = "PSIEngineManager";
    private static PSIEngineManager instance = new PSIEngineManager();
    /**
     * A single worker thread, so calls to start run one after another in the order they were
     * submitted.
     */
    private ExecutorService executors = Executors.newSingleThreadExecutor();
    /**
     * Acts as a loaded flag: it stays 0 until psiInitFromFile succeeds inside start, then becomes
     * 1. It is volatile because the worker thread writes it and callers of psiPredict read it.
     */
    private volatile long mHandler;

    private PSIEngineManager() {
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static PSIEngineManager getInstance() {
        LogUtil.d(TAG, "getInstance");
        return instance;
    }

    /**
     * 是否支持
     *
     * @return 是否支持
     */
    public static boolean isSupport() {
        boolean isSupport = LocalEngineNative.isSupport();
        if (!isSupport) {
            LogUtil.w(TAG, "isSupport is false");
        }
        return isSupport;
    }

    /**
     * Gives the native engine's last error text; start uses it to decide whether to retry
     * authorization and to build failure messages.
     */
    public String getErrorInfo() {
        return LocalEngineNative.psiGetLastErrorString();
    }

    /**
     * 引擎是否有效
     *
     * @return 引擎是否有效
     */
    public boolean isValidate() {
        if (!isSupport()) {
            return false;
        }
        if (this.mHandler == 0) {
            LogUtil.w(TAG, "mHandler=" + mHandler);
            return false;
        }
        return true;
    }


    /**
     * 调用引擎预测
     * @param pinyin 输入文本
     * @return 预测结果，无结果时为null
     */
    public String[] psiPredict(String pinyin) {
        if (isValidate()) {
            String[] predict = LocalEngineNative.psiPredict(pinyin);
            // An empty array from the engine is turned into null, so callers have a single
            // no-result value to check.
            if (HWRUtil.isNotEmpty(predict)) {
                return predict;
            }
        }
        return null;
    }

    /**
     * 初始化PSI引擎
     *
     * @param context           上下文
     * @param authorizeFilePath 授权文件路径
     * @param configBean        配置文件
     * @param callback          加载结果回调
     */
    public void start(Context context, String authorizeFilePath,
                      ConfigBean configBean, PSICallback callback) {
        // The whole load runs asynchronously, and the callback methods are invoked on the worker
        // thread, not on the caller's thread.
        executors.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isSupport()) {
                        throw new Exception("not support");
                    }

                    //获取应用Context
                    Context applicationContext = HWRCommonUtil.getApplicationContent(context);

                    //加载授权文件
                    boolean isAuthorizeFromFile = LocalEngineNative.psiAuthorizeFromFile(
                            applicationContext, authorizeFilePath
                    );

                    //如果加载失败
                    if (!isAuthorizeFromFile) {
                        String errorInfo = getErrorInfo();
                        String ERROR_TEXT = "Unable to find corresponding module, authentication failed";
                        // Only this exact error text triggers the single retry; any other
                        // authorization failure goes straight to the check below.
                        if (ERROR_TEXT.equals(errorInfo)) {
                            LogUtil.w(TAG, "psi获取授权失败，稍后重试");
                            try {
                                // An interruption cuts the wait short and is only logged; the
                                // retry still runs.
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                LogUtil.w(TAG, e);
                            }
                            isAuthorizeFromFile = LocalEngineNative.psiAuthorizeFromFile(
                                    applicationContext, authorizeFilePath
                            );
                            if (isAuthorizeFromFile) {
                                LogUtil.w(TAG, "psi获取授权重试成功");
                            }
                        }
                    }

                    //再次判断
                    if (!isAuthorizeFromFile) {
                        String errorInfo = getErrorInfo();
                        LogUtil.d(TAG, "psiAuthorizeFromFile error=" + errorInfo
                                + "\r,authorizeFilePath=" + authorizeFilePath);
                        // Failed authorization ends the task after logging. Neither onLoaded nor
                        // onLoadFailed is called on this path, and mHandler is left unchanged.
                        return;
                    }

                    //初始化资源文件
                    boolean isInitFromFile = LocalEngineNative.psiInitFromFile(
                            configBean.getFullFilePath(), applicationContext.getAssets());
                    if (isInitFromFile) {
                        mHandler = 1;
                    }

                    //如果引擎没有初始化成功，调用onError
                    if (mHandler == 0) {
                        throw new Exception("create nti engine failed, "
                                + LocalEngineNative.psiGetLastErrorString());
                    }
                    callback.onLoaded();
                } catch (Exception e) {
                    //输出日志
                    LogUtil.e(TAG, e);
                    //调用接口
                    if (HWRUtil.isNotEmpty(callback)) {
                        LogUtil.w(TAG, "init nti engine failed, callback onError");
                        callback.onLoadFailed(e);
                    } else {
                        LogUtil.w(TAG, "callback is empty，onError callback failed");
                    }
                }
            }
        });
    }

}
