package com.galnolia.penengine.impl.natives.operate.edit;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.galnolia.penengine.sdk.data.ListData;
import com.galnolia.penengine.sdk.data.SelectBeautyGroup;
import com.galnolia.penengine.sdk.operate.edit.SelectRectF;
import com.galnolia.penengine.sdk.operate.edit.UnReplaceData;
import com.galnolia.penengine.sdk.operate.touch.PenProp;

import java.util.List;

/**
 * @Description 用于控制单个对象的操作状态
 */
public class SelectObjectNativeImpl {


    /**
     * 整体删除被操作的内容
     */
    public static native void doDelete(long selectObjectRef);

    /**
     * 按笔类型擦除笔画
     *
     * @param selectObjectRef 构造时传递的native对象地址
     * @param eraseParamInfo  擦除参数
     */
    public static native void doDeleteByPenType(long selectObjectRef, int[] eraseParamInfo);

    /**
     * 获取被选择框选中的最小外矩形
     *
     * @return 采用逆向旋转的方式，获取对应的区域信息
     */
    public static native SelectRectF getSelectRect(long selectObjectRef);

    /**
     * 获取该选择框是否有外接path
     *
     * @return true为存在外接path
     */
    public static native boolean hasOutLinePath(long selectObjectRef);

    /**
     * 更新被选中列表的选中范围
     */
    public static native void updateSelectPoint(long selectObjectRef);

    /**
     * 结束本次操作，对应的选框相关数据都会置为无效
     */
    public static native void finishSelect(long selectObjectRef);

    /**
     * 获取选中内容的图片
     */
    public static native void getSelectBitmap(long selectObjectRef, Bitmap bitmap, Rect rect);

    /**
     * 修改数据的图层模式
     */
    public static native void modifyDataLayerMode(int layerMode, long combRef);

    /**
     * 只是取消当前这一次操作，历史操作会被保留
     */
    public static native void cancelAction(long selectObjectRef);

    /**
     * 整体移动
     *
     * @param selectObjectRef 构造时传递的native对象地址
     * @param left            x坐标
     * @param top             y坐标
     */
    public static native void doMove(long selectObjectRef, float left, float top);

    /**
     * 进行整体旋转
     *
     * @param selectObjectRef 构造时传递的native对象地址
     * @param radian          旋转的弧度值
     */
    public static native void doRotate(long selectObjectRef, float radian, float oldScaleX, float oldScaleY);

    /**
     * 进行复制创建新的对象
     */
    public static native void doCopy(long selectObjectRef);

    /**
     * 开启操作，此操作会保存所有启动操作保存图片并记录生成历史，生成新的Curvedata，记录所有的位置信息，用于最后生成
     * 笔迹信息， 因为修改会改动笔迹集合，所以新建数据，此数据会一直添加到Beautyfor对象中
     *
     * @param selectObjectRef 当前对象的引用指针
     */
    public static native void startAction(long selectObjectRef);

    /**
     * 结束本次操作，并清理历史遗留漂移点
     *
     * @param selectObjectRef 当前对象的引用指针
     */
    public static native void endAction(long selectObjectRef);

    /**
     * 进行整体旋转和缩放
     *
     * @param selectObjectRef 当前对象的引用指针
     * @param left            x坐标
     * @param top             y坐标
     */
    public static native void doRotateAndScale(long selectObjectRef, float left, float top, float scale, float angle);

    /**
     * 进行整体缩放
     *
     * @param selectObjectRef 操作引擎的native对象
     */
    public static native void doScale(long selectObjectRef, float radian, float oldScaleX, float oldScaleY);

    /**
     * 更新参与运算的笔迹，类型为：{@link SelectBeautyGroup}
     *
     * @param selectObjectRef 操作引擎的native对象
     * @param beautyStrokes   更新的笔迹
     */
    public static native void replaceBeauty(long selectObjectRef,
                                            List<SelectBeautyGroup> beautyStrokes, UnReplaceData unReplaceData);

    /**
     * 用于更新参与运算的数据集合
     *
     * @param selectObjectRef 操作引擎的native对象
     */
    public static native void replaceData(long selectObjectRef, ListData dataSet,
                                          UnReplaceData unReplaceData);

    /**
     * 用于设置选中对象签字笔类型的笔锋
     *
     * @param selectObjectRef        操作引擎的native对象
     * @param isChiselNibCalligraphy 是否加防抖动
     */
    public static native void setSelectCurveStyle(long selectObjectRef,
                                                  int isChiselNibCalligraphy, PenProp penProp);
}
