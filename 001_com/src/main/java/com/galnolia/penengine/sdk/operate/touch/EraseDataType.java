/*
 * Categories of content that can be erased by type, each with a fixed int value from 0 to 4.
 */
package com.galnolia.penengine.sdk.operate.touch;

/**
 * 按照类型擦除
 */
public enum EraseDataType {

    ERASE_LINE_MARKER_ONLY(0),//全部擦除马克笔
    ERASE_LINE_HIGHLIGHTER_ONLY(1),//全部擦除荧光笔
    ERASE_TEXT(2),//擦除文字
    ERASE_PICTURE(3),//擦除图片
    ERASE_SHAPE(4),//擦除形状
    ;

    public int value;

    EraseDataType(int value) {
        this.value = value;
    }
}
