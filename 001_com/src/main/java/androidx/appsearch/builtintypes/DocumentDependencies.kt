package androidx.appsearch.builtintypes

/**
 * Shared helper for document factories that depend on one other document class.
 */
object DocumentDependencies {

    /** The dependency list of a factory whose schema nests documents of one class. */
    @JvmStatic
    fun of(documentClass: Class<*>): List<Class<*>> {
        return arrayListOf(documentClass)
    }
}
