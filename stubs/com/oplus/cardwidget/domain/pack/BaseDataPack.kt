// Stand-in for the card widget SDK's data pack (outside SDK, not in the tree): fills a DSL coder with what one card shows.
package com.oplus.cardwidget.domain.pack

import com.oplus.smartenginehelper.dsl.DSLCoder

abstract class BaseDataPack {
    /** Writes the card's views into [coder]; false when there is nothing to post. */
    abstract fun onPack(coder: DSLCoder): Boolean
}
