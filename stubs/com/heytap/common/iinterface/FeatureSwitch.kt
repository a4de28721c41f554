// Stand-in for the vendor network SDK's feature switch (com.heytap.common.iinterface, not in the tree): whether the
// SDK's reporting is on, and the device facts that its requests carry (carrier, package, ROM and OS versions).
// HttpDnsInitTask registers its implementation with the network center.
package com.heytap.common.iinterface

interface FeatureSwitch {
    fun isEnabled(): Boolean

    fun carrierName(): String

    fun packageName(): String

    fun romVersion(): String

    fun osVersion(): String
}
