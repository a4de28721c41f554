// Stand-in for the account SDK's hand-back of a blocking task's result (outside SDK, not in the tree).
package com.platform.usercenter.common.util

interface Submitter<T> {
    fun submit(value: T?)
}
