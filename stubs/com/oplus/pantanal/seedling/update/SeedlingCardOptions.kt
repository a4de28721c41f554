// Stand-in for the seedling card SDK (outside SDK, not in the tree); see the comment below.
package com.oplus.pantanal.seedling.update

/** Stand-in for the seedling SDK's update options; [pageId] picks the card page to show. */
class SeedlingCardOptions(val pageId: String? = null)
