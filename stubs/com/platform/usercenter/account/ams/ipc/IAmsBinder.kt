// Stand-in for the account SDK's binder to the system account service (outside SDK, not in the tree).
// The account service is not on this device, so no binder is ever obtained.
package com.platform.usercenter.account.ams.ipc

interface IAmsBinder
