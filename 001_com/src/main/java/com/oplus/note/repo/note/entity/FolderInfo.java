/*
 * Parcelable folder model that keeps times as epoch milliseconds and adds a notes count. toFolder,
 * copyValuesFromFolderInfoToFolder and the Folder constructor convert between it and the Room
 * Folder entity. It also holds the fixed guids of built-in folders, and formatFolderName maps
 * those guids to localized names. Its extra object is created lazily by getExtra, so getters such
 * as toString can change the object they read.
 */
package com.oplus.note.repo.note.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.oplus.note.baseres.R;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

@Deprecated
public class FolderInfo implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates an empty array of
     * the given size.
     */
    public static final Parcelable.Creator<FolderInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public FolderInfo createFromParcel(Parcel parcel) {
            return new FolderInfo(parcel);
        }

        @Override
        public FolderInfo[] newArray(int size) {
            return new FolderInfo[size];
        }
    };
    public static final int FOLDER_ENCRYPTED = 1;
    /**
     * Fixed guids of built-in folders; formatFolderName compares against the same literals.
     */
    public static final String FOLDER_GUID_ALL = "10000000_0000_0000_0000_000000000000";
    public static final String FOLDER_GUID_ARTICLE_SUMMARY = "00000000_0000_0000_0000_000000000003";
    public static final String FOLDER_GUID_AUDIO_SUMMARY = "00000000_0000_0000_0000_000000000004";
    public static final String FOLDER_GUID_CALL_SUMMARY = "00000000_0000_0000_0000_000000000002";
    public static final String FOLDER_GUID_COLLECTION = "00000000_0000_0000_0000_000000000005";
    /**
     * FOLDER_GUID_ENCRYPTED is computed once at class load with UUID.nameUUIDFromBytes, so it is
     * the same on every run. It uses the dashed UUID form rather than the underscore form of the
     * literal guids.
     */
    public static final String FOLDER_GUID_ENCRYPTED;
    public static final String FOLDER_GUID_NO_GUID = "00000000_0000_0000_0000_000000000000";
    public static final String FOLDER_GUID_PAINT = "00000000_0000_0000_0000_000000000006";
    public static final String FOLDER_GUID_QUICK = "00000000_0000_0000_0000_000000000001";
    public static final String FOLDER_GUID_RECENT_DELETE;
    public static final int FOLDER_RESTORE = 4;
    public static final int FOLDER_STATE_DELETED = 3;
    public static final int FOLDER_STATE_MODIFIED = 1;
    public static final int FOLDER_STATE_NEW = 0;
    public static final int FOLDER_STATE_UNCHANGE = 2;
    public static final int FOLDER_UNENCRYPTED = 0;
    /**
     * Times are epoch milliseconds, and 0 stands for no date.
     */
    private long mCreateTime;
    private long mEncryptSysVersion;
    private int mEncrypted;
    private int mEncryptedPre;
    private FolderExtra mFolderExtra;
    private String mGuid;
    private String mModifyDevice;
    private long mModifyTime;
    private String mName;
    /**
     * The notes count exists only in this class and is never copied into a Folder.
     */
    private int mNotesCount;
    private int mState;
    private long mSysVersion;

    static {
        // The recent-delete guid is taken from FolderFactory when the class loads.
        FOLDER_GUID_RECENT_DELETE = FolderFactory.getFOLDER_GUID_RECENT_DELETE();
        FOLDER_GUID_ENCRYPTED = UUID.nameUUIDFromBytes(new byte[]{1}).toString();
    }

    public FolderInfo() {
    }

    /**
     * Same field mapping as toFolder, but into an existing Folder whose id is left untouched. A
     * time of 0 becomes new Date(0), which DateConverters stores as 0 and reads back as null.
     */
    public static void copyValuesFromFolderInfoToFolder(Folder folder, FolderInfo folderInfo) {
        folder.name = folderInfo.getName();
        folder.guid = folderInfo.getGuid();
        folder.state = folderInfo.getState();
        folder.createTime = new Date(folderInfo.getCreateTime());
        folder.modifyDevice = folderInfo.getModifyDevice();
        folder.modifyTime = new Date(folderInfo.getModifyTime());
        // getExtra creates an extra on the source if it has none, and the folder then shares that
        // object with the source.
        folder.extra = folderInfo.getExtra();
        folder.sysVersion = folderInfo.getSysVersion();
        folder.encrypted = folderInfo.getEncrypted();
        folder.encryptedPre = folderInfo.getEncryptedPre();
        folder.encryptSysVersion = folderInfo.getEncryptSysVersion();
    }

    /**
     * Returns a label for a folder. A null context gives an empty string. The all-notes guid, or
     * any null name, gives the all-notes string. Recent-delete, encrypted, no-guid, call, article,
     * voice summary and collection guids map to their resource strings, and every other guid
     * returns name unchanged. Example: the quick or paint guid with name "Work" returns "Work",
     * while the same guid with a null name returns the all-notes label.
     */
    public static String formatFolderName(Context context, String guid, String name) {
        String displayName;
        if (context == null) {
            return "";
        }
        if (!TextUtils.equals(guid, "10000000_0000_0000_0000_000000000000") && name != null) {
            if (TextUtils.equals(guid, FOLDER_GUID_RECENT_DELETE)) {
                return context.getResources().getString(R.string.recent_delete);
            }
            if (TextUtils.equals(guid, FOLDER_GUID_ENCRYPTED)) {
                return context.getResources().getString(R.string.encrypted_note);
            }
            if (TextUtils.equals(guid, "00000000_0000_0000_0000_000000000000")) {
                return context.getResources().getString(R.string.default_category);
            }
            if (TextUtils.equals(guid, "00000000_0000_0000_0000_000000000002")) {
                return context.getResources().getString(R.string.ai_call_summary);
            }
            if (TextUtils.equals(guid, "00000000_0000_0000_0000_000000000003")) {
                return context.getResources().getString(R.string.ai_article_summary);
            }
            if (TextUtils.equals(guid, "00000000_0000_0000_0000_000000000004")) {
                return context.getResources().getString(R.string.ai_voice_summary);
            }
            if (!TextUtils.equals(guid, "00000000_0000_0000_0000_000000000005")) {
                return name;
            }
            displayName = context.getResources().getString(R.string.memo_collection);
        } else {
            displayName = context.getResources().getString(R.string.memo_all_notes);
        }
        return displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        FolderInfo folderInfo = (FolderInfo) other;
        // Ten fields take part, and sysVersion and encryptSysVersion do not. The extra field is
        // compared as stored, so a null extra differs from one that getExtra has created.
        if (this.mState == folderInfo.mState && this.mCreateTime == folderInfo.mCreateTime && this.mNotesCount == folderInfo.mNotesCount && Objects.equals(this.mName, folderInfo.mName) && Objects.equals(this.mGuid, folderInfo.mGuid) && Objects.equals(this.mModifyDevice, folderInfo.mModifyDevice) && this.mEncrypted == folderInfo.mEncrypted && this.mEncryptedPre == folderInfo.mEncryptedPre && this.mModifyTime == folderInfo.mModifyTime && Objects.equals(this.mFolderExtra, folderInfo.mFolderExtra)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the field directly, so unlike getExtra it returns null when no extra exists instead of
     * creating one.
     */
    public String getCover() {
        FolderExtra folderExtra = this.mFolderExtra;
        if (folderExtra == null) {
            return null;
        }
        return folderExtra.getCover();
    }

    public long getCreateTime() {
        return this.mCreateTime;
    }

    public long getEncryptSysVersion() {
        return this.mEncryptSysVersion;
    }

    public int getEncrypted() {
        return this.mEncrypted;
    }

    public int getEncryptedPre() {
        return this.mEncryptedPre;
    }

    /**
     * Lazily creates a default extra and stores it, so later calls to equals and hashCode see a
     * non-null extra.
     */
    public FolderExtra getExtra() {
        if (this.mFolderExtra == null) {
            this.mFolderExtra = FolderExtra.Companion.create(null);
        }
        return this.mFolderExtra;
    }

    public String getGuid() {
        return this.mGuid;
    }

    public String getModifyDevice() {
        return this.mModifyDevice;
    }

    public long getModifyTime() {
        return this.mModifyTime;
    }

    public String getName() {
        return this.mName;
    }

    public int getNotesCount() {
        return this.mNotesCount;
    }

    public int getState() {
        return this.mState;
    }

    public long getSysVersion() {
        return this.mSysVersion;
    }

    /**
     * Hashes nine of the fields that equals compares, leaving encryptedPre out, so equal objects
     * still get equal hashes.
     */
    public int hashCode() {
        return Objects.hash(this.mName, this.mGuid, Integer.valueOf(this.mState), Long.valueOf(this.mCreateTime), this.mModifyDevice, Integer.valueOf(this.mNotesCount), Integer.valueOf(this.mEncrypted), Long.valueOf(this.mModifyTime), this.mFolderExtra);
    }

    public boolean isDeleted() {
        // 3 is FOLDER_STATE_DELETED.
        return this.mState == 3;
    }

    public void setCover(String cover, boolean flag) {
        // Goes through getExtra, so an extra is created first if none exists.
        getExtra().setCover(cover, flag);
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public void setEncryptSysVersion(long encryptSysVersion) {
        this.mEncryptSysVersion = encryptSysVersion;
    }

    public void setEncrypted(int encrypted) {
        this.mEncrypted = encrypted;
    }

    public void setEncryptedPre(int encryptedPre) {
        this.mEncryptedPre = encryptedPre;
    }

    public void setExtra(FolderExtra folderExtra) {
        this.mFolderExtra = folderExtra;
    }

    public void setGuid(String guid) {
        this.mGuid = guid;
    }

    public void setModifyDevice(String modifyDevice) {
        this.mModifyDevice = modifyDevice;
    }

    public void setModifyTime(long modifyTime) {
        this.mModifyTime = modifyTime;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setNotesCount(int notesCount) {
        this.mNotesCount = notesCount;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public void setSysVersion(long sysVersion) {
        this.mSysVersion = sysVersion;
    }

    /**
     * Builds a new Folder with id 0, so inserting it lets the database assign a key. Zero times
     * become new Date(0), and the extra object is shared with this FolderInfo rather than copied.
     */
    public Folder toFolder() {
        Folder folder = new Folder();
        folder.name = getName();
        folder.guid = getGuid();
        folder.state = getState();
        folder.createTime = new Date(getCreateTime());
        folder.modifyDevice = getModifyDevice();
        folder.encrypted = getEncrypted();
        folder.encryptedPre = getEncryptedPre();
        folder.modifyTime = new Date(getModifyTime());
        folder.extra = getExtra();
        folder.sysVersion = getSysVersion();
        folder.encryptSysVersion = getEncryptSysVersion();
        return folder;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("FolderInfo{name='");
        sb.append(this.mName);
        sb.append("', guid='");
        sb.append(this.mGuid);
        sb.append("', state=");
        sb.append(this.mState);
        sb.append(", createTime=");
        sb.append(this.mCreateTime);
        sb.append(", modifyDevice='");
        sb.append(this.mModifyDevice);
        sb.append("', mNotesCount=");
        sb.append(this.mNotesCount);
        sb.append(", mModifyTime=");
        sb.append(this.mModifyTime);
        sb.append(", mEncrypted=");
        sb.append(this.mEncrypted);
        sb.append(", mExtra=");
        // Calls getExtra, so printing an object without an extra creates and stores one.
        sb.append(getExtra().toString());
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mName);
        parcel.writeString(this.mGuid);
        parcel.writeInt(this.mState);
        parcel.writeLong(this.mCreateTime);
        parcel.writeString(this.mModifyDevice);
        parcel.writeInt(this.mNotesCount);
        parcel.writeInt(this.mEncrypted);
        parcel.writeLong(this.mModifyTime);
        parcel.writeParcelable(this.mFolderExtra, flags);
        parcel.writeInt(this.mEncryptedPre);
    }

    public FolderInfo(String name) {
        this.mName = name;
    }

    /**
     * Null dates become 0 and the notes count stays 0. The folder's extra reference is taken as is
     * and may be null until getExtra is called.
     */
    public FolderInfo(Folder folder) {
        setName(folder.name);
        setGuid(folder.guid);
        setState(folder.state);
        long modifyTime = 0;
        setCreateTime(folder.createTime == null ? 0L : folder.createTime.getTime());
        setModifyDevice(folder.modifyDevice);
        setEncrypted(folder.encrypted);
        if (folder.modifyTime != null) {
            modifyTime = folder.modifyTime.getTime();
        }
        setModifyTime(modifyTime);
        setExtra(folder.extra);
        setSysVersion(folder.sysVersion);
        setEncryptSysVersion(folder.encryptSysVersion);
        setEncryptedPre(folder.encryptedPre);
    }

    /**
     * Copies name, guid, state, times, device, notes count and encrypted. getExtra is called on
     * the source, so both objects share one extra, and changing the cover on one shows in the
     * other.
     */
    public FolderInfo(FolderInfo folderInfo) {
        setName(folderInfo.getName());
        setGuid(folderInfo.getGuid());
        setState(folderInfo.getState());
        setCreateTime(folderInfo.getCreateTime());
        setModifyDevice(folderInfo.getModifyDevice());
        setNotesCount(folderInfo.getNotesCount());
        setEncrypted(folderInfo.getEncrypted());
        setModifyTime(folderInfo.getModifyTime());
        setExtra(folderInfo.getExtra());
    }

    /**
     * Reads in the order writeToParcel writes, with encryptedPre last, after the nested extra.
     */
    public FolderInfo(Parcel parcel) {
        this.mName = parcel.readString();
        this.mGuid = parcel.readString();
        this.mState = parcel.readInt();
        this.mCreateTime = parcel.readLong();
        this.mModifyDevice = parcel.readString();
        this.mNotesCount = parcel.readInt();
        this.mEncrypted = parcel.readInt();
        this.mModifyTime = parcel.readLong();
        // FolderExtra's class loader is passed so the nested parcelable can be recreated.
        this.mFolderExtra = (FolderExtra) parcel.readParcelable(FolderExtra.class.getClassLoader());
        this.mEncryptedPre = parcel.readInt();
    }
}
