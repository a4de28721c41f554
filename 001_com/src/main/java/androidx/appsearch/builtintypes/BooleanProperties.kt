package androidx.appsearch.builtintypes

import androidx.appsearch.app.AppSearchSchema

/**
 * Shared helper for schemas with boolean properties.
 */
object BooleanProperties {

    /** Adds a boolean property with the given cardinality and returns the same builder. */
    @JvmStatic
    fun add(name: String, cardinality: Int, builder: AppSearchSchema.Builder): AppSearchSchema.Builder {
        return builder.addProperty(
            AppSearchSchema.BooleanPropertyConfig.Builder(name).setCardinality(cardinality).build()
        )
    }
}
