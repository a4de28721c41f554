package shared.util.id

import java.util.UUID

/**
 * Makes identifiers.
 */
object IdGenerator {
    /** A new random UUID as text; the argument names the call site and is not used. */
    @JvmStatic
    fun newId(unused: String): String = UUID.randomUUID().toString()
}
