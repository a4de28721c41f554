// Stand-in for the AI unit SDK's toolkit com.oplus.rensalia.toolkits.a_2 (under the obfuscated name its callers
// use): f asks the user to authorize the AI unit. The AI unit service is not on this host, so the authorization
// is refused at once.
package com.oplus.rensalia.toolkits

import android.content.Context
import com.oplus.rensalia.toolkits.callback.a_2 as AuthorizeCallback

object a_2 {
    @JvmStatic
    fun f(context: Context, callback: AuthorizeCallback) {
        callback.a()
    }
}
