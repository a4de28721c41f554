// Stand-in for the vendor network SDK's call event receiver (outside SDK, not in the tree), written from its
// implementer IpSwitcherCenter, which the center's registerEvent keeps: it is told an event of a call with its values.
package com.heytap.common.iinterface

import com.heytap.common.Event
import com.heytap.okhttp.extension.CallConfigReader

interface EventReceiver {
    fun onEvent(event: Event, call: CallConfigReader, vararg obj: Any?)
}
