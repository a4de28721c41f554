package app.common.util.bits

/** Bit tests on flag words. */
object BitFlags {

    /** Whether any bit of [flag] is set in [value]. */
    @JvmStatic
    fun hasFlag(value: Long, flag: Long): Boolean = (value and flag) != 0L

    @JvmStatic
    fun hasFlag(value: Int, flag: Int): Boolean = (value and flag) != 0
}
