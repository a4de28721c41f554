/*
 * Builds a filter that keeps either only folders or everything that is not a folder.
 */
package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep
import com.oplus.dmp.sdk.common.utils.GsonHelper

@Keep
class FileFolderFilter(fileType: FileType) : Filter() {

    @Keep
    enum class FileType {
        FOLDER,
        FILE
    }

    init {
        // FOLDER becomes Equal("folder") and FILE becomes NotEqual("folder"), while fieldName
        // keeps UNUSED_FIELD.
        params = GsonHelper.toJson(
            if (fileType == FileType.FOLDER) { Equal("folder") } else { NotEqual("folder") }
        )
    }
}
