package com.oplus.cloudkit.transformer

import com.google.gson.Gson
import com.oplus.cloudkit.lib.MetaDataRecordWrapper
import com.oplus.cloudkit.metadata.SettingMetaData

class GsonHolder {

    val gson = Gson()

    /** The settings a cloud setting record holds, or null when its fields can't be read. */
    fun convertToSettingsFrom(wrapper: MetaDataRecordWrapper): SettingMetaData? = runCatching {
        gson.fromJson(wrapper.record.fields, SettingMetaData::class.java)
    }.getOrNull()

}
