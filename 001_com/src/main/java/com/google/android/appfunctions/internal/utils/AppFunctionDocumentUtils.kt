@file:JvmName("AppFunctionDocumentUtils")

package com.google.android.appfunctions.internal.utils

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.graphics.Bitmap
import android.widget.RemoteViews

import com.google.android.appfunctions.AppFunctionDocument
import com.google.android.appfunctions.appFunctionDocument

/**
 * Builds an AppFunctionDocument representing a list of values of a specific data type.
 *
 * This function transforms a list of raw values into an `AppFunctionDocument` object. The
 * resulting document stores the values using a consistent format, based on the specified
 * `AppFunctionDataType`.
 *
 * @param functionResultType The `AppFunctionDataType` representing the type of values in the
 *   list.
 * @param result The list of actual values to be converted into the document.
 */
@SuppressLint("NewApi")
@Suppress("UNCHECKED_CAST")
fun unsafeBuildListResultDocumentByType(
    functionResultType: Int,
    result: List<Any?>?,
): AppFunctionDocument {
    // A null list gives EMPTY before the type is checked, so even an unsupported type code does
    // not throw in that case.
    if (result == null) {
        return AppFunctionDocument.EMPTY
    }
    // Conversion runs before the type switch, so an unsupported type fails here and a wrong
    // element type fails at the cast inside the conversion, not at the setter below.
    val typedResult = unsafeCastResultValuesToTypedArray(functionResultType, result)
    return when (functionResultType) {
        // Type 0 returns EMPTY even for a non-empty list; the typed array built above is discarded
        // and any values are dropped.
        0 /* null */ -> AppFunctionDocument.EMPTY
        1 /* boolean */ ->
            appFunctionDocument { setBooleanArray("androidAppfunctionsReturnValue", typedResult as BooleanArray) }
        7 /* int */ ->
            appFunctionDocument { setIntArray("androidAppfunctionsReturnValue", typedResult as IntArray) }
        6 /* long */ ->
            appFunctionDocument { setLongArray("androidAppfunctionsReturnValue", typedResult as LongArray) }
        5 /* float */ ->
            appFunctionDocument { setFloatArray("androidAppfunctionsReturnValue", typedResult as FloatArray) }
        4 /* double */ ->
            appFunctionDocument { setDoubleArray("androidAppfunctionsReturnValue", typedResult as DoubleArray) }
        8 /* string */ ->
            appFunctionDocument { setStringArray("androidAppfunctionsReturnValue", typedResult as Array<String>) }
        3 /* document */ ->
            appFunctionDocument {
                setDocumentArray("androidAppfunctionsReturnValue", typedResult as Array<AppFunctionDocument>)
            }
        2 /* bytes */ ->
            appFunctionDocument { setBytesArray("androidAppfunctionsReturnValue", typedResult as Array<ByteArray>) }
        9 /* pending intent */ -> {
            val pendingIntents = typedResult as Array<PendingIntent>
            // singleOrNull yields null both for an empty array and for more than one element, so
            // exactly one pending intent is accepted; a list result of this type fails unless it
            // has one item.
            val pendingIntent = pendingIntents.singleOrNull()
            require(pendingIntent != null) {
                "Only one pending intent can be returned. " +
                    "But ${pendingIntents.size} were provided."
            }
            return appFunctionDocument {
                setPendingIntent("androidAppfunctionsReturnValue", pendingIntent)
            }
        }
        10 /* remote views */ -> {
            val remoteViewsArray = typedResult as Array<RemoteViews>
            val remoteViews = remoteViewsArray.singleOrNull()
            require(remoteViews != null) {
                "Only one remote view can be returned. " + "But ${remoteViewsArray.size} were provided."
            }
            return appFunctionDocument {
                setRemoteViews("androidAppfunctionsReturnValue", remoteViews)
            }
        }
        11 /* bitmap */ -> {
            val bitmaps = typedResult as Array<Bitmap>
            val bitmap = bitmaps.singleOrNull()
            require(bitmap != null) {
                "Only one bitmap can be returned. " + "But ${bitmaps.size} were provided."
            }
            return appFunctionDocument { setBitmap("androidAppfunctionsReturnValue", bitmap) }
        }
        else ->
            throw IllegalArgumentException(
                "Unsupported AppFunctionDataType: $functionResultType",
            )
    }
}

/**
 * Builds an [AppFunctionDocument] representing a single value of a specific data type.
 *
 * This function transforms a single raw value into an [AppFunctionDocument] object. The
 * resulting document stores the value using a consistent format, based on the specified
 * `AppFunctionDataType`.
 *
 * @param functionResultType The `AppFunctionDataType` representing the type of the value.
 * @param result The actual value to be converted into the document, or null.
 */
@SuppressLint("NewApi")
fun unsafeBuildResultDocumentByType(
    functionResultType: Int,
    result: Any?,
): AppFunctionDocument {
    // A null single value gives EMPTY, the same result as a null list, so callers cannot tell null
    // from an absent result.
    if (result == null) return AppFunctionDocument.EMPTY
    // Wrapping in a one-element list keeps the single-item rule for pending intent, remote views
    // and bitmap satisfied.
    return unsafeBuildListResultDocumentByType(functionResultType, listOf(result))
}

private fun unsafeCastResultValuesToTypedArray(
    dataType: Int,
    valueList: List<Any?>,
): Any {
    @Suppress("UNCHECKED_CAST")
    return when (dataType) {
        // Returns a list, not an array; only type 0 uses it, and its caller never casts it.
        0 /* null */ -> emptyList<Any?>()
        // The unchecked cast is not verified per element; a wrong element type or a null in a
        // primitive list fails during unboxing into the array.
        1 /* boolean */ -> (valueList as List<Boolean>).toBooleanArray()
        7 /* int */ -> (valueList as List<Int>).toIntArray()
        6 /* long */ -> (valueList as List<Long>).toLongArray()
        5 /* float */ -> (valueList as List<Float>).toFloatArray()
        4 /* double */ -> (valueList as List<Double>).toDoubleArray()
        8 /* string */ -> (valueList as List<String>).toTypedArray()
        3 /* document */ ->
            valueList.map { AppFunctionDocument.fromDocumentClass(it!!) }.toTypedArray()
        2 /* bytes */ -> (valueList as List<ByteArray>).toTypedArray()
        9 /* pending intent */ -> (valueList as List<PendingIntent>).toTypedArray()
        10 /* remote views */ -> (valueList as List<RemoteViews>).toTypedArray()
        11 /* bitmap */ -> (valueList as List<Bitmap>).toTypedArray()
        else -> throw IllegalArgumentException("Unsupported AppFunctionDataType: $dataType")
    }
}

/**
 * Gets a property of a specific type from the [AppFunctionDocument].
 *
 * @param path The path to the property in the document.
 * @param type The type of the property. Must be one of the supported `AppFunctionDataType`
 *   values.
 * @param documentClass The class of the document if the property type is a document. Must not
 *   be null in that case.
 */
fun AppFunctionDocument.unsafeGetProperty(
    path: String,
    type: Int,
    documentClass: Class<out Any>? = null,
): Any? {
    // A missing property returns null instead of failing the size check.
    val properties = unsafeGetPropertyList(path, type, documentClass) ?: return null
    // Zero elements also fail this check, so an empty stored array is rejected rather than
    // returned as null.
    require(properties.size == 1) {
        "Properties under [$path] contains more than one element"
    }
    return properties.first()
}

/**
 * Gets a list of properties of a specific type from the [AppFunctionDocument].
 *
 * @param path The path to the property in the document.
 * @param type The type of the property. Must be one of the supported `AppFunctionDataType`
 *   values.
 * @param documentClass The class of the document if the property type is a document. Must not
 *   be null in that case.
 */
fun AppFunctionDocument.unsafeGetPropertyList(
    path: String,
    type: Int,
    documentClass: Class<out Any>? = null,
): List<Any?>? {
    // Types 0, 9, 10 and 11 can be written by the builders above but are rejected here as
    // unsupported.
    return when (type) {
        1 /* boolean */ -> getBooleanArray(path)?.toList()
        7 /* int */ -> getIntArray(path)?.toList()
        6 /* long */ -> getLongArray(path)?.toList()
        5 /* float */ -> getFloatArray(path)?.toList()
        4 /* double */ -> getDoubleArray(path)?.toList()
        8 /* string */ -> getStringArray(path)?.toList()
        2 /* bytes */ -> getBytesArray(path)?.toList()
        3 /* document */ ->
            getDocumentArray(path)?.map { document ->
                checkNotNull(documentClass) {
                    "Require document class when getting document property"
                }
                document.toDocumentClass(documentClass)
            }
        else -> error("Unsupported data type $type")
    }
}
