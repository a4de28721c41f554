/*
 * Describes one upload or download transfer as a Room row in the CloudIOFile table, and lets that
 * row cross process boundaries as a Parcelable. The static factories choose the direction and fill
 * the identifying fields through the constructors, whose setters mostly turn null strings into
 * empty ones. Later stages fill status, error, URL, size and slice fields through the remaining
 * setters. getKey builds a string identity from the fields that name the transfer, and set copies
 * every persisted column from another instance. writeToParcel, readFromParcel and the Parcel
 * constructor must all keep one shared field order.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOStatus;
import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;

/**
 * Each non-ignored field maps to the column named in its ColumnInfo. The two Ignore fields live
 * only in memory: they are neither parceled nor copied by set.
 */
@Entity(tableName = "CloudIOFile")
public class CloudIOFile implements Parcelable {

    /**
     * In-memory hint that stays false until setSmallFile is called. An instance rebuilt from a
     * Parcel or filled by set does not carry it.
     */
    @Ignore
    private boolean isSmallFile;
    /**
     * Held in memory only, like isSmallFile, so it reads 0 on an instance built from a Parcel.
     */
    @Ignore
    private int sliceSize;
    /**
     * set copies this field, but the parcel layout leaves it out, so an instance rebuilt from a
     * Parcel has updateTime 0.
     */
    @ColumnInfo(defaultValue = "0", name = "update_time")
    private long updateTime;
    @ColumnInfo(defaultValue = "", name = "record_id")
    private String recordId = "";
    @ColumnInfo(defaultValue = "", name = "module")
    private String module = "";
    @ColumnInfo(defaultValue = "", name = "zone")
    private String zone = "";
    /**
     * Holds the int value of a CloudIOType, and a no-arg instance starts as an upload. getKey
     * picks its layout by comparing this value with the UPLOAD value.
     */
    @ColumnInfo(name = "type")
    private int type = CloudIOType.UPLOAD.getType();
    @ColumnInfo(defaultValue = "", name = "file_uri")
    private String fileUri = "";
    @ColumnInfo(defaultValue = "", name = "cloud_id")
    private String cloudId = "";
    @ColumnInfo(defaultValue = "", name = "file_path")
    private String filePath = "";
    @ColumnInfo(defaultValue = "", name = "share_info")
    private String shareInfo = "";
    @ColumnInfo(defaultValue = "", name = "cache_uri")
    private String cacheUri = "";
    @ColumnInfo(defaultValue = "", name = "thumb_info")
    private String cloudThumbInfo = "";
    /**
     * Stored as given; nothing in this class orders entries by it.
     */
    @ColumnInfo(defaultValue = "0", name = "priority")
    private int priority = 0;
    @ColumnInfo(defaultValue = "", name = "extra")
    private String extra = "";
    @ColumnInfo(defaultValue = "", name = "server_extra")
    private String serverExtra = "";
    @ColumnInfo(defaultValue = "", name = "check_payload")
    private String checkPayload = "";
    @ColumnInfo(defaultValue = "0", name = "limit_type")
    private int limitType = 0;
    /**
     * With autoGenerate, Room treats 0 as unset on insert and assigns the next row id, so a new
     * instance keeps 0 until it is stored.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private long id = 0;
    @ColumnInfo(name = "file_size")
    private long fileSize = 0;
    /**
     * A new instance starts in the INIT status; later status values are written through setStatus.
     */
    @ColumnInfo(name = "status")
    private int status = CloudIOStatus.INIT.getStatus();
    @ColumnInfo(defaultValue = "", name = "slice_rule_id")
    private String sliceRuleId = "";
    @ColumnInfo(defaultValue = "", name = "space_id")
    private String spaceId = "";
    @ColumnInfo(defaultValue = "", name = "io_url")
    private String ioUrl = "";
    @ColumnInfo(defaultValue = "", name = "complete_url")
    private String completeUrl = "";
    @ColumnInfo(name = "error_code")
    private int errorCode = 0;
    @ColumnInfo(name = "sub_error_code")
    private int subErrorCode = 0;
    @ColumnInfo(defaultValue = "", name = "error_msg")
    private String errorMsg = "";
    @ColumnInfo(defaultValue = "0", name = "ignore_space_logic")
    private int ignoreSpaceLogic = 0;
    @ColumnInfo(defaultValue = "0", name = "sub_download_type")
    private int subDownloadType = CloudDownloadSubType.CLOUD_ID.getType();
    @ColumnInfo(defaultValue = "0", name = "download_support_range")
    private int isSupportRange = CloudUrlRangeType.NOT.getType();
    /**
     * Unlike most string fields, md5, serverMd5 and userRoute have no initializer, so they are
     * null on a no-arg instance until a setter or the parcel fills them. getKey would then print
     * md5 as the text null.
     */
    @ColumnInfo(defaultValue = "", name = "md5")
    private String md5;
    @ColumnInfo(defaultValue = "", name = "server_md5")
    private String serverMd5;

    @ColumnInfo(defaultValue = "", name = "user_route")
    private String userRoute;

    /**
     * Leaves every field at its initializer: an upload-type, INIT-status row with id 0 and empty
     * strings, except md5, serverMd5 and userRoute, which are null.
     */
    public CloudIOFile() {
    }

    /**
     * Builds a download entry with fileUri and shareInfo empty. recordId, cloudId and filePath
     * pass through null-to-empty setters, and md5 passes through setMd5.
     */
    public static CloudIOFile createDownloadFile(String recordId, String module, String zone, String md5, String cloudId, String filePath) {
        return new CloudIOFile(recordId, module, zone, CloudIOType.DOWNLOAD, md5, cloudId, filePath);
    }

    /**
     * Same as createDownloadFile, but overwrites the empty shareInfo the constructor set; a null
     * shareInfo still ends up empty.
     */
    public static CloudIOFile createDownloadShareFile(String recordId, String module, String zone, String md5, String cloudId, String filePath, String shareInfo) {
        CloudIOFile cloudIOFile = new CloudIOFile(recordId, module, zone, CloudIOType.DOWNLOAD, md5, cloudId, filePath);
        cloudIOFile.setShareInfo(shareInfo);
        return cloudIOFile;
    }

    /**
     * Sets share and thumbnail info in turn. cloudThumbInfo is stored as given, null included,
     * because its setter does no null check.
     */
    public static CloudIOFile createDownloadShareThumbFile(String recordId, String module, String zone, String md5, String cloudId, String filePath, String shareInfo, String cloudThumbInfo) {
        CloudIOFile cloudIOFile = new CloudIOFile(recordId, module, zone, CloudIOType.DOWNLOAD, md5, cloudId, filePath);
        cloudIOFile.setShareInfo(shareInfo);
        cloudIOFile.setCloudThumbInfo(cloudThumbInfo);
        return cloudIOFile;
    }

    /**
     * A thumbnail download without share info. shareInfo stays empty, so getKey tells it apart
     * from the full download only by cloudThumbInfo.
     */
    public static CloudIOFile createDownloadThumbFile(String recordId, String module, String zone, String md5, String cloudId, String filePath, String cloudThumbInfo) {
        CloudIOFile cloudIOFile = new CloudIOFile(recordId, module, zone, CloudIOType.DOWNLOAD, md5, cloudId, filePath);
        cloudIOFile.setCloudThumbInfo(cloudThumbInfo);
        return cloudIOFile;
    }

    /**
     * An upload is identified by its source fileUri, so recordId, cloudId and filePath start empty
     * and shareInfo keeps its empty initializer.
     */
    public static CloudIOFile createUploadFile(String module, String zone, String fileUri, String md5) {
        return new CloudIOFile(module, zone, CloudIOType.UPLOAD, fileUri, md5);
    }

    /**
     * Like createUploadFile, but the share info becomes part of the upload key built by getKey.
     */
    public static CloudIOFile createUploadShareFile(String module, String zone, String fileUri, String md5, String shareInfo) {
        CloudIOFile cloudIOFile = new CloudIOFile(module, zone, CloudIOType.UPLOAD, fileUri, md5);
        cloudIOFile.setShareInfo(shareInfo);
        return cloudIOFile;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCacheUri() {
        return this.cacheUri;
    }

    public String getCheckPayload() {
        return this.checkPayload;
    }

    public String getCloudId() {
        return this.cloudId;
    }

    public String getCloudThumbInfo() {
        return this.cloudThumbInfo;
    }

    public String getCompleteUrl() {
        return this.completeUrl;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public String getFileUri() {
        return this.fileUri;
    }

    public long getId() {
        return this.id;
    }

    public int getIgnoreSpaceLogic() {
        return this.ignoreSpaceLogic;
    }

    public String getIoUrl() {
        return this.ioUrl;
    }

    public int getIsSupportRange() {
        return this.isSupportRange;
    }

    /**
     * Joins fields with " | ": first module, zone, type and the data type's getType, then fileUri,
     * md5 and shareInfo for an upload, or filePath, md5, cloudId, cloudThumbInfo and shareInfo
     * otherwise. Example: an upload with module "note", zone "z", fileUri "u1", md5 "abc" and
     * empty shareInfo gives "note | z | T | D | u1 | abc | ", where T and D are the two type ints.
     * id, recordId and status are not part of the key, so entries differing only in those share
     * one key.
     */
    public String getKey(CloudDataType cloudDataType) {
        // A null cloudDataType throws NullPointerException here, and a null zone is appended as
        // the text null.
        String prefix = this.module + " | " + getZone() + " | " + getType() + " | " + cloudDataType.getType();
        // Only the UPLOAD value takes the source-side layout; any other type value falls through
        // to the download layout.
        if (getType() == CloudIOType.UPLOAD.getType()) {
            StringBuilder key = new StringBuilder(prefix).append(" | ");
            key.append(this.fileUri);
            key.append(" | ");
            key.append(this.md5);
            key.append(" | ");
            key.append(this.shareInfo);
            return key.toString();
        }
        // The download key includes cloudId and cloudThumbInfo, so entries with the same target
        // path but a different cloud id or thumbnail info get distinct keys.
        StringBuilder downloadKey = new StringBuilder(prefix).append(" | ");
        downloadKey.append(this.filePath);
        downloadKey.append(" | ");
        downloadKey.append(this.md5);
        downloadKey.append(" | ");
        downloadKey.append(this.cloudId);
        downloadKey.append(" | ");
        downloadKey.append(this.cloudThumbInfo);
        downloadKey.append(" | ");
        downloadKey.append(this.shareInfo);
        return downloadKey.toString();
    }

    public int getLimitType() {
        return this.limitType;
    }

    public String getMd5() {
        return this.md5;
    }

    public String getModule() {
        return this.module;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getRecordId() {
        return this.recordId;
    }

    public String getServerExtra() {
        return this.serverExtra;
    }

    public String getServerMd5() {
        return this.serverMd5;
    }

    public String getShareInfo() {
        return this.shareInfo;
    }

    public String getSliceRuleId() {
        return this.sliceRuleId;
    }

    public int getSliceSize() {
        return this.sliceSize;
    }

    public String getSpaceId() {
        return this.spaceId;
    }

    public int getStatus() {
        return this.status;
    }

    public int getSubDownloadType() {
        return this.subDownloadType;
    }

    public int getSubErrorCode() {
        return this.subErrorCode;
    }

    public int getType() {
        return this.type;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getUserRoute() {
        return this.userRoute;
    }

    public String getZone() {
        return this.zone;
    }

    public boolean isSmallFile() {
        return this.isSmallFile;
    }

    /**
     * Refills this instance in exactly the order writeToParcel wrote it. Values go straight into
     * the fields, bypassing the setters, so a null string that was written comes back null rather
     * than empty. updateTime, isSmallFile and sliceSize are not read and keep their current
     * values.
     */
    public void readFromParcel(Parcel parcel) {
        this.recordId = parcel.readString();
        this.module = parcel.readString();
        this.zone = parcel.readString();
        this.type = parcel.readInt();
        this.fileUri = parcel.readString();
        this.md5 = parcel.readString();
        this.cloudId = parcel.readString();
        this.filePath = parcel.readString();
        this.shareInfo = parcel.readString();
        this.cacheUri = parcel.readString();
        this.priority = parcel.readInt();
        this.extra = parcel.readString();
        this.serverExtra = parcel.readString();
        this.errorCode = parcel.readInt();
        this.subErrorCode = parcel.readInt();
        this.errorMsg = parcel.readString();
        this.checkPayload = parcel.readString();
        this.limitType = parcel.readInt();
        this.id = parcel.readLong();
        this.fileSize = parcel.readLong();
        this.status = parcel.readInt();
        this.sliceRuleId = parcel.readString();
        this.spaceId = parcel.readString();
        this.ioUrl = parcel.readString();
        this.completeUrl = parcel.readString();
        this.cloudThumbInfo = parcel.readString();
        this.ignoreSpaceLogic = parcel.readInt();
        this.serverMd5 = parcel.readString();
        this.subDownloadType = parcel.readInt();
        this.isSupportRange = parcel.readInt();
        this.userRoute = parcel.readString();
    }

    /**
     * Copies every persisted column, including updateTime, from the other entry through the
     * setters. A null source string therefore becomes empty here for the null-checking fields, but
     * stays null for fields such as zone or extra. isSmallFile and sliceSize are left unchanged,
     * and a null argument throws at the first getter.
     */
    public void set(CloudIOFile cloudIOFile) {
        setRecordId(cloudIOFile.getRecordId());
        setModule(cloudIOFile.getModule());
        setZone(cloudIOFile.getZone());
        setType(cloudIOFile.getType());
        setFileUri(cloudIOFile.getFileUri());
        setMd5(cloudIOFile.getMd5());
        setCloudId(cloudIOFile.getCloudId());
        setFilePath(cloudIOFile.getFilePath());
        setShareInfo(cloudIOFile.getShareInfo());
        setCacheUri(cloudIOFile.getCacheUri());
        setPriority(cloudIOFile.getPriority());
        setExtra(cloudIOFile.getExtra());
        setServerExtra(cloudIOFile.getServerExtra());
        setErrorCode(cloudIOFile.getErrorCode());
        setSubErrorCode(cloudIOFile.getSubErrorCode());
        setErrorMsg(cloudIOFile.getErrorMsg());
        setCheckPayload(cloudIOFile.getCheckPayload());
        setLimitType(cloudIOFile.getLimitType());
        // Copying id makes this instance address the same Room row as the source, so an update
        // through it overwrites that row.
        setId(cloudIOFile.getId());
        setFileSize(cloudIOFile.getFileSize());
        setStatus(cloudIOFile.getStatus());
        setSliceRuleId(cloudIOFile.getSliceRuleId());
        setSpaceId(cloudIOFile.getSpaceId());
        setIoUrl(cloudIOFile.getIoUrl());
        setCompleteUrl(cloudIOFile.getCompleteUrl());
        setCloudThumbInfo(cloudIOFile.getCloudThumbInfo());
        setUpdateTime(cloudIOFile.getUpdateTime());
        setIgnoreSpaceLogic(cloudIOFile.getIgnoreSpaceLogic());
        setServerMd5(cloudIOFile.getServerMd5());
        setSubDownloadType(cloudIOFile.getSubDownloadType());
        setIsSupportRange(cloudIOFile.getIsSupportRange());
        setUserRoute(cloudIOFile.getUserRoute());
    }

    /**
     * Maps null to empty, as most string setters here do, so these columns hold "" rather than
     * null when written through the setter.
     */
    public final void setCacheUri(String cacheUri) {
        if (cacheUri == null) {
            this.cacheUri = "";
        } else {
            this.cacheUri = cacheUri;
        }
    }

    /**
     * Stores the value as given, null included, unlike the null-checking setters.
     */
    public void setCheckPayload(String checkPayload) {
        this.checkPayload = checkPayload;
    }

    /**
     * Declared final because both constructors call it; a subclass override would otherwise run
     * before the subclass's own fields are initialised.
     */
    public final void setCloudId(String cloudId) {
        if (cloudId == null) {
            this.cloudId = "";
        } else {
            this.cloudId = cloudId;
        }
    }

    /**
     * No null check, so a null thumb info is kept and appears as null in a download key.
     */
    public void setCloudThumbInfo(String cloudThumbInfo) {
        this.cloudThumbInfo = cloudThumbInfo;
    }

    public void setCompleteUrl(String completeUrl) {
        if (completeUrl == null) {
            this.completeUrl = "";
        } else {
            this.completeUrl = completeUrl;
        }
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        if (errorMsg == null) {
            this.errorMsg = "";
        } else {
            this.errorMsg = errorMsg;
        }
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public final void setFilePath(String filePath) {
        if (filePath == null) {
            this.filePath = "";
        } else {
            this.filePath = filePath;
        }
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public final void setFileUri(String fileUri) {
        if (fileUri == null) {
            this.fileUri = "";
        } else {
            this.fileUri = fileUri;
        }
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIgnoreSpaceLogic(int ignoreSpaceLogic) {
        this.ignoreSpaceLogic = ignoreSpaceLogic;
    }

    public void setIoUrl(String ioUrl) {
        if (ioUrl == null) {
            this.ioUrl = "";
        } else {
            this.ioUrl = ioUrl;
        }
    }

    public void setIsSupportRange(int isSupportRange) {
        this.isSupportRange = isSupportRange;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    /**
     * Uses TextUtils.isEmpty, so both null and "" store "". Any non-empty value is kept unchanged,
     * with no format check.
     */
    public final void setMd5(String md5) {
        if (TextUtils.isEmpty(md5)) {
            this.md5 = "";
        } else {
            this.md5 = md5;
        }
    }

    public final void setModule(String module) {
        if (module == null) {
            this.module = "";
        } else {
            this.module = module;
        }
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRecordId(String recordId) {
        if (recordId == null) {
            this.recordId = "";
        } else {
            this.recordId = recordId;
        }
    }

    /**
     * Stored as given, null included, as with extra and serverMd5.
     */
    public void setServerExtra(String serverExtra) {
        this.serverExtra = serverExtra;
    }

    public void setServerMd5(String serverMd5) {
        this.serverMd5 = serverMd5;
    }

    public final void setShareInfo(String shareInfo) {
        if (shareInfo == null) {
            this.shareInfo = "";
        } else {
            this.shareInfo = shareInfo;
        }
    }

    public void setSliceRuleId(String sliceRuleId) {
        if (sliceRuleId == null) {
            this.sliceRuleId = "";
        } else {
            this.sliceRuleId = sliceRuleId;
        }
    }

    public void setSliceSize(int sliceSize) {
        this.sliceSize = sliceSize;
    }

    public void setSmallFile(boolean smallFile) {
        this.isSmallFile = smallFile;
    }

    public void setSpaceId(String spaceId) {
        if (spaceId == null) {
            this.spaceId = "";
        } else {
            this.spaceId = spaceId;
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubDownloadType(int subDownloadType) {
        this.subDownloadType = subDownloadType;
    }

    public void setSubErrorCode(int subErrorCode) {
        this.subErrorCode = subErrorCode;
    }

    /**
     * Accepts any int. Only the UPLOAD value selects the upload layout in getKey; every other
     * value is treated as a download.
     */
    public final void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * No null check, so userRoute can stay null in the row and the parcel.
     */
    public void setUserRoute(String userRoute) {
        this.userRoute = userRoute;
    }

    /**
     * Final and called from both constructors, yet it stores null as given, so a null zone prints
     * as null in getKey.
     */
    public final void setZone(String zone) {
        this.zone = zone;
    }

    /**
     * Writes 31 fields in the order readFromParcel and the Parcel constructor read them back.
     * Adding, removing or reordering one here needs the same edit in both readers, otherwise every
     * later field is read from the wrong position. updateTime, isSmallFile and sliceSize are not
     * written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.recordId);
        parcel.writeString(this.module);
        parcel.writeString(this.zone);
        parcel.writeInt(this.type);
        parcel.writeString(this.fileUri);
        parcel.writeString(this.md5);
        parcel.writeString(this.cloudId);
        parcel.writeString(this.filePath);
        parcel.writeString(this.shareInfo);
        parcel.writeString(this.cacheUri);
        parcel.writeInt(this.priority);
        parcel.writeString(this.extra);
        parcel.writeString(this.serverExtra);
        parcel.writeInt(this.errorCode);
        parcel.writeInt(this.subErrorCode);
        parcel.writeString(this.errorMsg);
        parcel.writeString(this.checkPayload);
        parcel.writeInt(this.limitType);
        parcel.writeLong(this.id);
        parcel.writeLong(this.fileSize);
        parcel.writeInt(this.status);
        parcel.writeString(this.sliceRuleId);
        parcel.writeString(this.spaceId);
        parcel.writeString(this.ioUrl);
        parcel.writeString(this.completeUrl);
        parcel.writeString(this.cloudThumbInfo);
        parcel.writeInt(this.ignoreSpaceLogic);
        parcel.writeString(this.serverMd5);
        parcel.writeInt(this.subDownloadType);
        parcel.writeInt(this.isSupportRange);
        parcel.writeString(this.userRoute);
    }

    /**
     * Upload constructor: recordId, cloudId and filePath are forced empty and shareInfo keeps its
     * initializer. A null cloudIOType throws when its type is read.
     */
    public CloudIOFile(String module, String zone, CloudIOType cloudIOType, String fileUri, String md5) {
        setRecordId("");
        setModule(module);
        setZone(zone);
        setType(cloudIOType.getType());
        setFileUri(fileUri);
        setMd5(md5);
        setCloudId("");
        setFilePath("");
    }

    /**
     * Download constructor: fileUri and shareInfo are cleared here, and the share and thumbnail
     * factories set their extra fields only after it returns.
     */
    public CloudIOFile(String recordId, String module, String zone, CloudIOType cloudIOType, String md5, String cloudId, String filePath) {
        setRecordId(recordId);
        setModule(module);
        setZone(zone);
        setType(cloudIOType.getType());
        setFileUri("");
        setMd5(md5);
        setCloudId(cloudId);
        setFilePath(filePath);
        setShareInfo("");
    }

    /**
     * Reads the same 31 fields in the same order as writeToParcel, matching readFromParcel. Fields
     * outside the layout keep their initializers, so updateTime and sliceSize are 0 and
     * isSmallFile is false.
     */
    public CloudIOFile(Parcel parcel) {
        this.recordId = parcel.readString();
        this.module = parcel.readString();
        this.zone = parcel.readString();
        this.type = parcel.readInt();
        this.fileUri = parcel.readString();
        this.md5 = parcel.readString();
        this.cloudId = parcel.readString();
        this.filePath = parcel.readString();
        this.shareInfo = parcel.readString();
        this.cacheUri = parcel.readString();
        this.priority = parcel.readInt();
        this.extra = parcel.readString();
        this.serverExtra = parcel.readString();
        this.errorCode = parcel.readInt();
        this.subErrorCode = parcel.readInt();
        this.errorMsg = parcel.readString();
        this.checkPayload = parcel.readString();
        this.limitType = parcel.readInt();
        this.id = parcel.readLong();
        this.fileSize = parcel.readLong();
        this.status = parcel.readInt();
        this.sliceRuleId = parcel.readString();
        this.spaceId = parcel.readString();
        this.ioUrl = parcel.readString();
        this.completeUrl = parcel.readString();
        this.cloudThumbInfo = parcel.readString();
        this.ignoreSpaceLogic = parcel.readInt();
        this.serverMd5 = parcel.readString();
        this.subDownloadType = parcel.readInt();
        this.isSupportRange = parcel.readInt();
        this.userRoute = parcel.readString();
    }

    /**
     * Required by the Parcelable contract: Android calls createFromParcel to rebuild an instance
     * and newArray to allocate typed arrays.
     */
    public static final Creator<CloudIOFile> CREATOR = new Creator<CloudIOFile>() {
        @Override
        public CloudIOFile createFromParcel(Parcel parcel) {
            return new CloudIOFile(parcel);
        }

        @Override
        public CloudIOFile[] newArray(int size) {
            return new CloudIOFile[size];
        }
    };
}
