// Stand-in for the AI kit SDK's com.oplus.aiunit.aikit.base.callback.DispatchCallback: the state callback a client builds to sort the answers by callback type.
package com.oplus.aiunit.aikit.base.callback

interface DispatchCallback : AigcStateCallback
