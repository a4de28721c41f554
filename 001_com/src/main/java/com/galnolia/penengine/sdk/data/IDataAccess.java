package com.galnolia.penengine.sdk.data;

import android.graphics.PointF;
import android.graphics.RectF;

import com.galnolia.penengine.sdk.operate.touch.TouchStroke;

import java.util.List;

/**
 * 数据读取接口
 **/

public interface IDataAccess {

    /**
     * 获取当前皮影内容的所有数据
     *
     * @return 数据
     */
    IDataSet cloneDataSet();

    /**
     * 添加从外部传入的书写数据
     * 该数据用于其他书写数据源与SDK数据进行拼接、保存、读取等,
     * 如果宿主只使用SDK数据，可以不用调用该接口
     *
     * @param list   书写原始数据
     */
    void loadTouchData(List<TouchStroke> list);

    /**
     * 获取文件writeFlag
     *
     * @param filePath 文件路径
     * @return 具体值查看DataFormat中的定义,当输入文件不存在,值为0
     */
    int getFileDataFormat(String filePath);

    /**
     * 偏移当前数据
     *
     * @param point    偏移点
     * @param isCopy   是否复制
     */
    void offsetData(PointF point, boolean isCopy);

    /**
     * 直接设置皮影内容数据，编辑区内的数据会清除
     *
     * @param dataSet IDataSet
     */
    void setDataSet(IDataSet dataSet);

    /**
     * Returns the current data set; use cloneDataSet for a copy that can be kept.
     */
    IDataSet getDataSet();


    /**
     * 获取当前皮影内容的范围
     *
     * @return RectF
     */
    RectF getContentRange();

    /**
     * Like getContentRange but the largest range reached.
     */
    RectF getMaxContentRange();

    /**
     * 保存ASA格式的文件
     *
     * @param filePath 文件完整路径
     */
    void saveFile(String filePath);

    /**
     * 读取ASA格式的文件
     *
     * @param filePath 文件完整路径
     */
    void loadFile(String filePath);

    /**
     * 保存ENT格式的文件
     *
     * @param filePath 文件保存的完整路径
     */
    void saveEntFile(String filePath);

    /**
     * 打开ENT格式的文件
     *
     * @param filePath 文件完整路径
     */
    void loadEntFile(String filePath);


    /**
     * 保存引擎数据到本地
     *
     * @param path 引擎数据路径
     */
    void saveEngineDataFile(String path);

    /**
     * 读取本地的引擎数据
     *
     * @param path 引擎数据路径
     */
    void loadEngineDataFile(String path);

    /**
     * 绑定引擎数据
     *
     * @param data IEngineData
     */
    void bindData(IEngineData data);

    /**
     * 解绑引擎数据,可以接收相应的变化通知
     *
     * @param id 一般是当前的画布ID,为null，默认为第一个绑定的数据
     * @return 解绑的引擎数据
     */
    IEngineData unbindData(String id);

    /**
     * 设置数据回调监听
     *
     * @param listener 监听
     */
    void setDataAccessListener(IDataAccessCallback listener);

    /**
     * 获取所有标尺区域返回识别块
     *
     * @return RecoBaseInfo[]  返回识别块
     */
    RecoBaseInfo[] getRecoBlockInfoByRect(RectF rect);

    /**
     * 获取所有标尺区域矩形
     *
     * @return RecoInfoRectF[]  返回识别块+矩形
     */
    RecoInfoRectF[] getRecoInfoRect();

    /**
     * 设置文本的方向反转
     *
     * @param invert 是否反转
     */
    void setRichTextAngleInvert(boolean invert);

    /**
     * 获取ENT文件的大小
     *
     * @return ENT文件的大小
     */
    float getEntFileSize();

    /**
     * 设置是否使用额外的附件，一般在进行文件操作时进行设置
     *
     * @param isEnable 是否启用
     */
    void enableExtraData(boolean isEnable);

    /**
     * Receives the extra attachment bytes on save and load once enableExtraData is on.
     */
    void setExtraDataListener(IExtraDataListener listener);

    /**
     * The entries of dataType and pos are read in pairs, so both must have the same length.
     */
    void setExtraData(int[] dataType, List<byte[]> pos);

    /**
     * 用homework库解析ASA书写数据的html格式
     *
     * @param dataType 书写数据的类型
     * @param pos      针对type的实际数据
     */
    void htmlToText(int[] dataType, List<byte[]> pos);


    /**
     * 用homework库把html内容的数据转换为ASA记录的书写数据
     *
     * @param dataType 书写数据的类型
     * @param pos      针对type的实际数据
     */
    void textToHtml(int[] dataType, List<byte[]> pos);


    /**
     * 销毁内存数
     *
     * @param ptr 指针
     */
    void destroyEngineData(long ptr);

    /**
     * 设置数据集的保存点数限制
     *
     * @param isLimit    是否限制
     * @param limitCount 限制的点数
     */
    void setSavePointsNumLimit(boolean isLimit, int limitCount);


    /**
     * Toggles highlighter behaviour; the second flag takes effect only while isOpen is true.
     */
    void setHighLightPenMode(boolean isOpen,boolean isHighLighter);
    /**
     * Toggles marker pen behaviour; isPointMode applies only while isOpen is true.
     */
    void setMarkerPenMode(boolean isOpen,boolean isPointMode);

}
