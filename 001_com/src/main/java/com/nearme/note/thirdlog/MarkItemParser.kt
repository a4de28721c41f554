/*
 * Converts lists of MarkItem to and from a JSON document shaped like {"markItems": [...]}, and
 * copies item images into note attachments. writeMarkItemsToFile serializes through
 * getMarkItemsJson, and readMarkItemsFromFile expects that same root object, so files written here
 * read back. processMarkItemImages walks the list and hands each non-empty imageUri to
 * createImageAttachmentAndGetPath. That helper copies the image, inserts the attachment and
 * returns a content URI, which replaces the item's imageUri. File and image failures are logged
 * and turned into an empty list, false, or the unchanged item rather than thrown.
 */
package com.nearme.note.thirdlog

import android.annotation.SuppressLint
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.nearme.note.MyApplication
import com.nearme.note.model.RichNoteRepository
import com.oplus.note.lang.UriFileHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.MarkItem
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object MarkItemParser {
    private const val TAG = "MarkItemParser"

    @SuppressLint("UseKtx")
    private suspend fun createImageAttachmentAndGetPath(fileUri: String, noteId: String): String? {
        return try {
            val attachment = Attachment(
                richNoteId = noteId,
                type = 9
            )

            // The copy result is not checked; the attachment is inserted either way
            withContext(Dispatchers.IO) {
                try {
                    val uri = Uri.parse(fileUri)
                    val savingFile = File(attachment.absolutePath(MyApplication.appContext))
                    // fileName comes from the same absolutePath the copy writes to, and is set
                    // before the attachment is inserted below.
                    attachment.fileName = savingFile.name
                    UriFileHelper.copyUriToFile(MyApplication.appContext, uri, savingFile)
                } catch (e: Throwable) {
                    NoteLoggers.untitledLogger.error(
                        TAG,
                        "createImageAttachmentAndGetPath copyFileToAttachmentPath error: " + e.message
                    )
                    // Rethrowing sends control to the outer catch, so when the copy throws, the
                    // attachment is never inserted and the caller gets null.
                    throw e
                }
            }

            // Runs only after the IO block has finished, so the row is written after the copy has
            // been attempted.
            RichNoteRepository.insertAttachments(listOf(attachment))

            val absPath = attachment.absolutePath(MyApplication.myApplication)
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "createImageAttachmentAndGetPath: created attachment with id: ${attachment.attachmentId}"
            )
            // Builds the URI from the same absolutePath used for the copy, but passes the
            // application object rather than appContext as the context.
            val fileUri = FileProvider.getUriForFile(MyApplication.myApplication, "com.ixlalor.note.fileprovider", File(absPath))
            fileUri.toString()
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "createImageAttachmentAndGetPath error: " + e.message)
            null
        }
    }

    @JvmStatic
    fun getMarkItemsJson(markItems: List<MarkItem>): String {
        val gson = GsonBuilder().create()
        val rootObject = JsonObject()
        val markItemsArray = JsonArray()

        // Item order is kept. markText and imageUri are left out when null rather than written as
        // JSON null, while timestamp and defaultNo are always written.
        markItems.forEach { markItem ->
            val markItemObject = JsonObject().apply {
                addProperty("timestamp", markItem.timestamp)
                markItem.markText?.let { addProperty("markText", it) }
                markItem.imageUri?.let { addProperty("imageUri", it) }
                addProperty("defaultNo", markItem.defaultNo)
            }
            markItemsArray.add(markItemObject)
        }

        rootObject.add("markItems", markItemsArray)
        return gson.toJson(rootObject)
    }

    @JvmStatic
    suspend fun readMarkItemsFromFile(file: File): List<MarkItem> = withContext(Dispatchers.IO) {
        try {
            val jsonContent = file.readText()
            if (jsonContent.isBlank()) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "readMarkItemsFromFile: file is empty")
                return@withContext emptyList()
            }

            val typeToken = object : TypeToken<List<MarkItem>>() {}.type
            val gson = GsonBuilder().create()

            // First parse the JSON to extract the markItems array
            val jsonElement = JsonParser.parseString(jsonContent)
            if (!jsonElement.isJsonObject) {
                NoteLoggers.untitledLogger.error(TAG, "readMarkItemsFromFile: JSON is not an object")
                return@withContext emptyList()
            }

            val jsonObject = jsonElement.asJsonObject
            val markItemsElement = jsonObject.get("markItems")
            if (markItemsElement == null || !markItemsElement.isJsonArray) {
                NoteLoggers.untitledLogger.error(TAG, "readMarkItemsFromFile: markItems field not found or not an array")
                return@withContext emptyList()
            }

            // Convert the markItems array directly to List<MarkItem>
            gson.fromJson(markItemsElement, typeToken) ?: emptyList()
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "readMarkItemsFromFile error: ${e.message}")
            emptyList()
        }
    }

    @JvmStatic
    suspend fun writeMarkItemsToFile(markItems: List<MarkItem>, file: File): Boolean = withContext(Dispatchers.IO) {
        try {
            val jsonString = getMarkItemsJson(markItems)

            BufferedWriter(FileWriter(file)).use { writer ->
                writer.write(jsonString)
                writer.flush()
            }

            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "writeMarkItemsToFile: wrote to ${file.absolutePath}"
            )
            true
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "writeMarkItemsToFile error: ${e.message}")
            false
        }
    }

    /**
     * Returns a new list with the same length and order. Items are handled one after another, each
     * waiting for its own copy and insert before the next starts.
     */
    suspend fun processMarkItemImages(
        markItems: List<MarkItem>,
        noteId: String
    ): List<MarkItem> {
        val processedMarkItems = mutableListOf<MarkItem>()

        markItems.forEach { markItem ->
            if (!markItem.imageUri.isNullOrEmpty()) {
                val relativePath = createImageAttachmentAndGetPath(markItem.imageUri ?: "", noteId)
                // On failure the original item is kept, so its imageUri still holds the source URI
                // string.
                if (relativePath != null) {
                    val processedMarkItem = markItem.copy(imageUri = relativePath)
                    processedMarkItems.add(processedMarkItem)
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "processMarkItemImages: converted imageUri to relativePath: $relativePath"
                    )
                } else {
                    NoteLoggers.untitledLogger.error(
                        TAG,
                        "processMarkItemImages: failed to create attachment for imageUri: " + markItem.imageUri
                    )
                    processedMarkItems.add(markItem)
                }
            } else {
                processedMarkItems.add(markItem)
            }
        }

        return processedMarkItems
    }
}
