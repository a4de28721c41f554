package androidx.appsearch.builtintypes

import android.graphics.Canvas
import android.util.Log
import androidx.appsearch.app.AppSearchSchema
import kotlin.jvm.internal.InlineMarker
import kotlin.jvm.internal.Intrinsics

/**
 * Shared helpers for schemas, canvas restoring and logging.
 */
object f {

    /** Checks both arguments against the given parameter names and returns the text's length. */
    @JvmStatic
    fun a(charSequence: CharSequence?, sequenceName: String?, block: Function1<*, *>?, blockName: String?): Int {
        // The text is checked before the block, so with both null the error names the text's
        // parameter.
        Intrinsics.checkNotNullParameter(charSequence, sequenceName)
        Intrinsics.checkNotNullParameter(block, blockName)
        return charSequence!!.length
    }

    /** Adds a document property and builds the schema. */
    @JvmStatic
    fun b(
        name: String,
        schemaType: String,
        cardinality: Int,
        shouldIndexNestedProperties: Boolean,
        builder: AppSearchSchema.Builder
    ): AppSearchSchema {
        // Unlike the long-property helper, this builds and returns the finished schema, so no
        // further properties can be added.
        return builder.addProperty(
            AppSearchSchema.DocumentPropertyConfig.Builder(name, schemaType).setCardinality(cardinality)
                .setShouldIndexNestedProperties(shouldIndexNestedProperties).build()
        ).build()
    }

    /**
     * Restores the canvas inside inline finally markers; the depths must match the enclosing
     * inline call for the finally block to be recognised.
     */
    @JvmStatic
    fun c(finallyStartDepth: Int, canvas: Canvas, saveCount: Int, finallyEndDepth: Int) {
        // The restore sits between the markers so it runs on both normal and exceptional exit.
        InlineMarker.finallyStart(finallyStartDepth)
        canvas.restoreToCount(saveCount)
        InlineMarker.finallyEnd(finallyEndDepth)
    }

    /**
     * Appends the number to whatever prefix the caller built and logs the whole message at debug
     * level.
     */
    @JvmStatic
    fun d(sb: StringBuilder, i: Int, tag: String?) {
        sb.append(i)
        Log.d(tag, sb.toString())
    }
}
