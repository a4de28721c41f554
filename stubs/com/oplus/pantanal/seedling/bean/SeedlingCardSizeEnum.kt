// Stand-in for the seedling card SDK (outside SDK, not in the tree); see the comment below.
package com.oplus.pantanal.seedling.bean

/** Stand-in for the seedling SDK's card sizes. */
enum class SeedlingCardSizeEnum(val sizeCode: Int) {
    TwoXTwo(1),
    TwoXFour(2),
    FourXFour(3);

    companion object {
        /** The size with [code], or TwoXTwo if none matches. */
        fun of(code: Int): SeedlingCardSizeEnum = values().firstOrNull { it.sizeCode == code } ?: TwoXTwo
    }
}
