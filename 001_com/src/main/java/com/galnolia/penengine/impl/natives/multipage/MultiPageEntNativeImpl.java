package com.galnolia.penengine.impl.natives.multipage;

/**
 * 多页的JNI类
 */
public class MultiPageEntNativeImpl {

    /**
     * 创建多页的对象
     */
    public static native long createMultiPage();

    /**
     * 销毁多页对象
     *
     * @param native_ref 多页对象指针
     */
    public static native void deleteMultiPage(long native_ref);

    /**
     * 保存多页的文件格式
     *
     * @param multiPageNativeRef 多页对象指针
     * @param xmlPath            保存的路径
     */
    public static native boolean saveMultiPageEnt(long multiPageNativeRef, String xmlPath);

    /**
     * 加载ent的多页内容
     *
     * @param path 保存的路径
     */
    public static native long loadMultiPageEnt(String path, String parentDir);
}
