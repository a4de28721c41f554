/*
 * Gives Gson the full List<FolderSyncData> type for parsing JSON arrays.
 */
package com.oplus.cloudkit

import com.google.gson.reflect.TypeToken
import com.oplus.cloudkit.transformer.FolderSyncData

class FolderSyncDataListType : TypeToken<List<FolderSyncData>>() {
}
