/*
 * Contract for parsers that read one exported note stream, given its file name and metadata, and
 * may throw IOException.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze

import android.content.Context
import com.oplus.migrate.backuprestore.plugin.third.NoteMetaInfo
import java.io.IOException
import java.io.InputStream

interface Analyzer {
    @Throws(IOException::class)
    fun analyze(context: Context, inputStream: InputStream, fileName: String, metaInfo: NoteMetaInfo)
}
