/*
 * Holds the in-memory form of one document: header values, a list of file entries and a list of
 * pages. readPageEnt fills it, and savePageEnt reads it back field by field in the same order. The
 * getters return the live lists, so callers and the reader mutate shared state rather than copies.
 */
package com.galnolia.penengine.sdk.pageent.version3;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain mutable holder with public fields and accessors; it does no validation, so values are
 * checked only when read from or written to a file.
 */
public class PageEntInfo {
    // 格式版本号
    public int dataVersion;
    // 格式最新时间戳
    public long lastModifyTime;
    // 笔记名称
    public String title;
    // 笔记创建时间
    public long createTime;
    // 页面圆角
    public float pageFilletRadius;
    // 页面方向(横竖屏)
    public short pageOrientation;
    // 封面
    public short coverIndex;
    // 扩展字段
    public String extInfo;
    // 页面宽度 0
    public int width = 0;
    // 页面高度 0
    public int height = 0;
    // 文件列表 数量可为0
    public List<FileInfo> fileInfoList = new ArrayList<>();
    // 页列表 数量可为0
    public List<InkEnt> list = new ArrayList<>();

    public PageEntInfo() {
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public float getPageFilletRadius() {
        return pageFilletRadius;
    }

    public void setPageFilletRadius(float pageFilletRadius) {
        this.pageFilletRadius = pageFilletRadius;
    }

    public short getPageOrientation() {
        return pageOrientation;
    }

    public void setPageOrientation(short pageOrientation) {
        this.pageOrientation = pageOrientation;
    }

    public short getCoverIndex() {
        return coverIndex;
    }

    public void setCoverIndex(short coverIndex) {
        this.coverIndex = coverIndex;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the live list; readPageEnt clears and refills this same instance.
     */
    public List<FileInfo> getFileInfoList() {
        return fileInfoList;
    }

    /**
     * Replaces the list reference, so a later read fills the list given here.
     */
    public void setFileInfoList(List<FileInfo> fileInfoList) {
        this.fileInfoList = fileInfoList;
    }

    /**
     * Live page list, shared in the same way as the file list.
     */
    public List<InkEnt> getList() {
        return list;
    }

    public void setList(List<InkEnt> list) {
        this.list = list;
    }

    /**
     * Lists the header values and both lists; width and height are not included.
     */
    @Override
    public String toString() {
        return "PageEntInfo{" +
                "dataVersion=" + dataVersion +
                ", lastModifyTime=" + lastModifyTime +
                ", title='" + title + '\'' +
                ", createTime=" + createTime +
                ", pageFilletRadius=" + pageFilletRadius +
                ", pageOrientation=" + pageOrientation +
                ", coverIndex=" + coverIndex +
                ", extInfo='" + extInfo + '\'' +
                ", fileInfoList=" + fileInfoList +
                ", list=" + list +
                '}';
    }

    /**
     * One page record. Its data comes from dataBytes or from the file at dataCachePath, and a
     * non-empty dataCachePath takes priority when saving.
     */
    public static class InkEnt {
        // 页数据
        public byte[] dataBytes;
        // 页类型 PageType
        public PageType pageType;
        // 页宽度 0
        public short width;
        // 页高度 0
        public short height;
        // PDF文件ID
        public String pdfFileId;
        // 对应PDF文件页面 0
        public int pdfPageIndex;
        // 页数据所在缓存路径
        public String dataCachePath;
        // 背景色 0
        public int backgroundColor;
        // 背景索引
        public short bgTextureIndex;

        public InkEnt() {
        }

        /**
         * Page whose data is kept in memory; savePageEnt writes these bytes inline.
         */
        public InkEnt(byte[] dataBytes, PageType klassName) {
            this.dataBytes = dataBytes;
            this.pageType = klassName;
        }

        /**
         * Page whose data lives in a file; savePageEnt streams that file into the record and
         * patches its length afterwards.
         */
        public InkEnt(String cachePath, PageType klassName) {
            this.dataCachePath = cachePath;
            this.pageType = klassName;
        }

        public byte[] getDataBytes() {
            return dataBytes;
        }

        public void setDataBytes(byte[] dataBytes) {
            this.dataBytes = dataBytes;
        }

        public void setDataCachePath(String dataCachePath) {
            this.dataCachePath = dataCachePath;
        }

        public String getDataCachePath() {
            return dataCachePath;
        }
        public PageType getPageType() {
            return pageType;
        }

        public void setPageType(PageType pageType) {
            this.pageType = pageType;
        }

        public short getWidth() {
            return width;
        }

        public void setWidth(short width) {
            this.width = width;
        }

        public short getHeight() {
            return height;
        }

        public void setHeight(short height) {
            this.height = height;
        }

        public String getPdfFileId() {
            return pdfFileId;
        }

        public void setPdfFileId(String pdfFileId) {
            this.pdfFileId = pdfFileId;
        }

        public int getPdfPageIndex() {
            return pdfPageIndex;
        }

        public void setPdfPageIndex(int pdfPageIndex) {
            this.pdfPageIndex = pdfPageIndex;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public short getBgTextureIndex() {
            return bgTextureIndex;
        }

        public void setBgTextureIndex(short bgTextureIndex) {
            this.bgTextureIndex = bgTextureIndex;
        }

        /**
         * dataBytes prints as the array's identity, not its contents.
         */
        @Override
        public String toString() {
            return "InkEnt{" +
                    "dataBytes=" + dataBytes +
                    ", pageType=" + pageType +
                    ", PdfFileId='" + pdfFileId + '\'' +
                    ", pdfPageIndex=" + pdfPageIndex +
                    ", backgroundColor=" + backgroundColor +
                    ", bgTextureIndex=" + bgTextureIndex +
                    '}';
        }
    }

    /**
     * One entry of the file region. It is saved as two shorts and a length-prefixed UTF-8 path,
     * and an empty path is written with a length of 0.
     */
    public static class FileInfo {
        public short fileType;
        public short filtUse;
        public String filePath;

        public FileInfo() {

        }

        public short getFileType() {
            return fileType;
        }

        public void setFileType(short fileType) {
            this.fileType = fileType;
        }

        public short getFiltUse() {
            return filtUse;
        }

        public void setFiltUse(short filtUse) {
            this.filtUse = filtUse;
        }

        public String getFilePath() {
            return filePath;
        }

        /**
         * An empty or null path is saved with a length of 0 and read back as null.
         */
        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public String toString() {
            return "FileInfo{" +
                    "fileType=" + fileType +
                    ", filtUse=" + filtUse +
                    ", filePath='" + filePath + '\'' +
                    '}';
        }
    }

}
