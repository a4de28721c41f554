package androidx.appsearch.builtintypes

import androidx.appsearch.app.AppSearchSchema

/**
 * Shared helper for schemas ending in a long property.
 */
object LongPropertySchema {

    /** Adds a long property and builds the schema. */
    @JvmStatic
    fun build(name: String, cardinality: Int, indexingType: Int, builder: AppSearchSchema.Builder): AppSearchSchema {
        return a_2.b(name, cardinality, indexingType, builder).build()
    }
}
