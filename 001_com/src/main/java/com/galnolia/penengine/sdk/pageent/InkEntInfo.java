/*
 * Describes one page: its type, stroke file name, background and thumbnail image paths with
 * temporary variants, background colour, grid style and line spacing. It implements Serializable.
 * A copy constructor duplicates another instance field by field.
 */
package com.galnolia.penengine.sdk.pageent;

import java.io.Serializable;

public class InkEntInfo implements Serializable {
    //页面类型
    public int type;
    //笔迹文件名
    public String fileName;
    //背景图片
    public String backgroundImg;
    /**
     * Temporary counterpart of backgroundImg. The two are stored and copied independently, and no
     * code in this class ties one to the other.
     */
    public String tempBackgroundImg;
    //缩略图片。
    public String thumbNailImg;
    public String tempThumbNailImg;
    //背景颜色
    public int backgroundColor = 0xffffffff;//表示白色
    //背景网格样式
    public int backgroundGridStyle;
    //网格线宽度
    public int gridStyleLineWidth;
    //网格线颜色
    public int gridStyleLineColor = 0xff888888;//灰色
    //保留字段
    public String reservedStr = "reserved";
    //行间距
    public int lineSpace = 60;


    //构造函数
    public InkEntInfo() {
    }
    /**
     * Copies all twelve fields. String references are shared, but setters replace references, so a
     * later setter call on either object does not change the other. A null argument copies nothing
     * and leaves the defaults: white background, grey grid lines, "reserved" and a line space of
     * 60.
     */
    public InkEntInfo(InkEntInfo ent) {
        if(ent != null){
            this.type = ent.type;
            this.fileName = ent.fileName;
            this.backgroundImg = ent.backgroundImg;
            this.tempBackgroundImg = ent.tempBackgroundImg;
            this.thumbNailImg = ent.thumbNailImg;
            this.tempThumbNailImg = ent.tempThumbNailImg;
            this.backgroundColor = ent.backgroundColor;
            this.backgroundGridStyle = ent.backgroundGridStyle;
            this.gridStyleLineWidth = ent.gridStyleLineWidth;
            this.gridStyleLineColor = ent.gridStyleLineColor;
            this.reservedStr = ent.reservedStr;
            this.lineSpace = ent.lineSpace;
        }
    }

    /**
     * Declared native and implemented outside Java. No static block in this class calls it.
     */
    public static native void initId();

    //get方法
    public int getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public String getTempBackgroundImg() {
        return tempBackgroundImg;
    }

    public String getThumbNailImg() {
        return thumbNailImg;
    }

    public String getTempThumbNailImg() {
        return tempThumbNailImg;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBackgroundGridStyle() {
        return backgroundGridStyle;
    }

    public int getGridStyleLineWidth() {
        return gridStyleLineWidth;
    }

    public int getGridStyleLineColor() {
        return gridStyleLineColor;
    }

    public String getReservedStr() {
        return reservedStr;
    }

    //set方法
    public void setType(int type) {
        this.type = type;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public void setTempBackgroundImg(String tempBackgroundImg) {
        this.tempBackgroundImg = tempBackgroundImg;
    }

    public void setThumbNailImg(String thumbNailImg) {
        this.thumbNailImg = thumbNailImg;
    }

    public void setTempThumbNailImg(String tempThumbNailImg) {
        this.tempThumbNailImg = tempThumbNailImg;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundGridStyle(int backgroundGridStyle) {
        this.backgroundGridStyle = backgroundGridStyle;
    }

    public void setGridStyleLineWidth(int gridStyleLineWidth) {
        this.gridStyleLineWidth = gridStyleLineWidth;
    }

    public void setGridStyleLineColor(int gridStyleLineColor) {
        this.gridStyleLineColor = gridStyleLineColor;
    }

    public void setReservedStr(String reservedStr) {
        this.reservedStr = reservedStr;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null fileName prints as 'null'.
        return "InkEntInfo{" +
                "type=" + type +
                ", fileName='" + fileName + '\'' +
                ", backgroundImg='" + backgroundImg + '\'' +
                ", tempBackgroundImg='" + tempBackgroundImg + '\'' +
                ", thumbNailImg='" + thumbNailImg + '\'' +
                ", tempThumbNailImg='" + tempThumbNailImg + '\'' +
                ", backgroundColor=" + backgroundColor +
                ", backgroundGridStyle=" + backgroundGridStyle +
                ", gridStyleLineWidth=" + gridStyleLineWidth +
                ", gridStyleLineColor=" + gridStyleLineColor +
                ", reservedStr='" + reservedStr + '\'' +
                ", lineSpace=" + lineSpace +
                '}';
    }
}
