package com.galnolia.penengine.sdk.pageent;

import java.util.List;

public interface IPageEntOperator {

    /**
     * 从具名配置文件路径中获取当前的多页对象
     *
     * @param filePath
     */
    void loadMultiPageFromFile(String filePath);

    /**
     * 插入一个InkInfo对象到指定位置
     *
     * @param pos      插入位置
     * @param drawView 要插入的InkEntInfo
     */
    void insertInkData(int pos, InkEntInfo drawView);

    /**
     * 增加InkEntInfo
     *
     * @param drawView 要添加的InkEntInfo
     */
    void addInkInfo(InkEntInfo drawView);

    /**
     * 修改指定位置的InkEntInfo
     *
     * @param pos         当前要修改的具体InkInfo的下标
     * @param newInkEntity 新的InkEntInfo
     */
    void modifyInkInfo(int pos, InkEntInfo newInkEntity);

    /**
     * 通过position查找InkEntity信息
     *
     * @param position InkEntity的顺序位置
     * @return InkEntity 根据Pos找到对应的InkEntInfo
     */
    InkEntInfo findInkInfo(int position);

    /**
     * 删除InkEnt信息
     *
     * @param pos 要删除的下标索引位置
     */
    void removeInkInfo(int pos);

    /**
     * 删除InkEnt信息
     *
     * @param pos 要删除的下标索引位置
     */
    void removeInkInfo(List<Integer> pos);


    /**
     * 交换两页的位置
     *
     * @param indexFrom 待交换的页面位置
     * @param indexTo   待交换的页面位置
     */
    void swapInkInfo(int indexFrom, int indexTo);


    /**
     * 获得所有InkEntity文件名数组
     *
     * @return FileName 所有InkEntity的FileName数组
     */
    String[] findAllInkInfoFileName();

    /**
     * 获得InkEntity的数量
     *
     * @return 保存的InkEntity的数量
     */
    int getPageCount();

    /**
     * 将IPageEntOperator对象持久化保存
     *
     * @param bigfilename 要保存的文件路径
     */
    void saveToFile(String bigfilename);

    /**
     * 释放多页对象
     */
    void release();

    /**
     * Name of the file of the first page.
     */
    String getHeadPageFileName();

    /**
     * Directory that holds the per-page files.
     */
    public String getPageFilesPath();
    public void setPageFilesPath(String path);
}
