package com.oplus.migrate.backuprestore

import android.util.Xml
import org.xmlpull.v1.XmlSerializer

/**
 * The XML writer of a note backup: the platform's XmlSerializer, with the document start under the
 * name that NoteBackupRestoreProvider calls.
 */
class NoteXmlSerializer : XmlSerializer by Xml.newSerializer() {
    fun startXmlDocument(encoding: String?, standalone: Boolean?) {
        startDocument(encoding, standalone)
    }
}
