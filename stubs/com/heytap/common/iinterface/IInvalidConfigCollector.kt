// Stand-in for the vendor network SDK's collector of invalid configs (outside SDK, not in the tree): a component
// of the network SDK's center that gathers the configs that failed to apply.
package com.heytap.common.iinterface

interface IInvalidConfigCollector {
    fun collectInvalidConfig()
}
