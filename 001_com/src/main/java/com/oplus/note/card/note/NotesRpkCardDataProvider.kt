/*
 * Serves card data through a content provider that only answers query. A query on this package's
 * notes_card_data authority with the path /folder builds a card key from the cardId, cardType and
 * hostId parameters. It then either removes that key from the note_card_sp preferences and returns
 * null, or returns the helper's cursor, given the old card key, the limit and the calling package.
 * Every other URI returns null, and insert, update and delete do nothing. The companion supplies
 * the authority and a change notification on the same /folder URI.
 */
package com.oplus.note.card.note

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.util.Log
import com.oplus.note.card.note.utils.NotesRpkCardDataProviderHelper
import com.oplus.note.logger.NoteLoggers

class NotesRpkCardDataProvider : ContentProvider() {

    /**
     * The helper is created on the first read of /folder, so a query that only deletes never
     * builds it.
     */
    private val helper by lazy { createHelper() }


    override fun onCreate() : Boolean {
        // No setup is done here, because all the work is deferred to query.
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?): Cursor? {
        return when{

            uri.authority == getAuthority(context) && uri.path == "/folder"-> {
                val cardId = parseCard(uri)
                // Only the exact strings "true" and "false" parse; anything else, including a
                // missing parameter, means a read.
                val isDelete = try {
                    (uri.getQueryParameter("isDelete") ?: "")?.toBooleanStrictOrNull()?:false
                }catch (e: Throwable) {
                    false
                }
                if(cardId !=null) {
                    if(isDelete) {
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "delete cache: card = $cardId")
                        // commit writes synchronously before null is returned.
                        context?.getSharedPreferences("note_card_sp", Context.MODE_PRIVATE)?.edit()?.remove(cardId)?.commit()
                        null
                    }else{
                        val oldCardId = parseOldCard(uri)
                        // A missing or non-numeric limit passes null to the helper.
                        val limit = uri.getQueryParameter("limit")?.toIntOrNull()
                        helper.queryFolderWithNotes(context,cardId,oldCardId,limit, callingPackage)
                    }
                }else{
                    null
                }
            }else->{
                if(uri.toString() == getAuthority(context)){
                    if (uri.path == "/folder"){
                    }

                }
                null
            }
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    private fun parseCard(uri: Uri): String? {
        try {
            // All three parameters must parse as integers; for example, cardId=5&cardType=2 with
            // no hostId yields null, and the query then returns null.
            val cardId = (uri.getQueryParameter("cardId") ?: "")?.toIntOrNull()
            val cardType = (uri.getQueryParameter("cardType") ?: "")?.toIntOrNull()
            val hostId = (uri.getQueryParameter("hostId") ?: "")?.toIntOrNull()
            if (cardId != null && cardType != null && hostId!=null) {
                // The first argument, 3, is the same one NoteSelectActivity uses for cardFrom 3.
                return androidx.core.content.res.c.d(
                    3,
                    cardId,
                    cardType,
                    hostId
                )
            }
        }catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "parseCard error: ${e.message}")
        }
        return null
    }

    private fun parseOldCard(uri: Uri): String? {
        try {
            // This parses the same way as parseCard but reads the old* parameter names, and a null
            // result means no old card is passed on.
            val cardId = (uri.getQueryParameter("oldCardId") ?: "")?.toIntOrNull()
            val cardType = (uri.getQueryParameter("oldCardType") ?: "")?.toIntOrNull()
            val hostId = (uri.getQueryParameter("oldHostId") ?: "")?.toIntOrNull()
            if (cardId != null && cardType != null && hostId!=null) {
                return androidx.core.content.res.c.d(
                    3,
                    cardId,
                    cardType,
                    hostId
                )
            }
        }catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(TAG, "parseOldCard error: ${e.message}")
        }
        return null
    }

    companion object {
        /** The lazy body of the provider's helper. */
        @JvmStatic
        fun createHelper(): NotesRpkCardDataProviderHelper = NotesRpkCardDataProviderHelper()

        const val TAG = "NotesRpkCardDataProvider"

        fun getAuthority(context: Context?): String {
            // A null context gives an empty string rather than null.
            return context?.let { "${it.packageName}.notes_card_data" } ?: ""
        }

        fun notifyCardDataChange(context: Context?) {
            if (context != null) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "notifyRpkCardDataChange")
                // This notifies the same /folder URI that query serves, and does nothing when the
                // context is null.
                context.contentResolver.notifyChange(Uri.parse("content://${getAuthority(context)}/folder"), null)
            }
        }
    }
}
