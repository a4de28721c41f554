// Stand-in for the vendor network SDK's app facts service (outside SDK, not in the tree), written from its callers: the
// package name that the HTTP DNS requests carry.
package com.heytap.common.iinterface

interface IApkInfo {
    fun packageName(): String
}
