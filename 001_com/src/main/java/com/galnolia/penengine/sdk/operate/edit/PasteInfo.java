/*
 * Carries a handle to copied native data with its width and height. recycle frees that data and
 * zeroes the handle.
 */
package com.galnolia.penengine.sdk.operate.edit;

/**
 * 粘贴信息
 */
public class PasteInfo {
    public long dataP; //数据指针
    public float width; // 宽度
    public float height; // 高度

    public PasteInfo() {
    }

    /**
     * 复制构造函数
     * @param in
     */
    public PasteInfo(PasteInfo in) {
        // The handle is copied, not duplicated, so both instances refer to the same native data.
        // recycle on one zeroes only that instance's dataP.
        this.dataP = in.dataP;
        this.width = in.width;
        this.height = in.height;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    /**
     * 接口使用完成后手动释放清楚缓存
     */
    public void recycle() {
        //释放底层粘贴数据对象
        if (dataP != 0) {
            // Because dataP is zeroed next, a second recycle call does nothing.
            recyclePasteData(dataP);
            dataP = 0;
        }
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "PasteInfo{" +
                "dataP=" + dataP +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    public static native void initId();

    public static native void recyclePasteData(long dataP);

}
