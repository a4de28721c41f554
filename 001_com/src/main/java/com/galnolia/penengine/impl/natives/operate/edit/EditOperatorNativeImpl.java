package com.galnolia.penengine.impl.natives.operate.edit;

import android.graphics.PointF;
import android.graphics.RectF;

import com.galnolia.penengine.sdk.data.ListData;
import com.galnolia.penengine.sdk.data.PreViewCurveData;
import com.galnolia.penengine.sdk.data.SimpleTextData;
import com.galnolia.penengine.sdk.operate.edit.IAttachmentCallback;
import com.galnolia.penengine.sdk.operate.edit.IEditListener;
import com.galnolia.penengine.sdk.operate.edit.InsertShapeParam;
import com.galnolia.penengine.sdk.operate.edit.ParamShapeData;
import com.galnolia.penengine.sdk.operate.edit.PasteInfo;
import com.galnolia.penengine.sdk.operate.edit.SelectLimit;
import com.galnolia.penengine.sdk.operate.edit.ShapeEditParam;
import com.galnolia.penengine.sdk.operate.edit.SimpleBitmap;
import com.galnolia.penengine.sdk.operate.edit.StepInfo;
import com.galnolia.penengine.sdk.operate.touch.TouchPoint;

/**
 * 编辑控制类
 */
public class EditOperatorNativeImpl {
    /**
     * 处理选择框的范围
     *
     * @param selectRect 选择框
     */
    public static native void doRectSelect(long nativeRef, RectF selectRect);

    /**
     * 点选操作
     *
     * @param x 点选x
     * @param y 点选y
     */
    public static native void doPointSelect(long nativeRef, float x, float y);

    /**
     * 方法，进行路径选择内容
     */
    public static native void doPathSelect(long nativeRef, TouchPoint[] pathPoints, int pathNum);

    /**
     * 开启带参数的形状编辑
     */
    public static native void enableShapeEditWithParam(long nativeRef, boolean withAnim, ShapeEditParam shapeEditParam);

    /**
     * 历史操作是否可用
     *
     * @return 返回值true为对应可用，false为不可用
     */
    public static native boolean canRedo(long nativeRef);

    /**
     * 清除历史操作
     */
    public static native void clear(long nativeRef, int[] param);

    /**
     * 清除操作, 重置为初始，此方法用于清除保存时用的操作，此操作响应应该是清理缓冲区
     */
    public static native void reset(long nativeRef);

    /**
     * 增加编辑相关的相关监听器
     */
    public static native void setEditCallback(long nativeRef, IEditListener listener);

    /**
     * Turns the outline drawn around selected content on or off.
     */
    public static native void enableSelectedContour(long nativeRef, boolean show);

    /**
     * 开启选中内容的图层效果
     */
    public static native void enableSelectLayerEffect(long nativeRef, boolean enable, int type, int color, float alpha);

    /**
     * 历史操作是否可用
     *
     * @return 返回值true为对应可用，false为不可用
     */
    public static native boolean canUndo(long nativeRef);

    /**
     * 调用内部的方法插入一个bitmap
     */
    public static native void addEditBitmap(long nativeRef, String path, RectF rotateRect, float rotate, int isDirty);

    /**
     * 进行撤销
     */
    public static native void undo(long nativeRef);

    /**
     * 进行重做
     */
    public static native void redo(long nativeRef);

    /**
     * 开启或关闭历史步骤记录
     *
     * @param enable true开启，false关闭
     */
    public static native void enableHistoryStep(long nativeRef, boolean enable);

    /**
     * 设置能否选中非笔迹带有透明度的图片
     *
     * @param enable       true开启，false关闭
     * @param alphaPercent 透明比例
     */
    public static native void enableSelectAlphaMode(long nativeRef, boolean enable, float alphaPercent);

    /**
     * 设置橡皮擦/选择事件的选中的内容，可以用位与的方式进行排列
     *
     * @param nativeRef     操作引擎的native对象
     * @param selectContent 抬笔橡皮等对应内容
     */
    public static native void setSelectContent(long nativeRef, int rubStrokeWidth, int[] selectContent);

    /**
     * 设置橡皮擦/选择事件的选中的内容，可以用位与的方式进行排列,是点选的事件
     *
     * @param nativeRef     操作引擎的native对象
     * @param selectContent 抬笔橡皮等对应内容
     */
    public static native void setPointSelectContent(long nativeRef, int[] selectContent);

    /**
     * 设置橡皮擦/选择事件的选中的内容，可以用位与的方式进行排列,是路径选择的事件
     *
     * @param nativeRef     操作引擎的native对象
     * @param selectContent 抬笔橡皮等对应内容
     */
    public static native void setPathSelectContent(long nativeRef, int[] selectContent);

    /**
     * 设置当前操作应该在第几层(0~3),对应下标,这个参数一般是配合橡皮擦和选择模式共同使用的,其他模式开启此选项,会出现bug
     */
    public static native void setLayerMode(long nativeRef, int layerMode);

    /**
     * 添加需要回溯的文字条目
     */
    public static native void addSpannedText(long nativeRef, SimpleTextData textData);

    /**
     * 添加需要回溯的bitmap条目,添加前请将bitmap的旋转角度置为0
     */
    public static native void addSpannedBitmap(long nativeRef, SimpleBitmap simpleBitmap);

    /**
     * 重置数据的修改状态
     */
    public static native void resetChange(long nativeRef);

    /**
     * 是否已经修改
     */
    public static native boolean isChange(long nativeRef);

    /**
     * Refreshes the pinyin list of the handwritten Chinese text.
     */
    public static native void updateCSPinyinList(long nativeRef);

    /**
     * 增加预览数据,用于在底层做一份当前的数据参与运算,省去java侧拟合数据的过程
     */
    public static native void addPreviewData(long nativeRef, PreViewCurveData[] data);

    /**
     * 增加形状数据
     */
    public static native void addShapeData(long nativeRef, ParamShapeData[] data, boolean isDirty);

    /**
     * 增加曲线数据,此方法会直接插入到底层曲线数据中
     */
    public static native void addCurveData(long nativeRef, PreViewCurveData.CurveData[] data, boolean isDirty);

    /**
     * 清除预览数据
     */
    public static native void clearPreviewData(long nativeRef);

    /**
     * @param start 开始位置
     * @param end   结束位置
     */
    public native static void insertShape2(long nativeRef, int start, int end, InsertShapeParam shapeParam, PointF dstPoint,
                                           PointF firstPagePoint, int pageHeight);

    /**
     * 点选预览位置,返回曲线中是否有预览数据,正确点选后会清除预览数据.
     *
     * @param x 横坐标
     * @param y 纵坐标
     */
    public static native void doPreviewDataSelect(long nativeRef, float x, float y);

    /**
     * 粘贴内容
     *
     * @param pasteInfo 粘贴信息
     * @param rotate    旋转角度
     */
    public static native void doPaste(long nativeRef, PasteInfo pasteInfo, float rotate, float scale);

    /**
     * 增强版粘贴的方法,支持单页内容粘贴
     */
    public static native void doPasteListData(long nativeRef, ListData content, float rotate, float scale, int pageResult);

    /**
     * @param param 是否需要保存
     */
    public static native void insertStep(long nativeRef, StepInfo[] steps, int param);

    /**
     * 设置选择限制
     */
    public static native void setSelectLimit(long nativeRef, SelectLimit selectLimit);

    /**
     * 清除全部的步骤
     */
    public static native void clearStep(long nativeRef);

    /**
     * 是否在bitmap范围内
     */
    public static native boolean isBitmapInPoint(long nativeRef, PointF srcPoint);

    /**
     * 设置是否异步执行
     */
    public static native void enableAsync(long nativeRef, boolean isAsync);

    /**
     * 过滤不允许添加的内容，从橡皮擦转化为选框操作操作时，需要使用此方法
     *
     * @param nativeRef          操作引擎的native对象
     * @param filterSelectEvents 设置不允许添加的内容data类型
     * @param enablePressed      是否使能按压时状态，true使能
     */
    public static native void enableAddDataSelect(long nativeRef, int[] filterSelectEvents, boolean[] enablePressed);

    /**
     * 用于设置将公用class传递进去，进行统一通知
     *
     * @param nativeRef          操作引擎的native对象
     * @param iAttachmentCallback 执行回调的class对象
     */
    public static native void setAttachmentCallback(long nativeRef, IAttachmentCallback iAttachmentCallback);

    /**
     * 添加附件数据
     *
     * @param nativeRef     操作引擎的native对象
     * @param path          标识符路径
     * @param srcRect       绘制的包围盒
     * @param rotationAngle 旋转参数
     */
    public native static void addAttachment(long nativeRef, byte[] path, RectF srcRect, float rotationAngle);

    /**
     * 设置文字的条目限制
     *
     * @param nativeRef     操作引擎的native对象
     * @param textMaxNum 最大限制
     */
    public native static void setTextMaxNum(long nativeRef, int textMaxNum);

    /**
     * 设置图片的条目限制
     *
     * @param nativeRef     操作引擎的native对象
     * @param maxNum 最大限制
     */
    public native static void setBitmapMaxNum(long nativeRef, int maxNum);

    /**
     * 设置图片内存的最大限制
     *
     * @param nativeRef     操作引擎的native对象
     * @param maxSize 最大限制
     */
    public native static void setBitmapMemoryMaxSize(long nativeRef, int maxSize);
}
