/*
 * Uploads and downloads files for cloud sync. Each call builds request headers from the held
 * CloudContext and hands the transfer to HttpClientHelper. The deprecated upload computes an MD5
 * of a local file, asks the context's URL factory for a URL based on the type, and posts the file,
 * returning the raw response. The current upload posts one file and reads the fileId from the JSON
 * reply. The two downloadFile variants stream a response body into a local file: one reports
 * success as a Boolean, the other returns the written path.
 */
package com.oplus.cloud.agent.note

import android.util.Log
import androidx.annotation.VisibleForTesting
import com.google.gson.JsonParser
import com.oplus.cloud.CloudContext
import com.oplus.cloud.exceptions.ConnectServerException
import com.oplus.cloud.protocol.HttpClientHelper
import com.oplus.cloud.protocol.HttpClientHelper.FileParam
import com.oplus.cloud.utils.MD5Utils
import com.oplus.note.logger.NoteLoggers
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Response

class CloudFileManager(
    @get:VisibleForTesting
    val mCloudContext: CloudContext
) {

    @Deprecated("use the override one")
    fun uploadFile(type: String, filePath: String?, fileName: String?): Response? {
        val file = File(filePath)
        val md5 = MD5Utils.getMD5(file)
        // Packs the name, file and MD5 into a single FileParam so the file goes through the
        // array-based overload.
        return uploadFile(type, arrayOf(FileParam(fileName, File(filePath), "", md5)))
    }

    private fun uploadFile(type: String?, params: Array<FileParam>): Response? {
        val headers = HttpClientHelper.buildHttpRequestHeaders(mCloudContext)
        // The URL is chosen by the upload type; both it and the headers are forced non-null below,
        // so a null from either throws NullPointerException.
        val urlHttps = mCloudContext.getURLFactory()
            .get(4, 65536, type, mCloudContext.context)
        return uploadFile(
            urlHttps!!, type, headers!!,
            params
        )
    }

    @Suppress("SameParameterValue")
    private fun uploadFile(
        urlHttps: String,
        noteTag: String?, headers: HashMap<String, String>,
        files: Array<FileParam>?
    ): Response? {
        var response: Response? = null
        try {
            // A ConnectServerException is logged and swallowed, so the caller receives null
            // instead of an exception.
            response = HttpClientHelper.instance.postFile(headers, urlHttps, null, files, noteTag)
        } catch (e: ConnectServerException) {
            NoteLoggers.untitledLogger.log(3,
                "CloudFileManager",
                "upload file failed in Deprecated method."
            )
        }
        return response
    }

    /**
     * Returns the fileId from a successful upload, or null when the status is unsuccessful, the
     * body is null, or the JSON has no fileId. For example, a body of {"fileId":"abc"} yields
     * "abc". A body that is not a JSON object makes the parsing throw rather than return null.
     */
    fun uploadFile(httpUrl: String, destFile: File): String? {
        val headers = HttpClientHelper.buildHttpRequestHeaders(mCloudContext)
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, "CloudFileManager", "uploadFile:$httpUrl")
        val response = HttpClientHelper.instance
            .postFile(headers, httpUrl, destFile)
        if (response.isSuccessful) {
            val responseString = response.body?.string()
            return responseString?.let {
                JsonParser.parseString(it).asJsonObject.get("fileId")?.asString
            }
        }
        return null
    }

    /**
     * Returns false on no response, a non-success status, or a destination that cannot be opened.
     * It returns true when the body is null, even though nothing is written. Other I/O errors
     * during the copy are not caught.
     */
    fun downloadFile(httpUrl:String, destFile:String): Boolean {
        val headers = HttpClientHelper.buildHttpRequestHeaders(mCloudContext)
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, "CloudFileManager", "downloadFile:$httpUrl")
        val response = HttpClientHelper.instance
            .getFile(headers, httpUrl, null)
        if (response == null || !response.isSuccessful) {
            return false
        }
        response.body?.let {
            // Both streams are closed by use blocks once the copy finishes or fails.
            it.byteStream()?.use { input ->
                try {
                    FileOutputStream(destFile).use { output ->
                        input.copyTo(output)
                    }
                } catch (e:FileNotFoundException) {
                    NoteLoggers.notesCloudLogger.error(
                        "CloudFileManager",
                        e.message.toString()
                    )
                    return false
                }
            }
        }
        return true
    }

    /**
     * 下载文件到指定的路径。
     *
     * 注意，该方法已经Deprecated。
     */
    @Deprecated("use the override one")
    fun downloadFile(
        httpUrl: String, folder: File,
        fileName: String,
        needRename: Boolean
    ): String? {
        val headers = HttpClientHelper.buildHttpRequestHeaders(mCloudContext)
        NoteLoggers.notesCloudLogger.log(Log.DEBUG, "CloudFileManager", "downloadFile:$httpUrl")
        val httpClientResponse = HttpClientHelper.instance.getFile(headers, httpUrl, null)
        // A null response makes the method return null without touching the folder.
        if (httpClientResponse != null) {
            var input: InputStream? = null
            var out: FileOutputStream? = null
            var success = false

            // The target name gets a fixed suffix, so folder /a with fileName x is written to
            // /a/x_thumb.png.
            val attachmentFile = File(folder.path + File.separator + fileName + "_thumb.png")
            httpClientResponse.body?.let { httpMsgBody ->
                try {
                    input = httpMsgBody.byteStream()
                    out = FileOutputStream(attachmentFile)
                    val buffer = ByteArray(1024)
                    var count: Int
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while (input.read(buffer).also { count = it } != -1) {
                        out.write(buffer, 0, count)
                    }
                    out.flush()
                    success = true
                } catch (e: IOException) {
                    // a failed copy leaves success false, so null is returned
                } finally {
                    // Both streams are closed even after a failed copy, and errors while closing
                    // are ignored.
                    try {
                        out?.close()
                    } catch (e: IOException) {
                    }
                    try {
                        input?.close()
                    } catch (e: IOException) {
                    }
                }
            }
            // The path is returned only if the whole copy and flush finished. A partial file can
            // remain on disk when null is returned.
            return if (success) attachmentFile.absolutePath else null
        }
        return null
    }

    companion object {
        private const val TAG = "CloudFileManager"
    }
}
