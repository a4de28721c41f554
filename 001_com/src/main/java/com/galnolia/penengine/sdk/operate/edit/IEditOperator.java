package com.galnolia.penengine.sdk.operate.edit;

import android.graphics.PointF;
import android.graphics.RectF;

import com.galnolia.penengine.sdk.data.ListData;
import com.galnolia.penengine.sdk.data.PreViewCurveData;
import com.galnolia.penengine.sdk.data.SimpleTextData;
import com.galnolia.penengine.sdk.operate.touch.TouchPoint;

import java.util.List;

/**
 * Entry point for editing: undo history, paste, inserting data, selection modes and cache limits.
 */
public interface IEditOperator {
    public void setEditListener(IEditListener mListener);

    public void reset();

    /**
     * 清空笔迹区数据，重置为空白
     */
    public void clear();

    /**
     * 清空指定笔迹数据
     * @param types 笔迹类型
     */
    public void clear(DataType[] types);

    /**
     * 撤消当前步骤
     */
    public void undo();

    /**
     * Check canUndo before undo and canRedo before redo to know whether a step is available.
     */
    public boolean canUndo();

    /**
     * 恢复撤消的步骤
     */
    public void redo();

    public boolean canRedo();

    /**
     * 已修改步骤数据
     * @return bool
     */
    public boolean isChange();

    /**
     * Clears the modified flag reported by isChange, for example after the data has been saved.
     */
    public void resetChange();

    /**
     * Refreshes the pinyin list of the handwritten Chinese text, which search matches against.
     */
    public void updateCSPinyinList();

    /**
     * 清空回退数据，回退与之后的步骤
     */
    public void clearStep();

    /**
     * 设置步骤回退操作是否生效
     * @param enable 是否生效
     */
    public void enableHistoryStep(boolean enable);

    /**
     * 获取识别相关操作对象
     * @return 识别操作对象
     */
    public IRecoDataOptObject getRecoDataOptObject();

    /**
     * 粘贴数据
     * @param mode 粘贴模式，粘贴后是否选中复制的内容
     */
    public void doPaste(ListData pasteData, float screenX, float screenY, PasteSelectMode mode);

    /**
     * 粘贴数据
     * @param pasteData
     * @param screenX
     * @param screenY
     */
    public void doPaste(ListData pasteData, float screenX, float screenY);

    /**
     * 根据缓存对象粘贴
     * @param pasteInfo 粘贴信息
     * @param screenX 粘贴的屏幕X坐标
     * @param screenY 粘贴的屏幕Y坐标
     */
    public void doPaste(PasteInfo pasteInfo, float screenX, float screenY);

    /**
     * 设置需支持添加后选中数据的类型
     * @param selectSettingList 允许添加后选中的数据类型
     */
    public void setAddDataSelect(List<AddDataSelectParam> selectSettingList);

    /**
     * 添加Bitmap
     *
     * @param bitmap 图片内容
     */
    public void addBitmap(SimpleBitmap bitmap);

    /**
     * 添加bitmap
     * @param bmpPath 位图路径
     * @param pageRect 添加的位图所占页面空间 rect点信息为 屏幕点
     * @param rotation 位图旋转角度 顺时针为正
     */
    public void addBitmap(String bmpPath, RectF pageRect, float rotation);

    /**
     * 添加可编辑位图
     *
     * @param bmpPath      位图路径
     * @param pageRect     添加的位图所占页面空间 rect点信息为 屏幕点
     * @param rotation     位图旋转角度 顺时针为正
     * @param setBitmapTag 位图Tag是否支持填充
     */
    public void addEditBitmap(String bmpPath, RectF pageRect, float rotation, EditBitmapType setBitmapTag);

    /**
     * 添加附件
     * @param tag 附件标识数据
     * @param pageRect 页面空间 rect点信息为 屏幕点
     * @param rotation 旋转角度
     */
    public void addAttachment(byte[] tag, RectF pageRect, float rotation);


    /**
     * 添加预览区数据
     * @param preViewCurveData 预览区数据
     */
    public void addPreViewData(PreViewCurveData[] preViewCurveData);

    /**
     * 清空预览区数据
     */
    public void clearPreViewData();

    /**
     * 添加单条数据
     * @param curveData 单条数据
     */
    public void addCurveData(PreViewCurveData.CurveData[] curveData, boolean newStep);
    /**
     * List form of addCurveData; newStep decides whether the added curves open a new undo step.
     */
    public void addCurveData(List<PreViewCurveData.CurveData> curveData, boolean newStep);


    /**
     * 插入形状
     * @param shape 形状
     * @param start 起点
     * @param end 终点
     */
    public void insertShape(InsertShapeData shape, PointF start, PointF end, InsertShapeType type);

    /**
     * 插入形状
     *
     * @param shape 形状
     * @param newStep 是否新建步骤
     */
    public void addShapeData(List<ParamShapeData> shape, boolean newStep);

    /**
     * 插入文本
     *
     * @param simpleTextData 文本
     */
    public void addSimpleText(SimpleTextData simpleTextData);

    /**
     * 带有自定义附件时需要填充此回调
     */
    public void setAttachmentCallback(IAttachmentCallback attachmentCallback);

    /**
     * 设置笔迹生效的功能
     * @param functionType 笔迹功能
     */
    public void setSelectContent(SelectCategory selectCategory, SelectDataType[] functionType);

    /**
     *
     * @param enableAlphaMode 使能选择框显隐 只在Alpha模式下生效
     */
    public void enableSelectAlphaMode(boolean enableAlphaMode, int alpha);

    /**
     * 设置是否选中笔迹轮廓
     * @param enable
     */
    public void enableSelectedContour(boolean enable);

    /**
     *
     * @param enable 使能选择图层效果
     */
    public void enableSelectLayerEffect(boolean enable, LayerEffectStyle layerEffectStyle);

    /**
     * 使能形状编辑
     * @param enable 使能开关
     * @param shapeEditParam 形状编辑参数
     */
    public void enableShapeEdit(boolean enable, ShapeEditParam shapeEditParam);

    /**
     * 设置绘制区的LayerMode
     * @param layerMode 图层模式
     */
    public void setLayerMode(LayerMode layerMode);

    /**
     * 利用设置回传事件控制up事件异步执行还是同步执行
     * @param enable 使能开关
     */
    void enableAsync(boolean enable);

    /**
     * 设置Bitmap最大文件大小
     *
     * @param maxSize 最大大小
     */
    public void setBitmapMemoryMaxSize(int maxSize);
    /**
     * 设置Bitmap在本地最大的缓存数,超过则清理本地最早添加的缓存数据
     *
     * @param maxNum 最大缓存数
     */
    public void setBitmapMaxNum(int maxNum);

    /**
     * 设置Text在本地最大的缓存数,超过则清理本地最早添加的缓存数据
     *
     * @param maxNum 最大缓存数
     */
    public void setTextMaxNum(int maxNum);

    /**
     * 框选
     * @param pageRect
     */
    public void doRectSelect(RectF pageRect);

    /**
     * 路径选择
     * @param pathPointList 路径
     */
    public void doPathSelect(List<TouchPoint> pathPointList);

    /**
     * 点选
     * @param pageX
     * @param pageY
     */
    public void doPointSelect(float pageX, float pageY);

    /**
     * 预览区数据点选
     * @param screenX x坐标
     * @param screenY y坐标
     */
    public void doPreViewDataSelect(float screenX, float screenY);

    /**
     * 设置点选内容（例如：手写线条、形状等）
     * @param types 点选类型列表
     */
    public void setPointSelectContent(DataType[] types);

    /**
     * 设置路径选择内容（例如：手写线条、形状等）
     * @param types 路径选择类型列表
     */
    public void setPathSelectContent(DataType[] types);

    /**
     * 设置选择限制
     * @param type 选择限制类型
     */
    public void setSelectLimit(SelectLimit type);

    /**
     * 判断是否有位图在指定点区域
     * @param screenPoint 点区域
     * @return true 有
     */
    public boolean isBitmapInPoint(PointF screenPoint);


    /**
     * 插入步骤数据
     * @param stepInfos 步骤数据
     * @param insertPos 插入位置
     */
    public void insertStep(StepInfo[] stepInfos, int insertPos);
}
