/*
 * Carries one file's sync task between processes as a Parcelable: module, local and cache paths
 * and URIs, size, server file id, MD5, space id, priority, and the result with its HTTP and
 * service codes. CREATOR rebuilds instances through the Parcel constructor, which reads fields in
 * exactly the order writeToParcel writes them. Only fourteen fields cross the parcel. The
 * sub-error code, ssoid, group id, force flag and scene type live only in the local object and are
 * filled in through setters.
 */
package com.heytap.cloud.sdk.stream;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/************************************************************************
 * Description :同步文件对象
 ************************************************************************/

public class StreamSyncFileParams implements Parcelable {
    /**
     * URI form of the cache location, parcelled through Uri's own Parcelable support next to the
     * string path.
     */
    private Uri mCacheUri;

    private String mCachePath;

    private String mExtraInfo;

    private String mFileId;

    private String mFileMD5;

    private String mFilePath;

    private Uri mFileUri;

    private String mModuleName;

    private int mPriority;

    private int mResult;

    private String mSpaceId;

    private long mSize;

    /**
     * HTTP status and service code of a transfer; both stay 0 when the twelve-argument constructor
     * is used.
     */
    private int mhttpCode;

    private int mServiceCode;

    /**
     * Not part of the parcel layout, so any instance rebuilt by CREATOR reads 0 here.
     */
    private int mSubErrorCode;

    /**
     * ssoid, groupid and force are also local-only: after unparcelling they are null, null and 0.
     */
    private String ssoid;
    private String groupid;
    private int force;

    /**
     * Full constructor, including the HTTP and service codes reported for a finished transfer.
     */
    public StreamSyncFileParams(String moduleName, String filePath, String cachePath, long size, String fileId,
        int priority, int result, String fileMd5, String extraInfo, String spaceId, Uri fileUri, Uri cacheUri,
        int httpCode, int serviceCode) {
        mModuleName = moduleName;
        mFilePath = filePath;
        mCachePath = cachePath;
        mSize = size;
        mFileId = fileId;
        mPriority = priority;
        mResult = result;
        mFileMD5 = fileMd5;
        this.mExtraInfo = extraInfo;
        this.mSpaceId = spaceId;
        this.mFileUri = fileUri;
        this.mCacheUri = cacheUri;
        this.mhttpCode = httpCode;
        this.mServiceCode = serviceCode;
    }

    /**
     * Same as the full constructor but without the two codes, which keep their default of 0.
     */
    public StreamSyncFileParams(String moduleName, String filePath, String cachePath, long size, String fileId,
        int priority, int result, String fileMd5, String extraInfo, String spaceId, Uri fileUri, Uri cacheUri) {
        mModuleName = moduleName;
        mFilePath = filePath;
        mCachePath = cachePath;
        mSize = size;
        mFileId = fileId;
        mPriority = priority;
        mResult = result;
        mFileMD5 = fileMd5;
        this.mExtraInfo = extraInfo;
        this.mSpaceId = spaceId;
        this.mFileUri = fileUri;
        this.mCacheUri = cacheUri;

    }

    //序列化
    public static final Creator<StreamSyncFileParams> CREATOR = new Creator<StreamSyncFileParams>() {
        @Override
        public StreamSyncFileParams createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so the read order is defined in one place only.
            return new StreamSyncFileParams(source);
        }

        @Override
        public StreamSyncFileParams[] newArray(int size) {
            return new StreamSyncFileParams[size];
        }
    };

    //反序列化
    public StreamSyncFileParams(Parcel source) {
        // Reads must mirror writeToParcel field for field and type for type. Swapping the
        // mExtraInfo and mFileMD5 reads, for example, would put each string into the other's
        // field, and a readInt in place of readLong would shift every later field.
        mModuleName = source.readString();
        mFilePath = source.readString();
        mCachePath = source.readString();
        mSize = source.readLong();
        mFileId = source.readString();
        mPriority = source.readInt();
        mResult = source.readInt();
        this.mExtraInfo = source.readString();
        mFileMD5 = source.readString();
        this.mSpaceId = source.readString();
        // Uri's class loader is passed explicitly; a null Uri written by writeParcelable reads
        // back as null.
        this.mFileUri = source.readParcelable(Uri.class.getClassLoader());
        this.mCacheUri = source.readParcelable(Uri.class.getClassLoader());
        this.mhttpCode = source.readInt();
        this.mServiceCode = source.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getCachePath() {
        return mCachePath;
    }

    public Uri getCacheUri() {
        return mCacheUri;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public String getFileId() {
        return mFileId;
    }

    public String getFileMD5() {
        return mFileMD5;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public Uri getFileUri() {
        return mFileUri;
    }
    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }
    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }


    public String getModuleName() {
        return mModuleName;
    }

    /**
     * 获取任务的优先级
     */
    public int getPriority() {
        return mPriority;
    }

    public int getResult() {
        return mResult;
    }

    public String getSpaceId() {
        return mSpaceId;
    }

    public long getSize() {
        return mSize;
    }


    public int gethttpCode() {
        return mhttpCode;
    }

    //获取serviceCode
    public int getServiceCode() {
        return mServiceCode;
    }

    public void setCachePath(String mCachePath) {
        this.mCachePath = mCachePath;
    }

    public void setCacheUri(Uri mCacheUri) {
        this.mCacheUri = mCacheUri;
    }

    public void setExtraInfo(String extraInfo) {
        this.mExtraInfo = extraInfo;
    }

    public void setFileId(String mFileId) {
        this.mFileId = mFileId;
    }

    public void setFileMD5(String mFileMD5) {
        this.mFileMD5 = mFileMD5;
    }

    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public void setFileUri(Uri mFileUri) {
        this.mFileUri = mFileUri;
    }

    public void setModuleName(String mModuleName) {
        this.mModuleName = mModuleName;
    }

    /**
     * 设置任务的优先级
     */
    public void setPriority(int mPriority) {
        this.mPriority = mPriority;
    }

    public void setResult(int mResult) {
        this.mResult = mResult;
    }

    public void setSpaceId(String mSpaceId) {
        this.mSpaceId = mSpaceId;
    }

    public void setSize(long mSize) {
        this.mSize = mSize;
    }


    public void sethttpCode(int httpCode) {
        this.mhttpCode = httpCode;
    }

    /**
     * 设置serviceCode
     * @param serviceCode 错误码
     */
    public void setServiceCode(int serviceCode) {
        this.mServiceCode = serviceCode;
    }

    public void setSubErrorCode(int subErrorCode) {
        this.mSubErrorCode = subErrorCode;
    }
    public String getSsoid() {
        return ssoid;
    }

    public void setSsoid(String ssoid) {
        this.ssoid = ssoid;
    }

    public int getSubErrorCode() {
        return mSubErrorCode;
    }

    /**
     * Starts as "" and is neither parcelled nor set by any constructor, so instances from CREATOR
     * also hold "".
     */
    private String sceneType = "";
    public String getSceneType() {
        // setSceneType accepts null, so the getter maps null back to "" and callers never get null
        // from it.
        return sceneType == null ? "" : sceneType;
    }

    public void setSceneType(String scene) {
        sceneType = scene;
    }

    @Override
    public String toString() {
        // Lists the parcelled scalar fields for logging; the space id, both URIs and the
        // local-only fields are left out.
        return new StringBuffer().append("moduleName:").append(mModuleName).append(" mFilePath:").append(mFilePath)
            .append(" mCachePath:")
            .append(mCachePath).append(" mSize:").append(mSize).append(" mFileId:").append(mFileId).append(" mPriority:")
            .append(mPriority).append(" mResult:").append(mResult).append(" mFileMD5:").append(mFileMD5)
            .append(" mExtraInfo:")
            .append(mExtraInfo).append(" mhttpCode:").append(mhttpCode).append(" mServiceCode:").append(mServiceCode)
            .toString();
    }

    //序列化具体实现
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format shared with the Parcel constructor, so a field added
        // here must be read at the same position there.
        dest.writeString(mModuleName);
        dest.writeString(mFilePath);
        dest.writeString(mCachePath);
        dest.writeLong(mSize);
        dest.writeString(mFileId);
        dest.writeInt(mPriority);
        dest.writeInt(mResult);
        dest.writeString(this.mExtraInfo);
        dest.writeString(mFileMD5);
        dest.writeString(mSpaceId);
        // flags is forwarded so each Uri is written with the same flags as the outer object.
        dest.writeParcelable(this.mFileUri, flags);
        dest.writeParcelable(this.mCacheUri, flags);
        dest.writeInt(mhttpCode);
        dest.writeInt(mServiceCode);
    }
}
