// Stand-in for the vendor network SDK's weighted choice item (outside SDK, not in the tree).
package com.heytap.common.iinterface

interface IWeight {
    fun weight(): Int
}
