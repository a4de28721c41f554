package com.galnolia.penengine.impl.natives.operate.edit;

/**
 * @Description 用于控制多个选中对象的操作方法集合
 **/
public class SelectMultiObjectNativeImpl {
    /**
     * 获取图片数据
     *
     * @return 引用类型为（{@link com.galnolia.penengine.sdk.data.BitmapData}）
     */
    public static native long[] getBitmapList(long selectObjectRef);

    /**
     * 获取曲线数据
     *
     * @return 引用类型为（{@link com.galnolia.penengine.sdk.data.CurveData}）
     */
    public static native long[] getCurveList(long selectObjectRef);

    /**
     * 获取文字数据
     *
     * @return 引用类型为（{@link com.galnolia.penengine.sdk.data.TextData}）
     */
    public static native long[] getTextList(long selectObjectRef);

    /**
     * 修改标记
     *
     * @param tag 修改标记
     */
    public static native void modifyTag(long selectObjectRef, byte[] tag);

    /**
     * 外部提供的对附件数据的读取接口
     */
    public static native long[] getAttachmentList(long selectObjectRef);

    /**
     * 外部提供的对附件数据的修改
     */
    public static native void modifyBitmapTag(long selectObjectRef, long[] ids, byte[][] tags);

    /**
     * 获取被选中列表的单一item
     */
    public static native long getBitmap(long bitmapRef);

    /**
     * 获取被选中列表的单一item
     */
    public static native long getAttachment(long selectObjectRef);
}
