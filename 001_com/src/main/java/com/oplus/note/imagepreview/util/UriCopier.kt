/*
 * Copies the content behind a URI into a given stream, as a writer for writeToMediaStore.
 */
package com.oplus.note.imagepreview.util

import android.content.Context
import android.net.Uri

import java.io.OutputStream

class UriCopier(
    private val context: Context,
    private val uri: Uri
) : (OutputStream) -> Unit {
    override fun invoke(output: OutputStream) {
        // A null input stream writes nothing.
        context.contentResolver.openInputStream(uri)?.buffered()?.use {
            it.copyTo(output)
        }
    }
}
