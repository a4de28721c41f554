/*
 * Describes one dictionary file for the analyzer: its name, file name, folder, format, element
 * type, split pattern and MD5 digest, plus two local settings for where the file lives and whether
 * it is cached. The Builder fills defaults, insists on a name, and is the only shown code that
 * sets the location type and cache flag. DmpSdkDictManager builds configs for the dictionaries it
 * writes, may repoint their folder to its provider folder, and joins folder and file name into a
 * path. equals and hashCode compare the seven serialized fields and leave out the location type
 * and cache flag.
 */
package com.oplus.dmp.sdk.common.dict;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.oplus.dmp.sdk.common.exception.IllegalArgumentException;
import com.oplus.dmp.sdk.common.utils.StringUtils;

import java.io.File;
import java.util.Objects;

/**
 * 词典配置类
 *
 **/

@Keep
public class DictConfig {

    /**
     * 词典名称
     */
    @SerializedName("DictName")
    private String mDictName;
    /**
     * 词典文件名
     */
    @SerializedName("DictFileName")
    private String mDictFileName;
    /**
     * 词典文件所在文件夹路径
     */
    @SerializedName("DictFileFolderPath")
    private String mDictFileFolderPath;
    /**
     * 词典的类型
     */
    @SerializedName("DictType")
    private DictType mDictType;
    /**
     * 文件的分割符
     */
    @SerializedName("SplitRegex")
    private String mSplitRegex;
    /**
     * 字典内容的类型，目前只有String型
     */
    @SerializedName("ElemType")
    private ElemType mElemType = ElemType.STRING;
    /**
     * 文件摘要，md5
     */
    @SerializedName("Md5")
    private String mDigest;
    /**
     * 文件位置类型
     */
    @Expose(serialize = false, deserialize = false)
    private FileLocationType mFileLocationType = FileLocationType.SYSTEM_FILE;
    /**
     * 是否进行cache
     */
    @Expose(serialize = false, deserialize = false)
    private boolean mIsCache = true;


    /**
     * Leaves every field at its initializer: name, file, folder, type, split pattern and digest
     * null, element type STRING, location SYSTEM_FILE and cache on. Gson can then fill the fields
     * from JSON keys such as "DictName".
     */
    public DictConfig() {

    }

    /**
     * Stores elemType as given, so a null here replaces the STRING default; folder and split
     * pattern stay null.
     */
    public DictConfig(String dictName, String dictFileName, DictType dictType, ElemType elemType, String digest) {
        this.mDictFileName = dictFileName;
        this.mDictType = dictType;
        this.mElemType = elemType;
        this.mDigest = digest;
        this.mDictName = dictName;
    }

    /**
     * Keeps the STRING element type default, unlike the five-argument constructor.
     */
    public DictConfig(String dictName, String dictFileName, DictType dictType, String digest) {
        this.mDictName = dictName;
        this.mDictFileName = dictFileName;
        this.mDictType = dictType;
        this.mDigest = digest;
    }

    /**
     * @param folder path
     */
    public void setDictFileFolderPath(String folder) {
        // Stored as given; getFullFilePath adds a separator when the folder does not already end
        // with one.
        this.mDictFileFolderPath = folder;
    }

    /**
     * @param fileName file name
     */
    public void setDictFileName(String fileName) {
        this.mDictFileName = fileName;
    }

    /**
     * @param name dict name
     */
    public void setDictName(String name) {
        this.mDictName = name;
    }

    /**
     * @param type dict type
     */
    public void setDictType(DictType type) {
        this.mDictType = type;
    }

    /**
     * @param digest file digest
     */
    public void setDigest(String digest) {
        this.mDigest = digest;
    }

    /**
     * @param elemType element type
     */
    public void setElemType(ElemType elemType) {
        this.mElemType = elemType;
    }

    /**
     * @param splitRegex split regex
     */
    public void setSplitRegex(String splitRegex) {
        this.mSplitRegex = splitRegex;
    }

    /**
     * 词典类型
     */
    public enum DictType {
        /**
         * Gson writes and reads this constant as "PlaintextKv" rather than its Java name.
         */
        @SerializedName("PlaintextKv")
        PLAINTEXT_KV,
        @SerializedName("PlaintextHashSet")
        PLAINTEXT_HASH_SET
    }

    /**
     * 词典内容类型
     */
    public enum ElemType {
        @SerializedName("string")
        STRING
    }

    /**
     * 文件位置类型
     */
    public enum FileLocationType {
        ASSETS,
        SYSTEM_FILE
    }

    public String getDictFileFolderPath() {
        return mDictFileFolderPath;
    }

    public String getDictFileName() {
        return mDictFileName;
    }

    public String getDictName() {
        return mDictName;
    }

    public DictType getDictType() {
        return mDictType;
    }

    public String getDigest() {
        return mDigest;
    }

    public ElemType getElemType() {
        return mElemType;
    }

    public FileLocationType getFileLocationType() {
        return mFileLocationType;
    }

    /**
     * 获取到词典的完整路径
     *
     * @return 返回完整路径
     */
    public String getFullFilePath() {
        // Null or empty parts become "" and are written back to the fields, so this getter can
        // change the object: a null folder reads as "" afterwards.
        if (StringUtils.isEmpty(mDictFileFolderPath)) {
            mDictFileFolderPath = "";
        }
        if (StringUtils.isEmpty(mDictFileName)) {
            mDictFileName = "";
        }
        // Fails only when both parts are empty, with code 8 of the SDK exception; a single empty
        // part is allowed.
        if (StringUtils.isEmpty(mDictFileFolderPath) && StringUtils.isEmpty(mDictFileName)) {
            throw new IllegalArgumentException("file path is empty", 8);
        }
        // Example: folder "/data/dicts/" and name "city.txt" give "/data/dicts/city.txt" with no
        // doubled slash. Folder "/data/dicts" goes to the next line and gets the separator added.
        // An empty folder gives a path that starts with the separator, e.g. "/city.txt".
        if (mDictFileFolderPath.endsWith("/") || mDictFileFolderPath.endsWith(File.separator)) {
            return mDictFileFolderPath + mDictFileName;
        }
        return mDictFileFolderPath + File.separator + mDictFileName;
    }

    public String getSplitRegex() {
        return mSplitRegex;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so the location type and cache flag
        // affect neither.
        return Objects.hash(mDictName, mDictFileName, mDictFileFolderPath, mDictType, mSplitRegex, mElemType, mDigest);
    }

    public boolean isCache() {
        return mIsCache;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DictConfig that = (DictConfig) obj;
        // Compares enums by identity and the other fields with Objects.equals, so two null values
        // count as equal.
        return Objects.equals(mDictName, that.mDictName) && Objects.equals(mDictFileName, that.mDictFileName)
                && Objects.equals(mDictFileFolderPath, that.mDictFileFolderPath)
                && Objects.equals(mSplitRegex, that.mSplitRegex) && mDictType == that.mDictType
                && mElemType == that.mElemType && Objects.equals(mDigest, that.mDigest);
    }

    @Override
    @NonNull
    public String toString() {
        // Serializes with a fresh default Gson, so the keys use the @SerializedName names, e.g.
        // {"DictName":"city",...}.
        return new Gson().toJson(this);
    }

    /**
     * DictConfig 构造器
     */
    public static class Builder {
        private String mDictName;
        private String mDictFileName;
        private String mDictFileFolderPath;
        /**
         * A built config gets PLAINTEXT_HASH_SET when no type is set, while the no-argument
         * DictConfig constructor leaves the type null.
         */
        private DictType mDictType = DictType.PLAINTEXT_HASH_SET;
        private String mSplitRegex;
        private ElemType mElemType = ElemType.STRING;
        /**
         * Copied into the config's digest field by build.
         */
        private String mMd5;
        private FileLocationType mFileLocationType = FileLocationType.SYSTEM_FILE;
        private boolean mIsCache = true;

        /**
         * @param cache 是否进行缓存
         * @return Builder
         */
        public Builder setCache(boolean cache) {
            this.mIsCache = cache;
            return this;
        }

        /**
         * @param dictFileFolderPath 文件地址
         * @return Builder
         */
        public Builder setDictFileFolderPath(String dictFileFolderPath) {
            this.mDictFileFolderPath = dictFileFolderPath;
            return this;
        }

        /**
         * @param dictFileName 文件名
         * @return Builder
         */
        public Builder setDictFileName(String dictFileName) {
            this.mDictFileName = dictFileName;
            return this;
        }

        /**
         * @param dictName 词典名
         * @return Builder
         */
        public Builder setDictName(String dictName) {
            this.mDictName = dictName;
            return this;
        }

        /**
         * @param dictType 字典类型
         * @return Builder
         */
        public Builder setDictType(DictType dictType) {
            this.mDictType = dictType;
            return this;
        }

        /**
         * @param elemType 字典内容类型
         * @return Builder
         */
        public Builder setElemType(ElemType elemType) {
            this.mElemType = elemType;
            return this;
        }

        /**
         * @param fileLocationType 类型枚举
         * @return 支持链式配置，方便调用
         */
        public Builder setFileLocationType(FileLocationType fileLocationType) {
            this.mFileLocationType = fileLocationType;
            return this;
        }

        /**
         * @param md5 文件摘要
         * @return Builder
         */
        public Builder setMd5(String md5) {
            this.mMd5 = md5;
            return this;
        }

        /**
         * @param splitRegex 分隔符
         * @return Builder
         */
        public Builder setSplitRegex(String splitRegex) {
            this.mSplitRegex = splitRegex;
            return this;
        }

        /**
         * 构建词典配置
         *
         * @return 词典配置
         * @throws IllegalArgumentException 词典名为空时抛出
         */
        public DictConfig build() {

            // Rejects a null or empty name with code 7 before anything is created. No other field
            // is checked, so a config can be built without a file name or folder.
            if (StringUtils.isEmpty(mDictName)) {
                throw new IllegalArgumentException("mDictName is null", 7);
            }
            // Each call creates a new config from the builder's current values, so one builder can
            // produce several configs.
            final DictConfig config = new DictConfig();
            config.mDictName = this.mDictName;
            config.mDictFileName = this.mDictFileName;
            config.mDictFileFolderPath = this.mDictFileFolderPath;
            config.mDictType = this.mDictType;
            config.mSplitRegex = this.mSplitRegex;
            config.mElemType = this.mElemType;
            config.mDigest = this.mMd5;
            config.mFileLocationType = this.mFileLocationType;
            config.mIsCache = this.mIsCache;

            return config;
        }
    }
}
