/*
 * Turns a cloud metadata record into a sync-agent folder bean. It returns null when the record has
 * no fields or when its parsed folder has no name. The JSON fields are parsed into folder
 * metadata, and those values are merged with the record's system id, version, type and status.
 */
package com.oplus.cloudkit.transformer

import com.google.gson.Gson
import com.oplus.cloud.agent.BaseSyncAgent
import com.oplus.cloudkit.lib.MetaDataRecordWrapper
import com.oplus.cloudkit.metadata.FolderMetaData
import com.oplus.note.logger.NoteLoggers

class FolderTransformer {
    val gson = Gson()

    fun toFolderBean(record: MetaDataRecordWrapper): BaseSyncAgent.FolderBean? {
        val jsonData = record.record.fields
        val cloudRecord = record.record
        if (jsonData == null) {
            NoteLoggers.cloudKitLogger.error(TAG, "invalid data when convert to folder bean: " +
                    "${cloudRecord.sysRecordId}")
            return null
        }
        // Malformed JSON throws from Gson here and reaches the caller, since nothing catches it.
        val folderMetadata = gson.fromJson<FolderMetaData>(cloudRecord.fields, FolderMetaData::class.java)
        // isNullOrEmpty covers both a null parse result and an empty name, and either one ends in
        // null.
        val isValid = !folderMetadata?.name.isNullOrEmpty()
        if (!isValid) {
            NoteLoggers.cloudKitLogger.error(TAG, "invalid data when convert to folder bean: $isValid")
            return null
        }
        return BaseSyncAgent.FolderBean(
            folderMetadata.name,
            cloudRecord.sysRecordId,
            folderMetadata.createTime,
            folderMetadata.modifyDevice,
            if (cloudRecord.sysStatus == 1 || cloudRecord.sysStatus == 2) {
                3
            } else {
                2
            },
            if (folderMetadata.encrypted) 1 else 0,
            folderMetadata.modifyTime,
            folderMetadata.extra,
            cloudRecord.sysVersion,
            cloudRecord.sysRecordType
        )
    }

    companion object {
        private const val TAG = "FolderTransformer"
    }
}
