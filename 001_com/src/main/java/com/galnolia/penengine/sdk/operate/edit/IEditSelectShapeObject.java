package com.galnolia.penengine.sdk.operate.edit;

/**
 * Edits a selected shape through its frame and reads back its saved points.
 */
public interface IEditSelectShapeObject{
    /**
     * 编辑形状
     *
     * @param shapeEditType 形状编辑类型
     * @param screenRect      屏幕框
     */
    public void doShapeEdit(ShapeEditType shapeEditType, SelectRectF screenRect);

    /**
     * 获取当前形状的点坐标
     * @return float点
     */
    public float[] getSavePoints();
}
