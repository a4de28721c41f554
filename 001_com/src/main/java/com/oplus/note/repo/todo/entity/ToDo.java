package com.oplus.note.repo.todo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.oplus.note.repo.todo.ToDoExtra;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

/**
 * ToDo bean
 *
 * @Description Room entity for a to-do item, also parcelable
 */
@Entity(tableName = "todo")
public class ToDo implements Parcelable {
    /**
     * Rebuilds instances from a parcel by calling the Parcel constructor, so that constructor and
     * writeToParcel must change together.
     */
    public static final Creator<ToDo> CREATOR = new Creator() {
        @Override
        public ToDo createFromParcel(Parcel parcel) {
            return new ToDo(parcel);
        }

        @Override
        public ToDo[] newArray(int i) {
            return new ToDo[i];
        }
    };

    /**
     * Gets a fresh random UUID at construction, so every new instance has a global id until the
     * copy or parcel constructor or setGlobalId replaces it.
     */
    @ColumnInfo(name = "global_id")
    @TypeConverters(UUIDConverters.class)
    private UUID mGlobalId = UUID.randomUUID();

    /**
     * Defaults to FALSE; a null set later would be stored as 0 by BooleanConverters and read back
     * as false.
     */
    @ColumnInfo(name = "is_delete")
    @TypeConverters(BooleanConverters.class)
    private Boolean mIsDelete = Boolean.FALSE;

    @ColumnInfo(name = "is_reminded")
    @TypeConverters(BooleanConverters.class)
    private Boolean mReminded = Boolean.FALSE;
    /**
     * Both the field initializer and the column default use -1, so rows and new objects without a
     * colour agree.
     */
    @ColumnInfo(defaultValue = "-1", name = "color_index")
    private int mColorIndex = -1;
    /**
     * The no-argument constructor leaves this null; getIdentification maps a null id to 0.
     */
    @ColumnInfo(name = "local_id")
    @TypeConverters(UUIDConverters.class)
    @PrimaryKey
    @NonNull
    private UUID mLocalId;

    /**
     * Used by Room; the field initializers still apply: a random global id, false delete and
     * reminded flags, and colour index -1.
     */
    public ToDo() {

    }

    /**
     * need to update field in copy constructor
     */
    public ToDo(ToDo toDo) {
        // A null source leaves only the initializer defaults, with a null local id.
        if (toDo == null) {
            return;
        }
        mLocalId = toDo.mLocalId;
        mParentId = toDo.mParentId;
        mGlobalId = toDo.mGlobalId;
        mContent = toDo.mContent;
        // These dates are cloned because Date is mutable, so changing a date on the copy does not
        // alter the source.
        mAlarmTime = toDo.mAlarmTime == null ? null : new Date(toDo.mAlarmTime.getTime());
        mCreateTime = toDo.mCreateTime == null ? null : new Date(toDo.mCreateTime.getTime());
        mUpdateTime = toDo.mUpdateTime == null ? null : new Date(toDo.mUpdateTime.getTime());
        mFinishTime = toDo.mFinishTime == null ? null : new Date(toDo.mFinishTime.getTime());
        mTimestamp = toDo.mTimestamp == null ? null : new Date(toDo.mTimestamp.getTime());
        mStatus = toDo.mStatus;
        mIsDelete = toDo.mIsDelete;
        if (toDo.mExtra != null) {
            mExtra = new ToDoExtra(toDo.mExtra);
        }
        mIsLocal = toDo.mIsLocal;
        //IMPORTANT: add new field
        mForceReminderPre = toDo.mForceReminderPre;
        mRepeatRulePre = toDo.mRepeatRulePre;
        mAlarmTimePre = toDo.mAlarmTimePre;
        mFromPackage = toDo.mFromPackage;
        mNextAlarmTime = toDo.mNextAlarmTime;
        mReminded = toDo.mReminded;
        mSysVersion = toDo.mSysVersion;
        mColorIndex = toDo.mColorIndex;
    }

    /**
     * Reads in exactly the order writeToParcel writes. For example, a -1 read for the alarm time
     * yields a null mAlarmTime rather than a Date at -1 ms.
     */
    public ToDo(Parcel parcel) {
        mLocalId = (UUID)parcel.readSerializable();
        mGlobalId = (UUID)parcel.readSerializable();
        mParentId = parcel.readString();
        mContent = parcel.readString();
        long timeNAT = parcel.readLong();
        mNextAlarmTime = timeNAT == -1 ? null : new Date(timeNAT);
        long timeAT = parcel.readLong();
        mAlarmTime = timeAT == -1 ? null : new Date(timeAT);
        long timeCT = parcel.readLong();
        mCreateTime = timeCT == -1 ? null : new Date(timeCT);
        long timeUT = parcel.readLong();
        mUpdateTime = timeUT == -1 ? null : new Date(timeUT);
        long timeFT = parcel.readLong();
        mFinishTime = timeFT == -1 ? null : new Date(timeFT);
        int statusIndex = parcel.readInt();
        // Indexes StatusEnum.values(), so the writer's ordinal must match this enum's order; -1
        // restores a null status.
        mStatus = statusIndex == -1 ? null : StatusEnum.values()[statusIndex];
        // readValue can return null here because writeValue accepts a null Boolean.
        mIsDelete = (Boolean)parcel.readValue(Boolean.class.getClassLoader());
        long timeST = parcel.readLong();
        mTimestamp = timeST == -1 ? null : new Date(timeST);
        mExtra = (ToDoExtra)parcel.readParcelable(ToDoExtra.class.getClassLoader());
        mIsLocal = (Boolean)parcel.readValue(Boolean.class.getClassLoader());
        mReminded = (Boolean)parcel.readValue(Boolean.class.getClassLoader());
        mForceReminderPre = (Boolean)parcel.readValue(Boolean.class.getClassLoader());
        mRepeatRulePre = parcel.readString();
        long timeATP = parcel.readLong();
        mAlarmTimePre = timeATP == -1 ? null : new Date(timeATP);
        mFromPackage = parcel.readString();
        // Written as a plain long with no null marker, so 0 comes back as 0.
        mSysVersion = parcel.readLong();
        mColorIndex = parcel.readInt();
    }

    /**
     * Excluded from the table by Ignore and never written to the parcel, so it is false after
     * loading from either.
     */
    @Nullable
    @Ignore
    private boolean mIsSorted;

    public boolean contentEquals(ToDo toDo) {
        return !(
            toDo == this ? false
                : toDo == null ? true
                    : !Objects.equals(mContent, toDo.mContent)
                        || !Objects.equals(mAlarmTime, toDo.mAlarmTime)
                        || !Objects.equals(mFinishTime, toDo.mFinishTime)
                        || !Objects.equals(mExtra, toDo.mExtra));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Date getAlarmTime() {
        return mAlarmTime;
    }

    public @Nullable Date getAlarmTimePre() {
        return mAlarmTimePre;
    }

    @Nullable
    public int getColorIndex() {
        return mColorIndex;
    }

    public String getContent() {
        return mContent;
    }

    public Date getCreateTime() {
        return mCreateTime;
    }

    public ToDoExtra getExtra() {
        return mExtra;
    }

    public Date getFinishTime() {
        return mFinishTime;
    }

    @Nullable
    public boolean getForceReminder() {
        // Returns false when there is no extra or when the extra has no force-reminder value.
        return mExtra != null && mExtra.getForceReminder() != null ? mExtra.getForceReminder().booleanValue()
            : false;
    }

    public @Nullable Boolean getForceReminderPre() {
        if (mForceReminderPre == null) {
            // A null stored value is reported as false, never null.
            return Boolean.valueOf(false);
        } else {
            return mForceReminderPre;
        }
    }

    public String getFromPackage() {
        return mFromPackage;
    }

    public UUID getGlobalId() {
        return mGlobalId;
    }

    public int getIdentification() {
        int i;
        // Hashes the local UUID, or uses 0 when it is null; different ids can still share a hash.
        if (mLocalId != null) {
            i = Objects.hashCode(mLocalId);
        } else {
            i = 0;
        }
        return i;
    }

    @NonNull
    public UUID getLocalId() {
        return mLocalId;
    }

    public @Nullable Date getNextAlarmTime() {
        return mNextAlarmTime;
    }

    public @Nullable String getParentId() {
        return mParentId;
    }

    public Boolean getReminded() {
        return mReminded;
    }

    @NonNull
    public String getRepeatRule() {
        // Returns an empty string, not null, when there is no extra or no rule.
        return mExtra != null && mExtra.getRepeatRule() != null ? mExtra.getRepeatRule() : "";
    }

    public @Nullable String getRepeatRulePre() {

        // Maps null to an empty string, so callers can compare without a null check.
        if (mRepeatRulePre == null) {
            return "";
        } else {
            return mRepeatRulePre;
        }
    }

    public long getSortTime() {
        // Treats a missing extra or a missing sort time as 0.
        return mExtra == null ? 0 : mExtra.getSortTime() == null ? 0 : mExtra.getSortTime().longValue();
    }

    public @Nullable StatusEnum getStatus() {
        return mStatus;
    }

    public @Nullable long getSysVersion() {
        return mSysVersion;
    }

    public @Nullable Date getTimestamp() {
        // When unset, returns a new Date(0) on each call without storing it, so callers never see
        // null.
        if (mTimestamp == null) {
            return new Date(0);
        } else {
            return mTimestamp;
        }
    }

    public Date getUpdateTime() {
        return mUpdateTime;
    }

    public boolean hasSyncedToCloud() {
        // Positive means a server version was recorded; resetToNewState sets this to 0, so the
        // item counts as unsynced afterwards.
        return mSysVersion > 0;
    }

    public boolean isAlarmExpired() {
        // A completed item is never expired. Otherwise the alarm must be strictly earlier than
        // now: an alarm at 1000 ms checked at 2000 ms is expired, and a null alarm is not.
        if (isComplete()) {
            return false;
        } else {
            return getAlarmTime() != null
                && getAlarmTime().getTime() < System.currentTimeMillis(); //time in millisecond
        }
    }

    public boolean isAlarmTimeValid() {

        // Requires a non-null date with a positive time, so Date(0) is not a valid alarm.
        return mAlarmTime != null && mAlarmTime.getTime() > 0 ? true : false;
    }

    public boolean isComplete() {
        // A finish time of 0 ms counts as not complete, the same as null.
        return getFinishTime() != null && getFinishTime().getTime() != 0;
    }

    public Boolean isDelete() {
        return mIsDelete;
    }

    public Boolean isLocal() {
        // A null flag is reported as false.
        return mIsLocal == null ? false : mIsLocal.booleanValue();
    }

    @Nullable
    public boolean isSorted() {
        return mIsSorted;
    }

    /**
     * Marks the item NEW, keeps any existing global id, and zeroes the server version so
     * hasSyncedToCloud returns false. Local id and content are untouched.
     */
    public void resetToNewState() {
        mStatus = StatusEnum.NEW;
        if (mGlobalId == null) {
            mGlobalId = UUID.randomUUID();
        }
        mSysVersion = 0;
    }

    public void setAlarmTime(Date dateTime) {
        if (dateTime == null) {
            mNextAlarmTime = null;
            setRepeatRule(null);
            setForceReminder(Boolean.FALSE);
        }
        mAlarmTime = dateTime;
    }

    public void setAlarmTimePre(@Nullable Date alarmTimePre) {
        mAlarmTimePre = alarmTimePre;
    }

    public void setColorIndex(int colorIndex) {
        mColorIndex = colorIndex;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setCreateTime(Date createTime) {
        mCreateTime = createTime;
    }

    public void setExtra(ToDoExtra toDoExtra) {
        mExtra = toDoExtra;
    }

    public void setFinishTime(Date finishTime) {
        mFinishTime = finishTime;
    }

    public void setForceReminder(Boolean forceReminderOnce) {
        // Creates the extra on first use, so the flag always has an object to live in.
        if (mExtra == null) {
            mExtra = new ToDoExtra();
        }
        mExtra.setForceReminder(forceReminderOnce);
    }

    public void setForceReminderPre(@Nullable Boolean forceReminderOnce) {
        mForceReminderPre = forceReminderOnce;
    }

    public void setFromPackage(String fromPackage) {
        mFromPackage = fromPackage;
    }

    public void setGlobalId(@NonNull UUID uuid) {
        mGlobalId = uuid;
    }

    public void setIsDelete(Boolean bool) {
        mIsDelete = bool;
    }

    public void setIsLocal(Boolean bool) {
        mIsLocal = bool;
    }

    public void setIsSort(boolean bool) {
        mIsSorted = bool;
    }

    public void setLocalId(@NonNull UUID uuid) {
        mLocalId = uuid;
    }

    public void setNextAlarmTime(@Nullable Date nextTime) {
        mNextAlarmTime = nextTime;
    }

    public void setParentId(@Nullable String pid) {
        mParentId = pid;
    }

    public void setReminded(Boolean isReminded) {
        mReminded = isReminded;
    }

    public void setRepeatRule(String repeatRule) {
        // Creates the extra on first use; passing null still creates it.
        if (mExtra == null) {
            mExtra = new ToDoExtra();
        }
        mExtra.setRepeatRule(repeatRule);
    }

    public void setRepeatRulePre(@Nullable String repeatRulePre) {
        mRepeatRulePre = repeatRulePre;
    }

    public void setSortTime(long timestamp) {
        // Compares against getSortTime, which reads a missing extra as 0. Setting 0 on an item
        // without an extra therefore returns early and creates nothing.
        if (timestamp == getSortTime()) {
            return;
        }
        if (mExtra == null) {
            mExtra = new ToDoExtra();
        }
        mExtra.setSortTime(timestamp);
    }

    public void setStatus(StatusEnum statusEnum) {
        mStatus = statusEnum;
    }

    public void setSysVersion(@Nullable long mSysVersion) {
        this.mSysVersion = mSysVersion;
    }

    public void setTimestamp(@Nullable Date timestamp) {
        mTimestamp = timestamp;
    }

    public void setUpdateTime(Date updateTime) {
        mUpdateTime = updateTime;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ToDo{mLocalId=").append(mLocalId);
        stringBuilder.append(", mParentId=\'").append(mParentId).append('\'');
        stringBuilder.append(", mGlobalId=").append(mGlobalId);
        stringBuilder.append(", mAlarmTime=").append(mAlarmTime);
        stringBuilder.append(", mNextAlarmTime=").append(mNextAlarmTime);
        stringBuilder.append(", mCreateTime=").append(mCreateTime);
        stringBuilder.append(", mUpdateTime=").append(mUpdateTime);
        stringBuilder.append(", mFinishTime=").append(mFinishTime);
        stringBuilder.append(", mStatus=").append(mStatus);
        stringBuilder.append(", mIsDelete=").append(mIsDelete);
        stringBuilder.append(", mTimestamp=").append(mTimestamp);
        stringBuilder.append(", mExtra=").append(mExtra);
        stringBuilder.append(", mIsLocal=").append(mIsLocal);
        stringBuilder.append(", mReminded=").append(mReminded);
        stringBuilder.append(", mForceReminderPre=").append(mForceReminderPre);
        stringBuilder.append(", mRepeatRulePre=\'").append(mRepeatRulePre).append('\'');
        stringBuilder.append(", mAlarmTimePre=").append(mAlarmTimePre);
        stringBuilder.append(", mFromPackage=\'").append(mFromPackage).append('\'');
        stringBuilder.append(", mSysVersion=").append(mSysVersion);
        stringBuilder.append(", mColorIndex='").append(mColorIndex);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // Must mirror the Parcel constructor. Nullable dates and the status are written as -1 when
        // null, Booleans go through writeValue so null survives, and mSysVersion and mColorIndex
        // are written as they are.
        parcel.writeSerializable(mLocalId);
        parcel.writeSerializable(mGlobalId);
        parcel.writeString(mParentId);
        parcel.writeString(mContent);
        parcel.writeLong(mNextAlarmTime == null ? -1 : mNextAlarmTime.getTime());
        parcel.writeLong(mAlarmTime == null ? -1 : mAlarmTime.getTime());
        parcel.writeLong(mCreateTime == null ? -1 : mCreateTime.getTime());
        parcel.writeLong(mUpdateTime == null ? -1 : mUpdateTime.getTime());
        parcel.writeLong(mFinishTime == null ? -1 : mFinishTime.getTime());
        parcel.writeInt(mStatus == null ? -1 : mStatus.ordinal());
        parcel.writeValue(mIsDelete);
        parcel.writeLong(mTimestamp == null ? -1 : mTimestamp.getTime());
        // Passes the caller's flags through to the extra's own writeToParcel.
        parcel.writeParcelable(mExtra, i);
        parcel.writeValue(mIsLocal);
        parcel.writeValue(mReminded);
        parcel.writeValue(mForceReminderPre);
        parcel.writeString(mRepeatRulePre);
        parcel.writeLong(mAlarmTimePre == null ? -1 : mAlarmTimePre.getTime());
        parcel.writeString(mFromPackage);
        parcel.writeLong(mSysVersion);
        parcel.writeInt(mColorIndex);

    }

    @ColumnInfo(name = "parent_id")
    private String mParentId;

    @ColumnInfo(name = "content")
    private String mContent;

    @ColumnInfo(name = "alarm_next_time")
    @TypeConverters(DateConverters.class)
    private Date mNextAlarmTime;

    @ColumnInfo(name = "alarm_time")
    @TypeConverters(DateConverters.class)
    private Date mAlarmTime;

    @ColumnInfo(name = "create_time")
    @TypeConverters(DateConverters.class)
    private Date mCreateTime;

    @ColumnInfo(name = "update_time")
    @TypeConverters(DateConverters.class)
    private Date mUpdateTime;

    @ColumnInfo(name = "finish_time")
    @TypeConverters(DateConverters.class)
    private Date mFinishTime;

    @ColumnInfo(name = "status")
    @TypeConverters(StatusEnumConverters.class)
    private StatusEnum mStatus;

    /**
     * Time of the last state change on this side, or last modification time.
     */
    @ColumnInfo(name = "timestamp")
    @TypeConverters(DateConverters.class)
    private Date mTimestamp;

    @ColumnInfo(name = "extra")
    @TypeConverters(ToDoExtraConverters.class)
    private ToDoExtra mExtra;

    @ColumnInfo(name = "is_local")
    @TypeConverters(BooleanConverters.class)
    private Boolean mIsLocal;

    /**
     * Kept in its own column, separate from the extra's force-reminder value; the getter reads
     * null as false.
     */
    @ColumnInfo(name = "force_reminder_pre")
    @TypeConverters(BooleanConverters.class)
    private Boolean mForceReminderPre;

    @ColumnInfo(name = "repeat_rule_pre")
    @Nullable
    private String mRepeatRulePre;

    @ColumnInfo(name = "alarm_time_pre")
    @TypeConverters(DateConverters.class)
    private Date mAlarmTimePre;

    @ColumnInfo(name = "from_package")
    private String mFromPackage;

    /**
     * Column default is 0; any positive value makes hasSyncedToCloud true.
     */
    @ColumnInfo(defaultValue = "0", name = "sysVersion")
    @Nullable
    private long mSysVersion;

    /**
     * Persisted and parcelled by ordinal, so the order of the constants is part of both formats.
     * In the database INVALID stands in for a null status, while in the parcel null is written as
     * -1.
     */
    public enum StatusEnum {
        INVALID,
        NEW,
        MODIFIED,
        UNCHANGE,
        RESTORE,
        ARCHIVED
    }

}
