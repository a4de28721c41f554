package com.galnolia.penengine.impl.natives.data;

import android.graphics.PointF;
import android.graphics.RectF;

import com.galnolia.penengine.sdk.data.IDataAccessCallback;
import com.galnolia.penengine.sdk.data.IExtraDataListener;
import com.galnolia.penengine.sdk.data.RecoBaseInfo;
import com.galnolia.penengine.sdk.data.RecoInfoRectF;
import com.galnolia.penengine.sdk.operate.touch.TouchStroke;

import java.util.List;

/**
 * 引擎数据内容读写接口
 */
public class DataAccessNativeImpl {

    /**
     * Registers the object that receives data access callbacks for this engine.
     */
    public static native void setDataAccessListener(long nativeRef, IDataAccessCallback callback);

    /**
     * 绑定内容到引擎中
     *
     * @param nativeRef 操作引擎的native对象
     * @param data      需要绑定的内容native对象
     */
    public static native void bindData(long nativeRef, long data);

    /**
     * 从引擎中删除已绑定内容
     */
    public static native long unbindData(long nativeRef, String path);

    /**
     * 获取引擎当前内容
     *
     * @param nativeRef 操作引擎的native对象
     * @return 返回引擎内容的native对象
     */
    public static native long getDataSet(long nativeRef);

    /**
     * 设置当前内容到引擎中
     *
     * @param nativeRef     操作引擎的native对象
     * @param dataSetNative 需要设置的内容native对象
     */
    public static native void setDataSet(long nativeRef, long dataSetNative);

    /**
     * 复制当前内容
     *
     * @param nativeRef 操作引擎的native对象
     * @return 返回拷贝后的内容native对象
     */
    public static native long cloneDataSet(long nativeRef);

    /**
     * 根据路径加载内容文件
     *
     * @param nativeRef 操作引擎的native对象
     * @param filePath  文件存储路径
     */
    public static native void loadFile(long nativeRef, String filePath);

    /**
     * 根据路径保存内容文件
     *
     * @param nativeRef 操作引擎的native对象
     * @param filePath  文件存储路径
     */
    public static native void saveFile(long nativeRef, String filePath);

    /**
     * 加载mnp文件,用于兼容老的文件格式
     *
     * @param nativeRef 操作引擎的native对象
     * @param filePath  文件存储路径
     */
    public static native void loadEngineDataFile(long nativeRef, String filePath);

    /**
     * 保存mnp文件,用于兼容老的文件格式
     *
     * @param nativeRef 操作引擎的native对象
     * @param filePath  文件存储路径
     */
    public static native void saveEngineDataFile(long nativeRef, String filePath);

    /**
     * 加上笔锋笔迹, 如果touchResult的长度等于0需要上层判断
     *
     * @param nativeRef   操作引擎的native对象
     * @param touchResult 需要加载的笔迹数据
     */
    public static native void loadTouchData(long nativeRef, TouchStroke[] touchResult, int action);

    /**
     * 设置是否显示橡皮头动画 不显示的时候会把笔锋头显示出来
     *
     * @param nativeRef 操作引擎的native对象
     * @param showRub   是否显示橡皮头动画
     * @param showHead  是否显示笔锋头
     */
    public static native void setHighLightPenMode(long nativeRef, boolean showRub, boolean showHead);

    /**
     * 设置荧光笔和橡皮的显示模式
     *
     * @param nativeRef 操作引擎的native对象
     * @param showRub   是否显示橡皮头动画
     * @param showHead  是否显示笔锋头
     */
    public static native void setMarkerPenMode(
            long nativeRef, boolean showRub, boolean showHead);

    /**
     * 获取当前的内容，第二个参数list为json数据，bitmapPath为图片路径
     *
     * @param version 数组的第一个参数为json的版本号，第二参数为当前版本号
     */
    public static native void textToHtml(long nativeRef, int[] version, List<byte[]> bitmapPath);

    /**
     * 将json数据转化为当前
     */
    public static native void htmlToText(long nativeRef, int[] version, List<byte[]> jsonList);

    /**
     * 获取笔迹内容包围盒信息,元素是包围盒
     */
    public static native RectF getContentRange(long nativeRef);

    /**
     * Counterpart of getContentRange, returning a RectF bounding box for the same engine handle.
     */
    public static native RectF getMaxContentRange(long nativeRef);

    /**
     * 设置是否开启计算切分标记，对于支持字段内容的不要切分，计算切分会严重影响性能， 默认是关闭的
     *
     * @param nativeRef 操作引擎的native对象
     * @param enable    true开启，false关闭
     */
    public static native void enableExtraData(long nativeRef, boolean enable);

    /**
     * 设置扩展数据监听器
     *
     * @param nativeRef         操作引擎的native对象
     * @param iExtraDataListner 传入的监听器
     */
    public static native void setExtraDataListener(long nativeRef, IExtraDataListener iExtraDataListner);

    /**
     * 修改富文本箭头的角度, 默认是反方向， 如果已设置过富文本需要手动设置dirty为true，才能触发重新切分，否则不会重新切分
     *
     * @param nativeRef 操作引擎的native对象
     * @param invert    true为箭头反向，false为箭头正向
     */
    public static native void setRichTextAngleInvert(long nativeRef, boolean invert);

    /**
     * 设置扩展字段数据
     *
     * @param nativeRef 操作引擎的native对象
     * @param version   当前版本号
     * @param jsonList  扩展字段数据
     */
    public static native void setExtraData(long nativeRef, int[] version, List<byte[]> jsonList);

    /**
     * 偏移数据
     *
     * @param offset  偏移量
     * @param reverse true偏移数据按原始偏移为逆向，false偏移数据按正向偏移
     * @param ds      内容集合
     */
    public static native void offsetData(PointF offset, boolean reverse, long ds);

    /**
     * 设置笔画个数，如果设置大于0就会采样曲线数据
     *
     * @param nativeRef 操作引擎的native对象
     * @param isCutData 是否采样曲线数据
     * @param pointSize 采样个数
     */
    public static native void setSavePointsNumLimit(long nativeRef, boolean isCutData, int pointSize);

    /**
     * 释放节点数据
     *
     * @param rootNode 节点数据
     */
    public static native void destroyEngineData(long rootNode);

    /**
     * 根据路径保存ent文件, 内部封装了mnc和mnp的信息
     *
     * @param nativeRef 操作引擎native内存对象
     * @param path      保存的路径
     */
    public static native void saveEntFile(long nativeRef, String path);

    /**
     * 加载ent文件
     *
     * @param nativeRef 操作引擎native内存对象
     * @param path      文件路径
     */
    public static native void loadEntFile(long nativeRef, String path);

    /**
     * 根据区域获取识别信息
     */
    public static native RecoBaseInfo[] getRecoBlockInfoByRect(long nativeRef, RectF rect);


    /**
     * 获取所有识别信息
     */
    public static native RecoInfoRectF[] getRecoInfoRect(long nativeRef);
}
