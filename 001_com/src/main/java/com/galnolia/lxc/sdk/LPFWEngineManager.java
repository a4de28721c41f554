/*
 * Wraps a native suggestion engine behind one process-wide instance that holds its handle. start
 * copies the configured asset folder into a local directory on a background thread, replaces any
 * previous engine, creates and initializes a new one, and reports through the callback. Each query
 * and filter method first checks isValidate, which needs native support and a non-zero handle.
 * When that fails, the method returns a neutral value (false, an empty string, or a bean with an
 * error code) without calling native code. destroy frees the handle and zeroes it, so later calls
 * see no engine until start runs again.
 */
package com.galnolia.lxc.sdk;

import android.content.res.AssetManager;

import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.common.bean.ConfigBean;
import com.galnolia.common.bean.lxc.SuggesterBean;
import com.galnolia.common.global.HWREngineConstant;
import com.galnolia.common.global.HWREngineVariable;
import com.galnolia.common.module.CommonModule;
import com.galnolia.common.util.HWRCommonUtil;
import com.galnolia.common.util.HWRUtil;
import com.galnolia.lxc.local.LocalEngineNative;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LPFWEngineManager {

    private static final String TAG = "LPFWEngineManager";
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static LPFWEngineManager instance = new LPFWEngineManager();
    /**
     * One worker thread runs start requests one after another in submission order, so two starts
     * never build engines at the same time.
     */
    private ExecutorService executors = Executors.newSingleThreadExecutor();;
    /**
     * Zero means no engine. It is written on the executor thread and read by callers through a
     * volatile field; destroy is synchronized so a handle is freed only once.
     */
    private volatile long mHandler;

    private LPFWEngineManager() {
    }

    public static LPFWEngineManager getInstance() {
        LogUtil.d(TAG, "getInstance");
        return instance;
    }

    public static boolean isSupport() {
        return LocalEngineNative.isSupport();
    }

    /**
     * 给Suggester引擎添加一个笔画过滤
     *
     * @param strokeList
     * true代表添加成功，false代表添加失败
     */
    public boolean addStrokeFilter(List<Long> strokeList) {
        if (!isValidate()) return false;

        if(HWRUtil.isEmpty(strokeList)){
            LogUtil.w(TAG, "addStrokeFilter strokeList is empty");
            return false;
        }

        // Each Long is narrowed to its low 32 bits; for example 4294967297L becomes 1 and -1L
        // stays -1.
        int[] strokes2Int = strokeList.stream().mapToInt(Long::intValue).toArray();
        return LocalEngineNative.lxcAddStrokeFilter(mHandler, strokes2Int);
    }

    /**
     * 给Suggester引擎清除所有笔画过滤
     *
     * @return
     * true代表清除成功，false代表清除失败
     */
    public boolean clearStrokeFilters() {
        if (!isValidate()) return false;
        return LocalEngineNative.lxcClearStrokeFilters(mHandler);
    }

    /**
     * 销毁引擎
     */
    public synchronized void destroy() {
        if (mHandler != 0) {
            // The handle is copied and the field zeroed before the native free, so isValidate
            // reports no engine from here on and a second destroy does nothing.
            long handlerTemp = mHandler;
            mHandler = 0;
            LocalEngineNative.lxcDestroyEngine(handlerTemp);
        }
    }

    /**
     * 执行suggester
     *
     * @param json 查询参数json字符串
     * @param taskId 任务id
     *
     * @return
     * JsonResult json字符串
     */
    public String doSuggesterV2(String json, long taskId) {
        // Returns an empty string, not null, when the engine is unavailable.
        if (!isValidate()) return "";
        return LocalEngineNative.lxcDoSuggesterV2(mHandler, json, taskId);
    }

    /**
     * 执行suggester
     *
     * @param pinyin 需要搜索的字符串
     *
     * @return
     * SuggesterBean bean
     */
    public SuggesterBean getSuggester(String pinyin) {
        // This fresh bean is returned with code -1 when the engine is unavailable. If fromJson
        // throws, the assignment never happens, so the same bean gets code -2 and the raw json.
        SuggesterBean bean = new SuggesterBean();
        if (!isValidate()){
            bean.setCode(-1);
            bean.setDesc("引擎未初始化");
            return bean;
        }

        String json = LocalEngineNative.lxcDoSuggester(mHandler, pinyin);
        try {
            bean = HWREngineConstant.Constant.GSON.fromJson(json, SuggesterBean.class);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            bean.setCode(-2);
            bean.setDesc("解析结果异常,json="+json);
        }
        return bean;
    }

    /**
     * 引擎是否可用.
     */
    public boolean isValidate() {
        // Both native support and a live handle are required; if either is missing, a warning logs
        // both values.
        boolean supportFlag = isSupport() && mHandler != 0;
        if (!supportFlag){
            LogUtil.w(TAG, "isValidate is false，isSupport()="+isSupport()+",mHandler="+mHandler);
        }
        return supportFlag;
    }

    /**
     * 给Suggester引擎删除指定的一个笔画过滤
     *
     * @param strokes
     * true代表删除成功，false代表删除失败
     */
    public boolean removeStrokeFilter(long strokes) {
        if (!isValidate()) return false;
        int[] strokes2Int = new int[1];
        // Same narrowing as the list overload: only the low 32 bits of the value reach the engine.
        strokes2Int[0] = (int)strokes;
        return LocalEngineNative.lxcRemoveStrokeFilter(mHandler, strokes2Int);
    }

    /**
     * 设置Suggester引擎的返回候选词数量
     */
    public void setSuggesterCandidatesNum(int num) {
        if (!isValidate()) return;

        LocalEngineNative.lxcSetSuggesterCandidates(mHandler, num);
    }

    /**
     * 给Suggester引擎删除一个或多个笔画过滤
     *
     * @param strokeList
     * true代表删除成功，false代表删除失败
     */
    public boolean removeStrokeFilter(List<Long> strokeList) {
        if (!isValidate()) return false;

        if(HWRUtil.isEmpty(strokeList)){
            LogUtil.w(TAG, "removeStrokeFilter strokeList is empty");
            return false;
        }
        int[] strokes2Int = strokeList.stream().mapToInt(Long::intValue).toArray();
        return LocalEngineNative.lxcRemoveStrokeFilter(mHandler, strokes2Int);
    }

    /**
     * 开始搜索引擎
     *
     * @param configBean 配置信息
     */
    public void start(final ConfigBean configBean, final LPFWCallback callback) {
        // All work runs on the executor thread, so this method returns at once and the callback is
        // invoked from that thread, not the caller's.
        executors.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isSupport()) {
                        throw new Exception("not support");
                    }

                    //拷贝文件
                    AssetManager assetManager = HWREngineVariable.sHWRApplication.getAssets();
                    String filePath = configBean.getFilePath();
                    //asset文件下为空
                    if (HWRUtil.isEmpty(assetManager.list(filePath))) {
                        throw new Exception("assets "+filePath+" is empty");
                    }
                    String lxcDir = CommonModule.getFileOperationModule().getLXCDir();
                    File file = new File(lxcDir, filePath);
                    file.mkdirs();
                    HWRCommonUtil.copyAssetsFile(assetManager, filePath, file.getPath());
                    //初始化引擎
                    destroy();
                    mHandler = LocalEngineNative.lxcCreateEngine();
                    if (mHandler == 0) {
                        throw new Exception("create engine failed");
                    }
                    //字典模型初始化
                    boolean result = LocalEngineNative.lxcInitSuggesterV2(mHandler, assetManager, 4, 16, file.getPath(),configBean.getFileName(),CommonModule.getFileOperationModule().getLXCDir());
                    if (!result) {
                        // A failed init frees the just-created engine, so a failed start leaves no
                        // engine and isValidate returns false.
                        destroy();
                        throw new Exception("initSuggesterV2 failed");
                    }
                    // Reached only after both create and init succeed.
                    callback.onLoad();
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                    // Any exception from the steps above ends here, whether from support, assets,
                    // copy, create or init; the callback receives it only when it is non-empty.
                    if (HWRUtil.isNotEmpty(callback)) {
                        LogUtil.w(TAG, "initSuggesterV2 failed,callback onError");
                        callback.onError(e);
                    }else {
                        LogUtil.w(TAG, "callback is empty，onError callback failed");
                    }
                }
            }
        });
    }

}
