// Stand-in for the account network SDK's preferences (com.oplus.account.netrequest.utils, not in the tree): the app's
// private preferences where the SDK keeps its host configs and when it last fetched them.
package com.oplus.account.netrequest.utils

import android.content.Context
import android.content.SharedPreferences

class AcPreferences private constructor(context: Context) {
    @JvmField
    val prefs: SharedPreferences = context.getSharedPreferences("ac_net_request", Context.MODE_PRIVATE)

    @JvmField
    val editor: SharedPreferences.Editor = prefs.edit()

    companion object {
        @Volatile
        private var instance: AcPreferences? = null

        @JvmStatic
        fun getInstance(context: Context): AcPreferences =
            instance ?: synchronized(this) { instance ?: AcPreferences(context.applicationContext ?: context).also { instance = it } }
    }
}
