// Stand-in for the app-functions SDK class com.google.android.appfunctions.AppFunctionDocument, missing from the tree: named value arrays, or a document class converted through its AppSearch factory.
package com.google.android.appfunctions

import android.app.PendingIntent
import android.graphics.Bitmap
import android.widget.RemoteViews
import androidx.appsearch.app.GenericDocument

class AppFunctionDocument private constructor(
    private val values: Map<String, Any>,
    private val genericDocument: GenericDocument?,
) {
    fun getBooleanArray(path: String): BooleanArray? = values[path] as BooleanArray?
    fun getIntArray(path: String): IntArray? = values[path] as IntArray?
    fun getLongArray(path: String): LongArray? = values[path] as LongArray?
    fun getFloatArray(path: String): FloatArray? = values[path] as FloatArray?
    fun getDoubleArray(path: String): DoubleArray? = values[path] as DoubleArray?

    @Suppress("UNCHECKED_CAST")
    fun getStringArray(path: String): Array<String>? = values[path] as Array<String>?

    @Suppress("UNCHECKED_CAST")
    fun getBytesArray(path: String): Array<ByteArray>? = values[path] as Array<ByteArray>?

    @Suppress("UNCHECKED_CAST")
    fun getDocumentArray(path: String): Array<AppFunctionDocument>? = values[path] as Array<AppFunctionDocument>?

    /** Converts back to the document class that [fromDocumentClass] was given. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> toDocumentClass(documentClass: Class<out T>): T {
        val document = checkNotNull(genericDocument) { "Not made from a document class" }
        return document.toDocumentClass(documentClass as Class<T>)
    }

    class Builder {
        private val values = LinkedHashMap<String, Any>()

        fun setBooleanArray(path: String, value: BooleanArray) = apply { values[path] = value.clone() }
        fun setIntArray(path: String, value: IntArray) = apply { values[path] = value.clone() }
        fun setLongArray(path: String, value: LongArray) = apply { values[path] = value.clone() }
        fun setFloatArray(path: String, value: FloatArray) = apply { values[path] = value.clone() }
        fun setDoubleArray(path: String, value: DoubleArray) = apply { values[path] = value.clone() }
        fun setStringArray(path: String, value: Array<String>) = apply { values[path] = value.clone() }
        fun setBytesArray(path: String, value: Array<ByteArray>) = apply { values[path] = value.clone() }
        fun setDocumentArray(path: String, value: Array<AppFunctionDocument>) = apply { values[path] = value.clone() }
        fun setPendingIntent(path: String, value: PendingIntent) = apply { values[path] = value }
        fun setRemoteViews(path: String, value: RemoteViews) = apply { values[path] = value }
        fun setBitmap(path: String, value: Bitmap) = apply { values[path] = value }

        fun build(): AppFunctionDocument = AppFunctionDocument(LinkedHashMap(values), null)
    }

    companion object {
        @JvmField
        val EMPTY: AppFunctionDocument = Builder().build()

        /** Converts an instance of a document class with its generated AppSearch factory. */
        @JvmStatic
        fun fromDocumentClass(document: Any): AppFunctionDocument =
            AppFunctionDocument(emptyMap(), GenericDocument.fromDocumentClass(document))
    }
}
