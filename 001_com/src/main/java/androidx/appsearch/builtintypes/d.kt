package androidx.appsearch.builtintypes

import androidx.appsearch.app.AppSearchSchema

/**
 * Shared helpers for schemas ending in a long property, and for messages of two named values.
 */
object d {

    /** Adds a long property and builds the schema. */
    @JvmStatic
    fun a(name: String, cardinality: Int, indexingType: Int, builder: AppSearchSchema.Builder): AppSearchSchema {
        return a_2.b(name, cardinality, indexingType, builder).build()
    }

    /** Joins two labels with their values: (label, value, label2, value2). */
    @JvmStatic
    fun b(label: String, value: Float, label2: String, value2: Float): String {
        return label + value + label2 + value2
    }

    /** Ends a started message with a value, a label and a second value. */
    @JvmStatic
    fun c(builder: StringBuilder, value: Any?, label: String, value2: Any?): String {
        return builder.append(value).append(label).append(value2).toString()
    }
}
