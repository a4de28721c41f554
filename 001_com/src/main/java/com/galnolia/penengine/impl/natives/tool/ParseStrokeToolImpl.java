package com.galnolia.penengine.impl.natives.tool;

import com.galnolia.penengine.sdk.operate.touch.TouchStroke;

/**
 * 笔迹转Data工具
 **/
public class ParseStrokeToolImpl {


    /**
     * 创建一个笔迹处理器
     *
     * @return 笔迹处理器指针
     */
    public static native long createEntParseTool();

    /**
     * 开始一次事务
     *
     * @param ptr    笔迹处理器指针
     * @param actPtr 事务名称
     */
    public static native void startAction(long ptr, String actPtr);

    /**
     * 添加笔迹至待处理队列
     *
     * @param ptr   笔迹处理器指针
     * @param stroke 笔迹
     * @return 是否添加成功
     */
    public static native boolean parseStrokeToEnt(long ptr, TouchStroke stroke);

    /**
     * 添加笔迹组至待处理队列
     *
     * @param ptr         笔迹处理器指针
     * @param strokes 笔迹组
     * @return 是否添加成功
     */
    public static native boolean parseStrokeToEntArray(long ptr, TouchStroke[] strokes);

    /**
     * 结束一次事务
     *
     * @param ptr 笔迹处理器指针
     */
    public static native void endAction(long ptr);


    /**
     * 删除当前笔迹处理器
     *
     * @param ptr 笔迹处理器指针文件
     */
    public static native void deleteEntParseTool(long ptr);



    /**
     * 获取图片文件路径
     *
     * @param ptr      笔迹处理器指针
     * @return 图片文件路径（string类型数组）
     */
    public static native String[] getPicturesPath(long ptr, String path);


    /**
     * 缩放转化文件坐标
     *
     * @param path      文件路径
     * @param scale     需要缩放的倍数
     */
    public static native boolean scaleEntPoints(String path, float scale);

}
