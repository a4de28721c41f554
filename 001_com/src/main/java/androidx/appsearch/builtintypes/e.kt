package androidx.appsearch.builtintypes

/**
 * Shared helper for document factories that depend on one other document class.
 */
object e {

    /** The dependency list of a factory whose schema nests documents of one class. */
    @JvmStatic
    fun b(documentClass: Class<*>): List<Class<*>> {
        return arrayListOf(documentClass)
    }
}
