package androidx.appsearch.builtintypes

import androidx.appsearch.app.AppSearchSchema

/**
 * Shared helper for schemas with nested document properties.
 */
object DocumentProperties {

    /** Adds a document property and returns the same builder, so more properties can follow. */
    @JvmStatic
    fun add(
        name: String,
        schemaType: String,
        cardinality: Int,
        shouldIndexNestedProperties: Boolean,
        builder: AppSearchSchema.Builder
    ): AppSearchSchema.Builder {
        return builder.addProperty(
            AppSearchSchema.DocumentPropertyConfig.Builder(name, schemaType).setCardinality(cardinality)
                .setShouldIndexNestedProperties(shouldIndexNestedProperties).build()
        )
    }
}
