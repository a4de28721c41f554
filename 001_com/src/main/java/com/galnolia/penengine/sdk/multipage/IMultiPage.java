package com.galnolia.penengine.sdk.multipage;

import java.util.List;

/**
 * A multi-page document. Getters and setters cover document-level metadata; pages are reached
 * through getPage and insertPage.
 */
public interface IMultiPage {
    /**
     * 获取总页数
     *
     * @return 总页数
     */
    int getPageCount();

    /**
     * 获取标题
     *
     * @return 标题
     */
    String getTitle();

    /**
     * 获取作品创建时间
     *
     * @return 作品创建时间
     */
    long getCreateTime();

    /**
     * 获取文件版本
     *
     * @return 文件版本
     */
    int getVersion();

    /**
     * 获取最后修改时间
     *
     * @return 最后修改时间
     */
    long getLastModifyTime();

    /**
     * 获取封面id
     *
     * @return 封面id
     */
    short getPageCoverIndex();

    /**
     * 获取作品横竖屏
     *
     * @return 竖屏、横屏
     */
    short getPageOrientation();

    /**
     * 获取页面宽度
     *
     * @return 页面宽度
     */
    int getPageWidth();

    /**
     * 获取页面高度
     *
     * @return 页面高度
     */
    int getPageHeight();

    /**
     * 获取页面圆角半径
     *
     * @return 页面圆角半径
     */
    float getPageCornerRadius();

    /**
     * 获取文件列表 存放页面涉及的所有文件路径
     *
     * @return 文件列表
     */
    List<FileInfo> getFileInfoList();

    /**
     * 获取扩展字段
     *
     * @return 扩展字段
     */
    String getPageExtInfo();

    /**
     * 设置标题
     *
     * @param title 标题
     */
    void setTitle(String title);


    /**
     * 设置创建时间
     *
     * @param createTime 创建时间
     */
    void setCreateTime(long createTime);

    /**
     * 设置最后修改时间
     *
     * @param lastModifyTime 最后修改时间
     */
    void setLastModifyTime(long lastModifyTime);


    /**
     * 设置页面封面id
     *
     * @param coverIndex 页面封面
     */
    void setPageCoverIndex(short coverIndex);

    /**
     * 设置作品横竖屏
     *
     * @param orientation 作品横竖屏
     */
    void setPageOrientation(short orientation);


    /**
     * 设置页面宽
     *
     * @param width 页面宽
     */
    void setPageWidth(int width);


    /**
     * 设置页面高
     *
     * @param height 页面高
     */
    void setPageHeight(int height);


    /**
     * 设置页面圆角半径
     *
     * @param cornerRadius 页面圆角半径
     */
    void setPageCornerRadius(float cornerRadius);


    /**
     * 设置文件列表
     *
     * @param fileInfoList 文件列表
     */
    void setFileInfoList(List<FileInfo> fileInfoList);


    /**
     * 设置扩展字段
     *
     * @param extInfo 扩展字段
     */
    void setPageExtInfo(String extInfo);


    /**
     *获取每页数据
     *@param insex 页面index
     */
    ISinglePage getPage(int insex);

    /**
     * 插入新页
     */
    ISinglePage insertPage(int insex);

    /**
     * 生成多页文件
     * @param path 多页文件路径
     */
    boolean saveMultiPageEnt(String path);

    /**
     * Frees the underlying document; the object should not be used after this call.
     */
    void release();
}
