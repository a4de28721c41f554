/*
 * Holds a mutable start, end and size, printed by toString.
 */
package unnamed

class PageInfo {
    var start = 0
    var end = 0
    var size = 0

    override fun toString(): String {
        return "PageInfo(start=$start, end=$end, size=$size"
    }
}
