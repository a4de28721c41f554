/*
 * Holds one folder's data as a Parcelable model and moves it to and from the Folder database
 * entity, whose Date times it stores as epoch milliseconds, with 0 standing for a missing date.
 * Shared constants name the special folders by guid and define the state codes and encryption
 * flags, and formatFolderName maps the special guids to localized labels from the app resources.
 * The FolderExtra is created lazily through getExtra, which both setCover and toString go through.
 * Parcel writing and reading follow one fixed field order, kept in writeToParcel and the Parcel
 * constructor.
 */
package com.nearme.note.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.nearme.note.MyApplication;
import com.nearme.note.db.entities.Folder;
import com.nearme.note.db.extra.FolderExtra;
import com.ixlalor.note.R;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

@Deprecated
public class FolderInfo implements Parcelable {

    /**
     * A new value is generated each time the class is loaded, so this guid differs between
     * processes and only matches values produced in the same process; the same holds for
     * FOLDER_GUID_RECENT_DELETE.
     */
    public static final String FOLDER_GUID_ALL = UUID.randomUUID().toString();

    public static final String FOLDER_GUID_RECENT_DELETE = UUID.randomUUID().toString();

    // SecurityFolderId
    public static final String FOLDER_GUID_ENCRYPTED = UUID.nameUUIDFromBytes(new byte[]{0x1}).toString();

    /**
     * Unlike the random guids above, FOLDER_GUID_ENCRYPTED is a name-based UUID of fixed bytes and
     * is the same on every run, as are these fixed underscore strings.
     */
    public static final String FOLDER_GUID_NO_GUID = "00000000_0000_0000_0000_000000000000";

    public static final String FOLDER_GUID_QUICK = "00000000_0000_0000_0000_000000000001";

    //通话摘要文件夹
    public static final String FOLDER_GUID_CALL_SUMMARY = "00000000_0000_0000_0000_000000000002";

    //文章摘要文件夹
    public static final String FOLDER_GUID_ARTICLE_SUMMARY = "00000000_0000_0000_0000_000000000003";

    // state: serve for folder
    public static final int FOLDER_STATE_NEW = 0;
    public static final int FOLDER_STATE_MODIFIED = 1;
    public static final int FOLDER_STATE_UNCHANGE = 2;
    public static final int FOLDER_STATE_DELETED = 3;
    public static final int FOLDER_RESTORE = 4;

    // state:加密文件夹
    public static final int FOLDER_UNENCRYPTED = 0;
    public static final int FOLDER_ENCRYPTED = 1;

    // columns for query
    public static final String COL_FOLDER_NOTES_COUNT = "notes_count";

    // key for query
    public static final String QUERY_FOLDER_INCLUDING_NOTES_COUNT_KEY = "notes_count_key";
    public static final String QUERY_FOLDER_INCLUDING_NOTES_COUNT_VALUE = "true";

    private String mName;
    private String mGuid;
    private int mState;
    private long mCreateTime;
    private String mModifyDevice;
    private int mNotesCount;
    private int mEncrypted;
    private long mModifyTime;
    /**
     * Stays null until getExtra or setExtra fills it; getCover reads it directly and returns null
     * rather than creating one.
     */
    private FolderExtra mFolderExtra;
    private int mEncryptedPre = 0;
    private long mSysVersion;
    private long mEncryptSysVersion;

    /**
     * Converts a database entity; a null createTime or modifyTime becomes 0, and the notes count
     * is not set here, so it stays 0.
     */
    public FolderInfo(Folder folder) {
        setName(folder.name);
        setGuid(folder.guid);
        setState(folder.state);
        setCreateTime(folder.createTime != null ? folder.createTime.getTime() : 0);
        setModifyDevice(folder.modifyDevice);
        setEncrypted(folder.encrypted);
        setModifyTime(folder.modifyTime != null ? folder.modifyTime.getTime() : 0);
        setExtra(folder.extra);
        setSysVersion(folder.sysVersion);
        setEncryptSysVersion(folder.encryptSysVersion);
        setEncryptedPre(folder.encryptedPre);
    }


    /**
     * Does the reverse of the Folder constructor; a time of 0 becomes new Date(0) rather than
     * null, so a null Date that is read in and copied back returns as the epoch date.
     */
    public static void copyValuesFromFolderInfoToFolder(Folder folder, FolderInfo folderInfo) {
        folder.name = folderInfo.getName();
        folder.guid = folderInfo.getGuid();
        folder.state = folderInfo.getState();
        folder.createTime = new Date(folderInfo.getCreateTime());
        folder.modifyDevice = folderInfo.getModifyDevice();
        folder.modifyTime = new Date(folderInfo.getModifyTime());
        folder.extra = folderInfo.getExtra();
        folder.sysVersion = folderInfo.getSysVersion();
        folder.encrypted = folderInfo.getEncrypted();
        folder.encryptedPre = folderInfo.getEncryptedPre();
        folder.encryptSysVersion = folderInfo.getEncryptSysVersion();
    }

    /**
     * Sets only the name; the guid, the extra and all numbers keep their defaults of null or 0.
     */
    public FolderInfo(String name) {
        this.mName = name;
    }

    /**
     * Copies through the getters, so both instances share the same FolderExtra object and a cover
     * set on one shows on the other; if the source had no extra, getExtra first creates one in the
     * source.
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

    public FolderInfo() {
        // nothing else to do
    }

    /**
     * Returns null when no extra exists yet, instead of creating one as getExtra would.
     */
    public String getCover() {
        if (mFolderExtra == null) {
            return null;
        }
        return mFolderExtra.getCover();
    }

    /**
     * Goes through getExtra, so a missing extra is created before the cover is stored.
     */
    public void setCover(String uri) {
        getExtra().setCover(uri);
    }

    public long getModifyTime() {
        return mModifyTime;
    }

    public void setModifyTime(long modifyTime) {
        mModifyTime = modifyTime;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getGuid() {
        return mGuid;
    }

    public void setGuid(String guid) {
        mGuid = guid;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public String getModifyDevice() {
        return mModifyDevice;
    }

    public void setModifyDevice(String modifyDevice) {
        mModifyDevice = modifyDevice;
    }

    public int getNotesCount() {
        return mNotesCount;
    }

    public void setNotesCount(int notesCount) {
        mNotesCount = notesCount;
    }

    public int getEncrypted() {
        return mEncrypted;
    }

    public void setEncrypted(int encrypted) {
        mEncrypted = encrypted;
    }

    public int getEncryptedPre() {
        return mEncryptedPre;
    }

    public void setEncryptedPre(int encryptedPre) {
        mEncryptedPre = encryptedPre;
    }

    /**
     * Creates an extra through FolderExtra.Companion.create(null) on first use and keeps it, so
     * later calls return the same object.
     */
    public FolderExtra getExtra() {
        if (mFolderExtra == null) {
            mFolderExtra = FolderExtra.Companion.create(null);
        }
        return mFolderExtra;
    }

    public void setExtra(FolderExtra extra) {
        this.mFolderExtra = extra;
    }

    /**
     * Calls getExtra, so logging an instance that has no extra creates and stores one as a side
     * effect.
     */
    public String toString() {
        return "FolderInfo{" + "name='" + mName + '\'' + ", guid='" + mGuid + '\'' + ", state=" + mState + ", createTime=" + mCreateTime + ", modifyDevice='" + mModifyDevice + '\'' + ", mNotesCount=" + mNotesCount + ", mModifyTime=" + mModifyTime + ", mEncrypted=" + mEncrypted + ", mExtra=" + getExtra().toString() + '}';
    }

    public long getSysVersion() {
        return mSysVersion;
    }

    public void setSysVersion(long sysVersion) {
        mSysVersion = sysVersion;
    }

    public long getEncryptSysVersion() {
        return mEncryptSysVersion;
    }

    public void setEncryptSysVersion(long encryptSysVersion) {
        mEncryptSysVersion = encryptSysVersion;
    }

    /**
     * Must read in the order writeToParcel uses: name, guid, state, createTime, modifyDevice,
     * notesCount, encrypted, modifyTime, extra, encryptedPre.
     */
    public FolderInfo(Parcel in) {
        mName = in.readString();
        mGuid = in.readString();
        mState = in.readInt();
        mCreateTime = in.readLong();
        mModifyDevice = in.readString();
        mNotesCount = in.readInt();
        mEncrypted = in.readInt();
        mModifyTime = in.readLong();
        mFolderExtra = in.readParcelable(FolderExtra.class.getClassLoader());
        mEncryptedPre = in.readInt();
    }

    public static final Parcelable.Creator<FolderInfo> CREATOR = new Parcelable.Creator<FolderInfo>() {
        @Override
        public FolderInfo createFromParcel(Parcel in) {
            return new FolderInfo(in);
        }

        @Override
        public FolderInfo[] newArray(int size) {
            return new FolderInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field has to be appended here and at the same position in the Parcel constructor, or
     * every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mGuid);
        dest.writeInt(mState);
        dest.writeLong(mCreateTime);
        dest.writeString(mModifyDevice);
        dest.writeInt(mNotesCount);
        dest.writeInt(mEncrypted);
        dest.writeLong(mModifyTime);
        dest.writeParcelable(mFolderExtra, flags);
        dest.writeInt(mEncryptedPre);
    }

    /**
     * Compares ten fields, including mEncryptedPre and the extra through its own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FolderInfo that = (FolderInfo) o;
        return mState == that.mState && mCreateTime == that.mCreateTime && mNotesCount == that.mNotesCount && Objects.equals(mName, that.mName) && Objects.equals(mGuid, that.mGuid) && Objects.equals(mModifyDevice, that.mModifyDevice) && mEncrypted == that.mEncrypted && mEncryptedPre == that.mEncryptedPre && mModifyTime == that.mModifyTime && Objects.equals(mFolderExtra, that.mFolderExtra);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName, mGuid, mState, mCreateTime, mModifyDevice, mNotesCount, mEncrypted, mModifyTime,
                mFolderExtra);
    }

    /**
     * True only for FOLDER_STATE_DELETED (3); FOLDER_RESTORE and every other state count as not
     * deleted.
     */
    public boolean isDeleted() {
        return mState == FOLDER_STATE_DELETED;
    }

    /**
     * The checks run in a fixed order: the all-notes guid first, then a null name, which yields
     * the all-notes label whatever the guid, then the recent-delete, encrypted, uncategorized and
     * two summary guids. Any other guid keeps its name, so FOLDER_GUID_QUICK with the name "Work"
     * returns "Work".
     */
    public static String formatFolderName(String guid, String folderName) {
        if (TextUtils.equals(guid, FOLDER_GUID_ALL)) {
            return MyApplication.getAppContext().getResources().getString(R.string.memo_all_notes);
        } else if (folderName == null) {
            return MyApplication.getAppContext().getResources().getString(R.string.memo_all_notes);
        } else if (TextUtils.equals(guid, FOLDER_GUID_RECENT_DELETE)) {
            return MyApplication.getAppContext().getResources().getString(R.string.recent_delete);
        } else if (TextUtils.equals(guid, FOLDER_GUID_ENCRYPTED)) {
            return MyApplication.getAppContext().getResources().getString(com.oplus.cloud.R.string.encrypted_note);
        } else if (TextUtils.equals(guid, FOLDER_GUID_NO_GUID)) {
            return MyApplication.getAppContext().getResources().getString(
                    com.oplus.cloud.R.string.uncategorized_folder);
        } else if (TextUtils.equals(guid, FOLDER_GUID_CALL_SUMMARY)) {
            return MyApplication.getAppContext().getResources().getString(
                    com.oplus.cloud.R.string.call_smart_summary);
        } else if (TextUtils.equals(guid, FOLDER_GUID_ARTICLE_SUMMARY)) {
            return MyApplication.getAppContext().getResources().getString(
                    com.oplus.cloud.R.string.article_smart_summary);
        }
        return folderName;
    }
}
