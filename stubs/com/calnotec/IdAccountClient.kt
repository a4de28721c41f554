// Stand-in for the account SDK's client over the system account service (outside SDK, not in the tree).
// That service is not on this device, so every call goes to the first commit's client over the account
// app SDK (OldAccountClient).
package com.calnotec

import android.content.Context
import com.platform.usercenter.account.ams.clients.IAcAccountClient

class IdAccountClient(val appId: String, context: Context) :
    IAcAccountClient by OldAccountClient.getInstance(context)
