/*
 * Holds one folder record as public mutable fields, with a constructor that copies a FolderInfo
 * into it. Encryption is stored as an int and read through isEncrypted, and the two timestamps are
 * kept as Date objects built from FolderInfo's values.
 */
package com.nearme.note.db.entities;

import a.d;

import com.nearme.note.data.FolderInfo;
import com.nearme.note.db.extra.FolderExtra;

import java.util.Date;

import javax.annotation.Nonnull;

public class Folder {
    public int id;

    public String name;

    /**
     * Declared non-null, but the no-argument constructor leaves it null, so code using that
     * constructor must set it before use.
     */
    @Nonnull
    public String guid;

    public int state;

    public Date createTime;

    public String modifyDevice;

    public String data1;

    public String data2;

    public int encrypted;

    public int encryptedPre;

    public Date modifyTime;

    public FolderExtra extra;

    public long sysVersion;

    public long encryptSysVersion;

    /**
     * Any positive value counts as encrypted; zero and negative values do not.
     */
    public boolean isEncrypted() {
        return encrypted > 0;
    }

    @Override
    public String toString() {
        return "Folder{"
                + "id=" + id
                + ", name='" + d.h(name) + '\''
                + ", guid='" + guid + '\''
                + ", state=" + state
                + ", createTime=" + createTime
                + ", modifyDevice='" + modifyDevice + '\''
                + ", data1='" + data1 + '\''
                + ", data2='" + data2 + '\''
                + ", encrypted=" + encrypted
                + ",encryptedPre=" + encryptedPre
                + ", modifyTime=" + modifyTime
                + ", extra=" + extra
                + ", sysVersion=" + sysVersion
                + ", encryptSysVersion=" + encryptSysVersion
                + '}';
    }

    public Folder() {
    }

    /**
     * Copies every field except id, data1 and data2, which keep 0 and null; a null folderInfo
     * throws NullPointerException on the first getter.
     */
    public Folder(FolderInfo folderInfo) {
        name = folderInfo.getName();
        guid = folderInfo.getGuid();
        state = folderInfo.getState();
        createTime = new Date(folderInfo.getCreateTime());
        modifyDevice = folderInfo.getModifyDevice();
        encrypted = folderInfo.getEncrypted();
        encryptedPre = folderInfo.getEncryptedPre();
        modifyTime = new Date(folderInfo.getModifyTime());
        extra = folderInfo.getExtra();
        sysVersion = folderInfo.getSysVersion();
        encryptSysVersion = folderInfo.getEncryptSysVersion();
    }
}
