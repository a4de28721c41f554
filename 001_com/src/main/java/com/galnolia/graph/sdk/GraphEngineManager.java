/*
 * Wraps the graph engine in one shared manager. Request beans are turned into JSON with the shared
 * GSON instance, strokes into parallel x/y coordinate arrays, and property JSON strings back into
 * response beans. start does the setup on a single background thread: it authorizes, registers one
 * LocalGraphListenerImpl for both data and errors, creates the engine from the model and sets the
 * DPI. It then reports onLoad, or sends any failure to the listener's onError. The other methods
 * call the engine directly on the caller's thread and mostly return its boolean. Empty input or
 * invalid ids return false before the engine is reached.
 */
package com.galnolia.graph.sdk;

import android.content.Context;
import android.graphics.RectF;

import com.galnolia.HTREngine.sdk.RecognizePath;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.calculator.ink.editor.IntPairFirstMapper;
import com.galnolia.calculator.ink.editor.IntPairSecondMapper;
import com.galnolia.common.bean.graph.elements.brace.BraceRequest;
import com.galnolia.common.bean.graph.elements.graph.GraphRequest;
import com.galnolia.common.bean.graph.elements.graph.GraphResponse;
import com.galnolia.common.bean.graph.elements.line.LineRequest;
import com.galnolia.common.bean.graph.elements.line.LineResponse;
import com.galnolia.common.bean.graph.elements.table.ChildrenTable;
import com.galnolia.common.bean.graph.elements.text.TextRequest;
import com.galnolia.common.global.HWREngineConstant;
import com.galnolia.common.util.HWRCommonUtil;
import com.galnolia.common.util.HWRUtil;
import com.galnolia.graph.local.LocalGraphListenerImpl;
import com.galnolia.nbi.sdk.NBIEngineManagerV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 图文引擎管理类
 */

public class GraphEngineManager {

    private static final String TAG = "GraphEngineManager";

    /**
     * Set lazily by getInstance; holds the one manager whose engine, listener and worker thread
     * all callers share.
     */
    private static GraphEngineManager instance;

    /**
     * Builds the manager on the first call and returns the same object after that. The null check
     * is repeated inside the synchronized block so a caller that waited on the lock does not build
     * a second one.
     */
    public static GraphEngineManager getInstance() {
        if (instance == null) {
            synchronized (NBIEngineManagerV2.class) {
                if (instance == null) {
                    instance = new GraphEngineManager();
                }
            }
        }
        return instance;
    }

    /**
     * The engine every public method delegates to; it is set once in the constructor and never
     * replaced.
     */
    private IGraphEngine graphEngine;

    /**
     * Private, so instances come only from getInstance. The initializers for localGraphListener
     * and executorService run before this body, even though they are declared further down.
     */
    private GraphEngineManager() {
        LogUtil.d(TAG, "GraphEngineManager init");
        this.graphEngine = new GraphEngineImpl();
    }

    /**
     * 添加中括号
     */
    public boolean addBrace(BraceRequest request) {
        // All node kinds go through the same graphAddNode entry, so addGraph, addLine and addText
        // differ only in the bean serialized and the log text.
        String json = HWREngineConstant.Constant.GSON.toJson(request);
        LogUtil.d(TAG, "添加中括号=" + json);
        return this.graphEngine.graphAddNode(json);
    }

    /**
     * 添加图形
     */
    public boolean addGraph(GraphRequest request) {
        String json = HWREngineConstant.Constant.GSON.toJson(request);
        LogUtil.d(TAG, "添加图形=" + json);
        return this.graphEngine.graphAddNode(json);
    }

    /**
     * 添加线段
     */
    public boolean addLine(LineRequest request) {
        String json = HWREngineConstant.Constant.GSON.toJson(request);
        LogUtil.d(TAG, "添加线段=" + json);
        return this.graphEngine.graphAddNode(json);
    }

    /**
     * 添加识别路径
     */
    public boolean addRecognizePath(RecognizePath recognizePath) {
        // An empty path returns false without calling the engine.
        if (HWRUtil.isEmpty(recognizePath)) {
            return false;
        }
        // The engine takes coordinates as two parallel arrays, with point i of the path at index i
        // of both. For example, points (1,2) and (3,4) become x={1,3} and y={2,4}. Only x and y of
        // each point are passed.
        double[] xPointArray = new double[recognizePath.getPoints().size()];
        double[] yPointArray = new double[recognizePath.getPoints().size()];
        for (int i = 0; i < recognizePath.getPoints().size(); i++) {
            RecognizePoint point = recognizePath.getPoints().get(i);
            xPointArray[i] = point.x;
            yPointArray[i] = point.y;
        }
        // The engine returns the new line's node id, and the add counts as a success only if
        // HWRUtil.isInvalidData does not flag that id.
        int pathId = this.graphEngine.graphAddLine(xPointArray, yPointArray);
        return !HWRUtil.isInvalidData(pathId);
    }

    /**
     * 添加文本
     */
    public boolean addText(TextRequest request) {
        String json = HWREngineConstant.Constant.GSON.toJson(request);
        LogUtil.d(TAG, "添加文本=" + json);
        return this.graphEngine.graphAddNode(json);
    }

    /**
     * 添加用户属性
     */
    public boolean addUserProperty(int nodeId, String key, String value) {
        // Ids flagged by HWRUtil.isInvalidData return false before the engine is called.
        if (HWRUtil.isInvalidData(nodeId)) {
            return false;
        }
        return this.graphEngine.graphSetUserProperty(nodeId, key, value);
    }

    /**
     * 清除数据
     */
    public void clear() {
        this.graphEngine.graphClear();
    }

    /**
     * 获取所有的图文识别路径
     *
     * @return list
     */
    public List<RecognizePath> getRecognizePathList() {
        List<RecognizePath> recognizePathList = new ArrayList<>();
        // Rebuilds each stored stroke: for every line id it asks for the point count, allocates
        // arrays of that size and lets the engine fill them.
        int[] lineIdArray = this.graphEngine.graphGetLinesID();
        LogUtil.w(TAG, "lineIdArray=" + Arrays.toString(lineIdArray));
        for (int i = 0; i < lineIdArray.length; i++) {
            int lineNodeId = lineIdArray[i];
            int linePointsCount = this.graphEngine.graphGetLinePointsCount(lineNodeId);
            // Lines whose count is flagged invalid are skipped, so the result can hold fewer paths
            // than lineIdArray has ids.
            if (HWRUtil.isInvalidData(linePointsCount)) {
                continue;
            }
            double[] x = new double[linePointsCount];
            double[] y = new double[linePointsCount];
            this.graphEngine.graphGetLinePoints(lineNodeId, x, y);
            RecognizePath recognizePath = new RecognizePath();
            // The path is added to the list before its points; the list holds the same object, so
            // the points added below still appear in it.
            recognizePathList.add(recognizePath);
            for (int j = 0; j < linePointsCount; j++) {
                // Coordinates narrow from double to float, and the time is set to 0 because only
                // positions are read back from the engine.
                RecognizePoint point = new RecognizePoint((float) x[j], (float) y[j], 0L);
                recognizePath.getPoints().add(point);
            }
        }
        return recognizePathList;
    }

    /**
     * 批量添加自定义节点数据
     *
     * @param jsonString jsonString
     * @param offsetX    offsetX
     * @param offsetY    offsetY
     * @return boolean
     */
    public boolean graphBatchAddNodes(String jsonString, double offsetX, double offsetY) {
        LogUtil.d(TAG, "添加自定义数据=" + jsonString);
        // The offsets are passed as the engine's pos_x and pos_y translation for the nodes added
        // from the JSON.
        return this.graphEngine.graphBatchAddNodes(jsonString, offsetX, offsetY);
    }

    /**
     * 表示检查是否可以粘贴节点
     *
     * @return boolean
     */
    public boolean graphCanPasteNodes() {
        return this.graphEngine.graphCanPasteNodes();
    }

    /**
     * 表示是否可以重做
     *
     * @return boolean
     */
    public boolean graphCanRedo() {
        return this.graphEngine.graphCanRedo();
    }

    /**
     * 表示是否可以撤销
     *
     * @return boolean
     */
    public boolean graphCanUndo() {
        return this.graphEngine.graphCanUndo();
    }

    /**
     * 用于将指定的节点转换为其他支持的节点类型
     *
     * @param nodeId     nodeId
     * @param targetType targetType
     * @return boolean
     */
    public boolean graphConvertNodeTo(int nodeId, int targetType) {
        return this.graphEngine.graphConvertNodeTo(nodeId, targetType);
    }

    /**
     * 用于复制指定的节点列表
     *
     * @param nodeIDList nodeIDList
     * @return boolean
     */
    public boolean graphCopyNodes(List<Integer> nodeIDList) {
        // An empty list returns false. Otherwise the list is unboxed into an int array, and a null
        // element would throw NullPointerException.
        if (HWRUtil.isEmpty(nodeIDList)) {
            return false;
        }
        int[] copyNodeIdArray = nodeIDList.stream().mapToInt(Integer::valueOf).toArray();
        return this.graphEngine.graphCopyNodes(copyNodeIdArray);
    }

    /**
     * 用于剪切指定的节点列表
     *
     * @param nodeIDList nodeIDList
     * @return boolean
     */
    public boolean graphCutNodes(List<Integer> nodeIDList) {
        // Same guard and conversion as graphCopyNodes.
        if (HWRUtil.isEmpty(nodeIDList)) {
            return false;
        }
        int[] cutNodeIdArray = nodeIDList.stream().mapToInt(Integer::valueOf).toArray();
        return this.graphEngine.graphCutNodes(cutNodeIdArray);
    }

    public int graphFindNodeFromPoint(double x, double y) {
        return this.graphEngine.graphFindNodeFromPoint(x, y);
    }

    public int graphGetLineCount() {
        return this.graphEngine.graphGetLineCount();
    }

    public RectF graphGetNodeBoundingBox(int nodeId) {
        // The engine returns raw coordinates, and HWRUtil.getRectF builds the RectF from them.
        double[] nodeBoundingBox = this.graphEngine.graphGetNodeBoundingBox(nodeId);
        return HWRUtil.getRectF(nodeBoundingBox);
    }

    public int graphGetNodeKind(int nodeId) {
        return this.graphEngine.graphGetNodeKind(nodeId);
    }

    /**
     * 用于获取指定图形节点的属性
     *
     * @param nodeId nodeId
     * @return GraphResponse，解析失败时返回 null
     */
    public GraphResponse graphGetNodePropertyForGraph(int nodeId) {
        LogUtil.d(TAG, "graphGetNodePropertyForGraph nodeID=" + nodeId);
        // The same property JSON is parsed here as GraphResponse, and as LineResponse or
        // ChildrenTable in the sibling methods, so the caller picks the type that matches the
        // node. A parse exception is logged with the raw string and turned into null.
        String nodeProperty = this.graphEngine.graphGetNodeProperty(nodeId);
        try {
            return HWREngineConstant.Constant.GSON.fromJson(nodeProperty, GraphResponse.class);
        } catch (Exception e) {
            LogUtil.e(TAG, "graphGetNodePropertyForGraph=" + nodeProperty);
            LogUtil.e(TAG, e);
            return null;
        }
    }

    /**
     * 用于获取指定线段节点的属性
     *
     * @param nodeId nodeId
     * @return LineResponse，解析失败时返回 null
     */
    public LineResponse graphGetNodePropertyForLine(int nodeId) {
        LogUtil.d(TAG, "graphGetNodePropertyForLine nodeID=" + nodeId);
        String nodeProperty = this.graphEngine.graphGetNodeProperty(nodeId);
        try {
            return HWREngineConstant.Constant.GSON.fromJson(nodeProperty, LineResponse.class);
        } catch (Exception e) {
            LogUtil.e(TAG, "graphGetNodePropertyForLine=" + nodeProperty);
            LogUtil.e(TAG, e);
            return null;
        }
    }

    public ChildrenTable graphGetNodePropertyForSubTable(int nodeId) {
        LogUtil.d(TAG, "graphGetNodePropertyForSubTable nodeID=" + nodeId);
        String result = this.graphEngine.graphGetNodeProperty(nodeId);
        try {
            return HWREngineConstant.Constant.GSON.fromJson(result, ChildrenTable.class);
        } catch (Exception e) {
            LogUtil.e(TAG, "graphGetNodePropertyForSubTable=" + result);
            LogUtil.e(TAG, e);
            return null;
        }
    }

    /**
     * 用于在指定的目标区域中粘贴已复制或剪切的节点
     *
     * @param x x
     * @param y y
     * @return boolean
     */
    public boolean graphPasteNodes(double x, double y) {
        return this.graphEngine.graphPasteNodes(x, y);
    }

    /**
     * 用于启动全局识别操作
     *
     * @return boolean
     */
    public boolean graphRecognize() {
        // Passes 0 as the engine's isAsync argument.
        return this.graphEngine.graphRecognize(0);
    }

    /**
     * 用于执行重做操作
     *
     * @return boolean
     */
    public boolean graphRedo() {
        return this.graphEngine.graphRedo();
    }

    /**
     * 用于删除指定的节点列表
     *
     * @return boolean
     */
    public boolean graphRemoveNodes(int... nodeIDList) {
        // An array flagged by HWRUtil.isEmpty returns false without calling the engine.
        if (HWRUtil.isEmpty(nodeIDList)) {
            return false;
        }
        return this.graphEngine.graphRemoveNodes(nodeIDList);
    }

    /**
     * 用于删除指定节点的子项
     *
     * @param nodeIDList id 数组
     * @return 最后一个节点的删除结果
     */
    public boolean graphRemoveNodesSubItem(int... nodeIDList) {
        if (HWRUtil.isEmpty(nodeIDList)) {
            return false;
        }
        // Removes one id at a time with flag 1, which by the engine interface also deletes nodes
        // made by recognition. Only the last call's result is kept: ids {3,5}, where 3 fails and 5
        // succeeds, return true.
        boolean result = false;
        for (int i = 0; i < nodeIDList.length; i++) {
            int nodeId = nodeIDList[i];
            result = this.graphEngine.graphRemoveNode(nodeId, 1);
        }
        return result;
    }

    /**
     * 用于将指定节点缩放到目标区域
     *
     * @param nodeId nodeId
     * @param rect   rect
     * @return boolean
     */
    public boolean graphScaleTo(int nodeId, RectF rect) {
        LogUtil.d(TAG, "graphScaleTo nodeID=" + nodeId + ",rectF=" + rect);
        // rect must be non-null, and its edges are passed in left, top, right, bottom order.
        return this.graphEngine.graphScaleTo(nodeId, rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * 用于设置引擎的调试级别
     *
     * @param debugLevel debugLevel
     */
    public void graphSetDebugLevel(int debugLevel) {
        this.graphEngine.graphSetDebugLevel(debugLevel);
    }

    /**
     * 用于设置日志文件的存储路径
     *
     * @param dirPath 日志目录
     */
    public void graphSetLogDir(String dirPath) {
        this.graphEngine.graphSetLogDir(dirPath);
    }

    /**
     * 用于获取指定节点支持的转换类型列表
     *
     * @param nodeId nodeId
     * @return int[]
     */
    public int[] graphSupportedConvert(int nodeId) {
        return this.graphEngine.graphSupportedConvert(nodeId);
    }

    /**
     * 用于执行撤销操作
     *
     * @return boolean
     */
    public boolean graphUndo() {
        return this.graphEngine.graphUndo();
    }

    public boolean isValidate() {
        return this.graphEngine.isValidate();
    }

    /**
     * 批量移动节点
     *
     * @param nodeIDList nodeIDList
     * @param startPoint startPoint
     * @param endPoint   endPoint
     * @return boolean
     */
    public boolean moveNodeList(List<Integer> nodeIDList, RecognizePoint startPoint, RecognizePoint endPoint) {
        LogUtil.d(TAG, "批量移动节点,执行移动操作=" + nodeIDList + "，startPoint=" + startPoint + "，endPoint=" + endPoint);
        // Flag 0 marks a move still in progress, and upNodeList sends the same call with flag 1 to
        // end it. Ids are converted with IntPairFirstMapper, and a null list or point throws
        // NullPointerException.
        return this.graphEngine.graphMoveNodes(nodeIDList.stream().mapToInt(new IntPairFirstMapper(1)).toArray(), startPoint.x, startPoint.y, endPoint.x, endPoint.y, 0);
    }

    /**
     * 用于移除指定节点属性的键值对
     *
     * @param nodeId nodeId
     * @param key    key
     * @return boolean
     */
    public boolean removeUserProperty(int nodeId, String key) {
        if (HWRUtil.isInvalidData(nodeId)) {
            return false;
        }
        return this.graphEngine.graphRemoveUserProperty(nodeId, key);
    }

    /**
     * 用于保存指定图形节点的自定义填充颜色
     *
     * @param nodeId nodeId
     * @param color  color
     * @return boolean
     */
    public boolean saveFillColor(int nodeId, int color) {
        if (HWRUtil.isInvalidData(nodeId)) {
            return false;
        }
        // Stores the color as a decimal string under GRAPH_FILL_COLOR. For example, opaque red
        // 0xFFFF0000 is the int -65536 and is saved as "-65536".
        return this.addUserProperty(nodeId, "GRAPH_FILL_COLOR", String.valueOf(color));
    }

    /**
     * 启动引擎，并设置回调
     *
     * @param context         context
     * @param certifyFilePath 授权文件路径
     * @param modelDir        模型所在目录
     * @param modelName       模型名称
     * @param callback        initCallback
     */
    public void start(Context context, String certifyFilePath, String modelDir, String modelName, GraphCallback callback) {
        // The context is resolved on the caller's thread before the task is queued.
        final Context applicationContext = HWRCommonUtil.getApplicationContent(context);
        // start returns at once, so the caller learns the outcome only through callback.onLoad or
        // the listener's onError.
        addTask(() -> {
            try {
                LogUtil.d(TAG, "enter start");
                // The callback goes to the listener first, so an error thrown by any later step
                // can be delivered through it.
                this.localGraphListener.setCallback(callback);
                // Each step must succeed before the next one runs: authorize, register the
                // listener for data and errors, create the engine, then set the DPI. A failed step
                // throws and skips the rest, including onLoad.
                boolean authorizeResult = this.graphEngine.graphAuthorizeFromFile(applicationContext, certifyFilePath);
                if (!authorizeResult) {
                    throw new Exception("鉴权失败");
                }
                boolean setCallback = this.graphEngine.graphSetCallback(this.localGraphListener, this.localGraphListener);
                LogUtil.d(TAG, "setCallback result: " + setCallback);
                if (!setCallback) {
                    throw new Exception("设置回调失败");
                }
                boolean graphCreateEngineResult = this.graphEngine.graphCreateEngine(modelDir, modelName);
                if (!graphCreateEngineResult) {
                    throw new Exception("图文引擎创建失败");
                }
                // Uses the horizontal DPI from the display metrics of the resolved context.
                this.graphEngine.graphSetDPI(applicationContext.getResources().getDisplayMetrics().xdpi);
                callback.onLoad();
            } catch (Exception e) {
                LogUtil.e(TAG, e);
                if (localGraphListener == null) {
                    LogUtil.e(TAG, "localGraphListener is null");
                    return;
                }
                localGraphListener.onError(e);
            }
        });
    }

    /**
     * 抬手
     *
     * @param nodeIDList nodeIDList
     * @param startPoint startPoint
     * @param endPoint   endPoint
     * @return boolean
     */
    public boolean upNodeList(List<Integer> nodeIDList, RecognizePoint startPoint, RecognizePoint endPoint) {
        LogUtil.w(TAG, "批量移动节点,执行抬手操作=" + nodeIDList + "，startPoint=" + startPoint + "，endPoint=" + endPoint);
        // The same call as moveNodeList, but with flag 1 to end the move and ids converted with
        // IntPairSecondMapper.
        return this.graphEngine.graphMoveNodes(nodeIDList.stream().mapToInt(new IntPairSecondMapper(1)).toArray(), startPoint.x, startPoint.y, endPoint.x, endPoint.y, 1);
    }

    // --------------------------------------------------------------------------
    // 私有工具函数
    // --------------------------------------------------------------------------

    private LocalGraphListenerImpl localGraphListener = new LocalGraphListenerImpl();

    /**
     * A single worker thread, so queued tasks such as repeated start calls run one after another
     * in the order they were submitted.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Wraps the task in a FutureTask whose body logs any Exception. The FutureTask is not kept, so
     * its result is never read.
     */
    private void addTask(Runnable runnable) {
        this.executorService.execute(new FutureTask<>(() -> {
            try {
                runnable.run();
            } catch (Exception e) {
                LogUtil.w(TAG, "执行任务异常=" + LogUtil.getStackTraceString(e));
            }
            return null;
        }));
    }
}
