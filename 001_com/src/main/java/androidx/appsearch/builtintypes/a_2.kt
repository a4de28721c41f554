package androidx.appsearch.builtintypes

import androidx.appsearch.app.AppSearchSchema
import kotlin.jvm.internal.Intrinsics

/**
 * Shared helpers for building schemas and checking arguments.
 */
object a_2 {

    @JvmStatic
    fun a(factor1: Float, factor2: Float, factor3: Float, addend: Float): Float {
        // Multiplies the three factors before adding: (2, 3, 4, 1) gives 25.
        return factor1 * factor2 * factor3 + addend
    }

    /** Adds a long property with the given cardinality and indexing type. */
    @JvmStatic
    fun b(name: String, cardinality: Int, indexingType: Int, builder: AppSearchSchema.Builder): AppSearchSchema.Builder {
        // Returns the same builder, so calls can be chained.
        return builder.addProperty(
            AppSearchSchema.LongPropertyConfig.Builder(name).setCardinality(cardinality)
                .setIndexingType(indexingType).build()
        )
    }

    /** Checks both arguments against the given parameter names and returns the sequence's iterator. */
    @JvmStatic
    fun c(sequence: Sequence<*>?, sequenceName: String?, block: Function1<*, *>?, blockName: String?): Iterator<*> {
        // Throws with the given name as the parameter name when the sequence is null, before the
        // block is checked.
        Intrinsics.checkNotNullParameter(sequence, sequenceName)
        Intrinsics.checkNotNullParameter(block, blockName)
        // The block is only checked, never invoked.
        return sequence!!.iterator()
    }
}
