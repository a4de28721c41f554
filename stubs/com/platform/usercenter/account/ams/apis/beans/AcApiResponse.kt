// Stand-in for the account SDK's answer to a request (outside SDK, not in the tree): its code, message and
// data; it is a success when the code is ResponseEnum.SUCCESS.
package com.platform.usercenter.account.ams.apis.beans

import com.platform.usercenter.account.ams.ipc.ResponseEnum

class AcApiResponse<T> @JvmOverloads constructor(val code: Int, val msg: String? = null, val data: T? = null) {
    val isSuccess: Boolean
        get() = code == ResponseEnum.SUCCESS.code

    override fun toString(): String = "AcApiResponse(code=$code, msg=$msg, data=$data)"
}
