/*
 * Holds a directory path, a file name relative to it and a deprecated display name. Instances are
 * cloneable and serializable, and clone copies field by field.
 */
package com.galnolia.common.bean;

import java.io.File;
import java.io.Serializable;

/**
 * SDCard 路径等对象
 *
 */
public class ConfigBean implements Cloneable, Serializable {
    private String filePath;
    private String fileName;
    /**
     * showName没有意义，若显示，可以使用 new File(filePath, fileName).getName()
     */
    private String showName;

    /**
     * @param path fileName所在的文件路径
     * @param fileName 文件相对名称
     */
    public ConfigBean(String path, String fileName, String showName) {
        this.filePath = path;
        this.fileName = fileName;
        this.showName = showName;
    }

    public ConfigBean() {
    }

    public ConfigBean(String path, String fileName) {
        // The display name defaults to the file name.
        this(path, fileName, fileName);
    }

    @Override
    public ConfigBean clone() {
        try {
            // Object.clone copies the three references. CloneNotSupportedException cannot occur
            // because the class is Cloneable, but the checked exception must still be handled.
            return (ConfigBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    @Deprecated
    public String getFullFilePath(){
        // Joins with File(parent, child); for example "/sdcard/a" and "b.conf" give
        // "/sdcard/a/b.conf". A null filePath yields the file name alone.
        return new File(filePath, fileName).getPath();
    }

    @Deprecated
    public String getShowName() {
        return showName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Deprecated
    public void setShowName(String showName) {
        this.showName = showName;
    }

    @Override
    public String toString() {
        return "ConfigBean{" +
                "filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", showName='" + showName + '\'' +
                '}';
    }
}
