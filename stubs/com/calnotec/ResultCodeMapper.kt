// Stand-in for the account SDK's mapping of the account app's result codes to its own (outside SDK, not in
// the tree). The account app's "not signed in" code (30003045) maps to ERROR_NOT_AUTH; other numeric codes
// stay as they are, and text that is no number is an unknown inner error.
package com.calnotec

import com.platform.usercenter.account.ams.ipc.ResponseEnum

class ResultCodeMapper {
    fun mapCode(code: Int): Int = if (code == NOT_LOGIN) ResponseEnum.ERROR_NOT_AUTH.code else code

    companion object {
        private const val NOT_LOGIN = 30003045

        @JvmStatic
        val instance = ResultCodeMapper()

        @JvmStatic
        fun mapResultCode(resultCode: String?): Int =
            resultCode?.toIntOrNull()?.let { instance.mapCode(it) } ?: ResponseEnum.ERROR_UNKNOWN_INNER_ERROR.code
    }
}
