/*
 * Wraps a native multi-page ink record. The constructor creates a native handle, each ink
 * operation forwards that handle and its arguments to PageEntOperatorNativeImpl, and release
 * deletes the handle. Every native-backed method first checks isValid, so with a zero handle,
 * whether creation returned 0 or release has already run, calls do nothing and queries return null
 * or 0. The page files path is kept only in this object and is never passed to native code here.
 */
package com.galnolia.penengine.sdk.local;

import com.galnolia.penengine.impl.natives.pageent.PageEntOperatorNativeImpl;
import com.galnolia.penengine.sdk.pageent.IPageEntOperator;
import com.galnolia.penengine.sdk.pageent.InkEntInfo;

import java.util.List;

public class LocalPageEntOperator implements IPageEntOperator {
    static {
        // Touches EngineInitializer so that its static initialization runs first.
        int loadFlag = EngineInitializer.DEFAULT_VALUE;
    }

    public String pageFilesPath;

    /**
     * Zero means there is no native object; the handle is set at construction and cleared by
     * release.
     */
    public long nativeHandle;

    public LocalPageEntOperator(String path) {
        pageFilesPath = path;
        // Created eagerly, so each instance owns one native object until release is called.
        nativeHandle = createPageInfo();
    }

    /**
     * 生成多页笔记操作对象
     *
     * @return 操作对象标识
     */
    public final long createPageInfo() {
        long handle = PageEntOperatorNativeImpl.createPageInfo();
        return handle;
    }

    /**
     * 添加笔数据
     *
     * @param info 笔数据及相关信息
     */
    @Override
    public void addInkInfo(InkEntInfo info) {
        if (!isValid()) return;
        PageEntOperatorNativeImpl.addInkInfo(nativeHandle, info);
    }

    /**
     * The single gate used by every native-backed method in this class.
     */
    public final boolean isValid() {
        return nativeHandle != 0;
    }

    /**
     * 查询所有子笔记文件
     *
     * @return 返回所有子笔记文件名称，失败返回NULL
     */
    @Override
    public String[] findAllInkInfoFileName() {
        if (!isValid()) {
            return null;
        }
        return PageEntOperatorNativeImpl.findAllInkInfoFileName(nativeHandle);
    }

    /**
     * 查询笔数据
     *
     * @param index 笔数据索引
     * @return 查询笔数据
     */
    @Override
    public InkEntInfo findInkInfo(int index) {
        if (!isValid()) {
            return null;
        }
        return PageEntOperatorNativeImpl.findInkInfo(nativeHandle, index);
    }

    /**
     * 查询首页文件名称
     *
     * @return 返回首页文件名称
     */
    @Override
    public String getHeadPageFileName() {
        // Returns null on every call, whether or not the handle is valid.
        return null;
    }

    /**
     * 获取笔数据数量
     *
     * @return 笔数据个数
     */
    @Override
    public int getPageCount() {
        if (!isValid()) {
            return 0;
        }
        // The page count is the number of ink entries held natively.
        int count = PageEntOperatorNativeImpl.getInkCount(nativeHandle);
        return count;
    }

    /**
     * 获得子文件父路径
     *
     * @return 返回子文件父路径
     */
    @Override
    public String getPageFilesPath() {
        // Returns the stored field only; changes made through setPageFilesPath never reach the
        // native object.
        return pageFilesPath;
    }

    /**
     * 多页笔记中插入笔数据
     *
     * @param index 索引值
     * @param info  笔数据信息
     */
    @Override
    public void insertInkData(int index, InkEntInfo info) {
        if (!isValid()) return;
        PageEntOperatorNativeImpl.insertInkInfo(nativeHandle,index, info);
    }

    /**
     * 分页加载笔记文件
     *
     * @param xmlPath 分页笔记文件路径
     */
    @Override
    public void loadMultiPageFromFile(String xmlPath) {
        if (!isValid()) return;
        PageEntOperatorNativeImpl.loadMultiPageFromFile(nativeHandle, xmlPath);
    }

    /**
     * 修改笔数据
     *
     * @param index 笔数据索引
     * @param info  笔数据
     */
    @Override
    public void modifyInkInfo(int index, InkEntInfo info) {
        if (!isValid()) return;
        PageEntOperatorNativeImpl.modifyInkInfo(nativeHandle, index, info);
    }

    /**
     * 释放多页笔记
     */
    @Override
    public void release() {
        if (!isValid()) return;
        // The handle is reset to 0 afterwards, so isValid() turns false and later calls skip
        // native code.
        PageEntOperatorNativeImpl.deletePageInfo(nativeHandle);
        nativeHandle = 0;
    }

    /**
     * 移除笔数据
     *
     * @param index 笔数据索引
     */
    @Override
    public void removeInkInfo(int index) {
        if (!isValid()) return;
        PageEntOperatorNativeImpl.removeInkInfo(nativeHandle, index);
    }

    /**
     * 保存笔记文件到位置路径
     *
     * @param path 笔记文件保存路径
     */
    @Override
    public void saveToFile(String path) {
        if (!isValid()) return;
        PageEntOperatorNativeImpl.saveToFile(nativeHandle, path);
    }

    /**
     * 设置子文件父路径
     *
     * @param path 设置子文件父路径
     */
    @Override
    public void setPageFilesPath(String path) {
        pageFilesPath = path;
    }

    /**
     * 交换笔数据
     *
     * @param firstIndex  第一个笔数据索引
     * @param secondIndex 第二个笔数据索引
     */
    @Override
    public void swapInkInfo(int firstIndex, int secondIndex) {
        if (!isValid()) return;
        PageEntOperatorNativeImpl.swapInkInfo(nativeHandle, firstIndex, secondIndex);
    }

    @Override
    public void removeInkInfo(List<Integer> indexList) {
        // A null or empty list is ignored, just as a zero handle is.
        if (!isValid() || indexList == null || indexList.size() == 0) return;
        // A single index goes through the single-item call. Longer lists are copied in order into
        // an int array, so [4, 1] becomes {4, 1}, and sent in one native call. A null element
        // throws NullPointerException when it is unboxed.
        if (indexList.size() == 1) {
            PageEntOperatorNativeImpl.removeInkInfo(nativeHandle, indexList.get(0));
        } else {
            int[] inkIndex = new int[indexList.size()];
            for (int i = 0; i < indexList.size(); i++) {
                inkIndex[i] = indexList.get(i);
            }
           PageEntOperatorNativeImpl.removeInkInfos(nativeHandle, inkIndex);
        }
    }
}
