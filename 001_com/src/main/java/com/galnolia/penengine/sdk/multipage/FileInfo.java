/*
 * Holds one file's path, type and use as public fields, each with a getter and setter that only
 * read or assign, with no checks or conversion.
 */
package com.galnolia.penengine.sdk.multipage;

public class FileInfo {

    public static native void initID();

    public String filePath;
    public short fileType;

    public String getFilePath() {
        return filePath;
    }

    public short getFileType() {
        return fileType;
    }

    public short getFileUse() {
        return fileUse;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(short fileType) {
        this.fileType = fileType;
    }

    public void setFileUse(short fileUse) {
        this.fileUse = fileUse;
    }

    public short fileUse;


}
