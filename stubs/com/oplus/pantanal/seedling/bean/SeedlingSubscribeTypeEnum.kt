// Stand-in for the seedling card SDK (outside SDK, not in the tree); see the comment below.
package com.oplus.pantanal.seedling.bean

/** Stand-in for the seedling SDK's subscribe types: how a card got onto the host. */
enum class SeedlingSubscribeTypeEnum {
    /** Added by the user. */
    Normal,

    /** Pushed by the system's recommendation. */
    Recommend,
}
