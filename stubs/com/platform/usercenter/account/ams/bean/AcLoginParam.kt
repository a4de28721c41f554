// Stand-in for the account SDK's sign-in options (outside SDK, not in the tree).
package com.platform.usercenter.account.ams.bean

class AcLoginParam
