/*
 * Declares the JNI entry points of the graph engine. The static initializer loads the native
 * libraries when the class is first initialized, before any native method can run.
 * graphCreateEngine returns a long handle, and most methods take that handle as their first
 * argument. An engine is therefore created first, and the same value is passed to later calls up
 * to graphDestroyEngine. Callback registration, debug level, log folder, file authorization and
 * the asset manager are set without a handle.
 */
package com.galnolia.graph.local;

import android.content.res.AssetManager;

/**
 * Coordinates come as parallel arrays, where point i is (xs[i], ys[i]). Range methods take polygon
 * vertices, such as a rectangle given as {left,right,right,left} and {top,top,bottom,bottom}.
 * graphRemoveFromRange is overloaded: two arrays remove by range, and one array removes by line
 * ids passed as doubles. graphGetLinePoints writes into arrays the caller supplies. Java arrays
 * have a fixed length, so these are allocated before the call, and graphGetLinePointsCount gives a
 * per-id point count that can size them.
 */
public class LocalEngineNative {


    static {
        // Runs once, when the class initializes. If a load throws UnsatisfiedLinkError,
        // initialization fails and later uses of the class throw NoClassDefFoundError.
        loadNativeLibrary();
    }

    private static void loadNativeLibrary() {
        // The lock is the Class object of LocalEngineNative in com.galnolia.nai.local, a different
        // class with the same simple name. These loads are therefore serialized with any other
        // code holding that same lock.
        synchronized (com.galnolia.nai.local.LocalEngineNative.class) {
            // SNHTREngine is loaded before graphengine. If this call throws, the second load is
            // not attempted.
            System.loadLibrary("SNHTREngine");
            System.loadLibrary("graphengine");
        }
    }

    //创建图形引擎
    public static native long graphCreateEngine(String libFolderPath, String skeletonFilePath);

    //销毁图形引擎：图形引擎指针
    public static native void graphDestroyEngine(long engine);

    //图形编辑引擎数据恢复：
    public static native boolean graphOpenData(long engine, String dataString);

    //新增线段：
    public static native int graphAddLine(long engine, final double[] x, final double[] y);

    //绘制图形引擎的节点（图形节点）：图形引擎指针，新图形的属性（json）
    public static native boolean graphAddNode(long engine, String strTreeInfo);

    //绘制图形引擎的节点（文字）：图形引擎指针，文字节点的属性（json），文字节点的开始位置（x,y坐标）
    public static native boolean graphAddNodes(long engine, String strTreeInfo, double left, double top);

    //图形选中：图形引擎指针，点位坐标
    public static native int graphFindNodeFromPoint(long engine, double x, double y);

    // 根据范围（矩形）获取选中的笔迹列表:图形引擎指针， 多边形模型顶点的x坐标列表（{left,right,right,left}）和y坐标列表（{top,top,bottom,bottom}）
    public static native int[] graphFindLinesFromRange(long engine, final double[] xs, final double[] ys);

    // 根据范围识别：图形引擎指针， 多边形模型顶点的x坐标列表和y坐标列表，父节点id
    public static native boolean graphRecognizeRange(long engine, final double[] xs, final double[] ys, int parentId);

    //根据range移除数据：图形引擎指针， 多边形模型顶点的x坐标列表和y坐标列表
    public static native boolean graphRemoveFromRange(long engine, final double[] xs, final double[] xy);

    //根据lines移除数据：图形引擎指针， 线段的id列表
    public static native boolean graphRemoveFromRange(long engine, final double[] ids);

    //识别图形：图形引擎指针，node id
    public static native boolean graphRecognize(long engine, int nodeId);

    //节点选择： 图形引擎指针，笔迹对象唯一标识，选中标识
    public static native boolean graphSelectNode(long engine, int nodeId, boolean select);

    //节点是否被选中： 图形引擎指针，笔迹对象唯一标识
    public static native boolean graphIsSelected(long engine, int nodeIds);

    //节点移动： 图形引擎指针，笔迹对象唯一标识，
    public static native boolean graphMoveNodes(long engine, final int[] nodeIds, double left, double top, double right, double bottom, int engineId);

    //缩放操作:  图形引擎指针，笔迹对象唯一标识
    public static native boolean graphMoveNode(long engine, int nodeIds, double left, double top, double right, double bottom, int engineId);

    //缩放节点：图形引擎指针，节点唯一标识，目标区域
    public static native boolean graphScaleTo(long engine, int nodeId, double left, double top, double right, double bottom);

    //笔迹复制：图形引擎指针，笔迹对象唯一标识
    public static native boolean graphCopyNodes(long engine, final int[] nodeIds);

    //笔迹粘贴： 图形引擎指针，粘贴到的位置点坐标（x,y）:坐标
    public static native boolean graphPasteNodes(long engine, double x, double y);

    //判断节点粘贴是否可用：图形引擎指针
    public static native boolean graphCanPasteNodes(long engine);

    //笔迹剪切： 图形引擎指针，笔迹对象唯一标识
    public static native boolean graphCutNodes(long engine, final int[] nodeIds);

    //// 对齐操作：引擎指针，笔迹对象唯一标识，对齐方式
    public static native boolean graphAlignmentNodes(long engine, final int[] nodeIds, int style);

    //// 对齐操作：引擎指针，对齐方式
    public static native boolean graphAlignmentSelection(long engine, int style);

    //获取几何图形从多边形中：引擎指针，多边形模型顶点的x坐标列表（{left,right,right,left}），多边形模型顶点的y坐标列表（{top,top,bottom,bottom}）
    public static native int[] graphFindNodesFromRange(long engine, final double[] xs, final double[] ys);

    //删除画布节点：引擎指针，图形id， 父图形id
    public static native boolean graphRemoveNode(long engine, int nodeID, int parentID);

    //删除多个画布节点：引擎指针，图形id列表
    public static native boolean graphRemoveNodes(long engine, final int[] nodeIds);

    //判断撤销 :引擎指针
    public static native boolean graphCanundo(long engine);

    //判断重做 ：引擎指针
    public static native boolean graphCanredo(long engine);

    //撤销 ：引擎指针
    public static native boolean graphUndo(long engine);

    //重做 ：引擎指针
    public static native boolean graphRedo(long engine);

    //清空节点： 图形引擎指针
    public static native boolean graphClear(long engine);

    //清空选择：图形引擎指针
    public static native boolean graphClearSelection(long engine);

    //// 停止操作（取消识别）: 图形引擎指针
    public static native boolean graphStop(long engine);

    //判断图形引擎是否可用
    public static native boolean graphEngineValid(long engine);

    //设置dpi ：图形引擎指针，像素密度
    public static native boolean graphSetDPI(long engine, float dpi);

    //获取画布的所有图形的长度
    public static native int graphGetNodesCount(long engine);

    //获取节点列表：引擎指针
    public static native int[] graphGetNodesID(long engine);

    //获取线段的id列表 ：引擎指针
    public static native int[] graphGetLinesID(long engine);

    //获取点数（按ID）：图形引擎指针，node id,
    public static native int graphGetLinePointsCount(long engine, int nodeId);

    //获取整个画布线段count
    public static native int graphGetLineCount(long engine);

    //获取线段点位：引擎指针，线段唯一标识，点坐标写入xs、ys
    public static native boolean graphGetLinePoints(long engine, int nodeId, double[] xs, double[] ys);

    //获取节点类型：引擎指针，节点唯一标识
    public static native int graphGetNodeKind(long engine, int nodeId);

    //获取节点的属性值：引擎指针，节点唯一标识，json
    public static native String graphGetNodeProperty(long engine, int nodeID);

    //获取边界框：图形引擎指针，node id
    public static native double[] graphGetNodeBoundingBox(long engine, int nodeId);

    //更新几何图形的内部字符串表示（json）:引擎指针，node id，json文件
    public static native boolean graphChangeNodeProperty(long engine, int nodeID, String jsonMessage);

    //设置用户自定数据：引擎指针，node id，bykey:用户自定义key,byvalue: 用户自定义值(json)
    public static native boolean graphSetUserProperty(long engine, int nodeID, String byKey, String byValue);

    //移除用户自定义数据：引擎指针，node id，
    public static native boolean graphRemoveUserProperty(long engine, int nodeID, String byKey);

    //设置或者修改配置项：引擎指针，配置项（枚举）
    public static native boolean graphSetParam(long engine, int engineId, int value);

    //获取配置数据：引擎指针，配置项（枚举）
    public static native int graphGetParam(long engine, int engineId);

    //获取选中的笔迹集合：引擎指针，返回引擎id集合
    public static native int[] graphGetSelection(long engine);

    //注册图形引擎回调
    public static native boolean graphSetCallback(LocalGraphListener errorCallback, LocalGraphListener textCallback);

    /*****************************************************************************************************************************************************************************
     *  设置调试等级
     ******************************************************************************************************************************************************************************/
    public static native void graphSetDebugLevel(int nLevel);

    /*****************************************************************************************************************************************************************************
     *  设置日志文件输出目录
     ******************************************************************************************************************************************************************************/
    public static native void graphSetLogDir(String szLogDir);

    /**
     * 通过文件授权
     *
     * @param context   上下文
     * @param sPath     授权文件夹
     * @param enginCode 引擎号
     * @return 是否授权成功
     */
    public static native boolean graphAuthorizeFromFile(Object context, String sPath, String enginCode);

    // 获取某个 Node 可转换到的类型
    public static native int[] graphSupportedConvert(long engine, int i);
    // 转换类型
    public static native boolean graphConvertNodeTo(long engine, int id, int i);
    /************************************************************************************************************************************************************************
     * 设置资产管理器以供引擎使用
     ***********************************************************************************************************************************************************************/
    public static native int graphSetAAssetManager(AssetManager assetManager);
}
