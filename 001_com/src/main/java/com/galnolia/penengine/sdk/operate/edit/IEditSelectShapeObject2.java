package com.galnolia.penengine.sdk.operate.edit;

import android.graphics.PointF;

/**
 * Richer shape editing by feature parameters, style, control points and frame.
 */
public interface IEditSelectShapeObject2 extends ISelectObject {
    /**
     * 获取当前形状的特征参数
     * @return float点
     */
    public float[] getShapeFeatures();

    /**
     * 修改当前形状的特征参数
     * @param attrs 需要修改的参数
     * @param value 对应的值
     */
    public void updateShapeFeatures(int[] attrs, float[] value);


    /**
     * 修改当前形状风格
     */
    public void updateSelectShapeStyle(InsertShapeParam insertShapeParam);

    /**
     * 获取当前形状风格
     * @return InsertShapeParam
     */
    public InsertShapeParam getSelectShapeStyle();


    /**
     * 获取当前形状的控制点坐标
     * @return float点
     */
    public float[] getShapeControlData();

    /**
     * 获取当前形状的类型
     * @return ShapeFlag
     */
    public ShapeFlag getShapeFlag();

    /**
     * @param shapeEditType type
     * @param screenRect    屏幕框
     */
    public void updateShapeFrame(ShapeEditType shapeEditType, SelectRectF screenRect);

    /**
     * @param screenPoint  屏幕控制点
     */
    public void updateShapeControlPoint(PointF screenPoint);


}
