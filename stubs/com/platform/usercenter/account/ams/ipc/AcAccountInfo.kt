// Stand-in for the account SDK's profile of the signed-in account (outside SDK, not in the tree).
package com.platform.usercenter.account.ams.ipc

class AcAccountInfo(val avatarUrl: String, val userName: String, val accountName: String, val ssoid: String) {
    var sex: String? = null
    var isClassifyByAge: Boolean? = null
    var status: String? = null
    var maskedMobile: String? = null
    var maskedEmail: String? = null
    var isNameHasModified: Boolean = false
    var country: String? = null
        private set
    var registerTime: Long? = null
        private set

    fun setCountry(country: String?) {
        this.country = country
    }

    fun setRegisterTime(registerTime: Long?) {
        this.registerTime = registerTime
    }
}
