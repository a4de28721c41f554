package com.galnolia.graph.sdk;

import android.content.Context;
import android.content.res.AssetManager;

import com.galnolia.common.callback.INoProguard;
import com.galnolia.graph.local.LocalGraphListener;

/**
 * 图文引擎接口
 */

interface IGraphEngine extends INoProguard {

    // --------------------------------------------------------------------------
    // Functions for Application
    // --------------------------------------------------------------------------

    /**
     * 设置引擎使用的 AssetManager
     *
     * @param aAssetManager AssetManager
     * @return 返回码
     */
    int graphSetAAssetManager(AssetManager aAssetManager);

    /**
     * 设置回调接口，在引擎初始化期间或引擎运行期间获取回调通知。
     *
     * @param dataListener 回调接口
     * @param errorListener 回调接口，回调错误
     */
    boolean graphSetCallback(LocalGraphListener dataListener, LocalGraphListener errorListener);

    /**
     * 设置设备的DPI
     */
    boolean graphSetDPI(float dpi);

    /**
     * 设置全局参数
     * @param param 参数ID
     * @param value 参数设置值
     * @return boolean
     */
    boolean graphSetParam(int param, int value);
    /**
     * 读取全局参数
     * @param param 参数ID
     * @return 返回整数的设置值
     */
    int graphGetParam(int param);

    // ---------------------------------------------------------------
    // Engine Interface
    // ---------------------------------------------------------------

    /**
     * 设置授权文件并进行鉴权
     * @param context ApplicationContext
     * @param certifyFile 授权文件路径
     * @return boolean
     */
    boolean graphAuthorizeFromFile(Context context, String certifyFile);

    // ---------------------------------------------------------------

    /**
     * 创建引擎
     * @param modelDir 模型所在目录
     * @param modelName 模型名称
     */
    boolean graphCreateEngine(String modelDir, String modelName);

    /**
     *  停止引擎
     */
    boolean graphStop();

    /**
     * 打开数据
     * @param jsonString 数据 JSON 字符串
     */
    boolean graphOpenData(String jsonString);

    /**
     * 清空画布上所有数据
     */
    boolean graphClear();

    /**
     * 调用引擎对节点进行识别
     */
    boolean graphRecognize(int isAsync);

    /**
     * 调用引擎对节点范围进行识别
     */
    boolean graphRecognizeRange(double[] point_x, double[] point_y, int isAsync);

    /**
     * 设置调试级别
     */
    void graphSetDebugLevel(int eLevel);

    /**
     * 设置当前sdk日志的输出路径
     */
    void graphSetLogDir(String dir);

    // --------------------------------------------------------------------------
    // Add element
    // --------------------------------------------------------------------------

    /**
     * 添加一条线，返回线的ID
     * @param px 线条X坐标数组
     * @param py 线条Y坐标数组
     * @return 返回线段NodeId, 返回无效值表示操作出错
     */
    int graphAddLine(double[] px, double[] py);

    /**
     * 添加节点元素
     * @param aNodeJsonString 新增节点元素包含信息的json字符串
     * @return 是否添加成功
     */
    boolean graphAddNode(String aNodeJsonString);

    /**
     * 批量添加节点元素
     * @param pos_x 平移X
     * @param pos_y 平移y
     */
    boolean graphBatchAddNodes(String aJsonString, double pos_x, double pos_y);

    /**
     * 粘贴
     * @param point_x X坐标
     * @param point_y Y坐标
     * @return boolean
     */
    boolean graphPasteNodes(double point_x, double point_y);

    /**
     * 是否可粘贴
     * @return boolean
     */
    boolean graphCanPasteNodes();


    /**
     *  支持的转换
     * @param nodeID 节点ID
     * @return 返回 Array 支持的转换节点类型
     */
    int[] graphSupportedConvert(int nodeID);

    boolean graphConvertNodeTo(int nodeID, int targetType);


    // --------------------------------------------------------------------------
    // Modify element
    // --------------------------------------------------------------------------

    /**
     * 改变元素属性信息
     */
    boolean graphChangeNodeProperty(int nodeID, String aModifiedProperties);

    /**
     * 用于设置节点的用户属性值
     * @param nodeID 节点ID
     * @param key 用户属性KEY
     * @param value 用户属性值
     * @return boolean
     */
    boolean graphSetUserProperty(int nodeID, String key, String value);

    /**
     * 用于移除节点的用户属性值
     * @param nodeID 节点ID
     * @param key 用户属性KEY
     * @return boolean
     */
    boolean graphRemoveUserProperty(int nodeID, String key);


    /**
     * 移动节点
     * @param nodeID 节点ID
     * @param point_start_x X起始坐标
     * @param point_start_y Y起始坐标
     * @param point_end_x X结束坐标
     * @param point_end_y Y结束坐标
     * @param flag 0: 移动中；1: 抬手结束移动
     * @return boolean
     */
    boolean graphMoveNode(int nodeID, double point_start_x, double point_start_y, double point_end_x, double point_end_y, int flag);
    /**
     * Batch form of graphMoveNode, with the same coordinate and flag rules applied to every listed
     * id.
     */
    boolean graphMoveNodes(int[] nodeIDList, double point_start_x, double point_start_y, double point_end_x, double point_end_y, int flag);

    /**
     * Fits the node into the box given by its left, top, right and bottom edges.
     */
    boolean graphScaleTo(int nodeID, double left, double top, double right, double bottom);
    /**
     * 删除节点元素
     * @param aPropertyFlag 1, 删除识别所生成的附属节点， 0,不删除
     */
    boolean graphRemoveNode(int nodeID, int aPropertyFlag);

    /**
     * 删除节点元素
     * @param aIDList 节点ID数组
     */
    boolean graphRemoveNodes(int[] aIDList);
    /**
     * 用于复制指定的节点列表
     * @param nodeID 节点ID
     * @return boolean
     */
    boolean graphCopyNodes(int[] nodeID);

    /**
     * 用于剪切指定的节点列表
     * @param nodeID 节点ID
     * @return boolean
     */
    boolean graphCutNodes(int[] nodeID);

    /**
     * 选中节点对齐
     * @param aAplighmentGravity 对齐方向
     * @return boolean
     */
    boolean graphAlignmentSelection(int aAplighmentGravity);

    /**
     * 节点对齐
     * @param nodeID 节点ID
     * @param aAplighmentGravity 对齐方向
     */
    boolean graphAlignmentNodes(int[] nodeID, int aAplighmentGravity);


    // --------------------------------------------------------------------------
    // Query element
    // --------------------------------------------------------------------------

    int graphGetNodesCount();

    /**
     * Ids of all nodes currently held by the engine.
     */
    int[] graphGetNodesID();

    /**
     * @param nodeID 节点ID
     * @return 返回节点类别
     */
    int graphGetNodeKind(int nodeID);

    /**
     * @return 节点识别框的坐标数组
     */
    double[] graphGetNodeBoundingBox(int nodeID);

    /**
     * @return 返回元素的 Property JSON 字符串
     */
    String graphGetNodeProperty(int nodeID);

    /**
     * 获取所有线的ID
     */
    int[] graphGetLinesID();

    /**
     * 获取lineid对应的线的点个数。
     */
    int  graphGetLinePointsCount(int lineID);

    /**
     * The caller supplies both arrays, sized to graphGetLinePointsCount for the same lineID; the
     * engine writes the points into them.
     */
    boolean graphGetLinePoints(int lineID, double[] point_x, double[] point_y);

    /**
     * @return 返回线的个数
     */
    int graphGetLineCount();

    // ---------------------------------------------------------------

    /**
     * 查找Line
     *
     * @return 与范围相交的线ID数组
     */
    int[] graphFindLinesFromRange(double[] point_x, double[] point_y);

    /**
     * 查找Node
     *
     * @return 范围内的节点ID数组
     */
    int[] graphFindNodesFromRange(double[] point_x, double[] point_y);

    /**
     * 获取指定点所在的Node id
     * @return 节点ID
     */
    int graphFindNodeFromPoint(double point_x, double point_y);


    // --------------------------------------------------------------------------
    // Erase element
    // --------------------------------------------------------------------------

    /**
     * 点划线删除
     *
     * @param point_x 点划线轨迹
     */
    boolean graphRemoveFromRange(double[] point_x);
    /**
     * 圈划线删除
     */
    boolean graphRemoveFromRange(double[] point_x, double[] point_y);


    // --------------------------------------------------------------------------
    // Engine Operations
    // --------------------------------------------------------------------------

    boolean graphUndo();

    /**
     * Reapplies the last undone change; graphCanRedo reports whether there is one.
     */
    boolean graphRedo();

    boolean graphCanUndo();

    boolean graphCanRedo();

    // --------------------------------------------------------------------------
    // Selected items
    // --------------------------------------------------------------------------

    boolean graphSelectNode(int nodeID, boolean aIsSelect);

    /**
     * Selection state is kept per node id; graphSelectNode sets it.
     */
    boolean graphIsSelected(int nodeID);

    int[] graphGetSelection();

    boolean graphClearSelection();

    /**
     * Whether the engine is in a usable state.
     */
    boolean isValidate();

}
