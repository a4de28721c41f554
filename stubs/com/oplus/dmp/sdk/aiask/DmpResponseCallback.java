// Stand-in for the DMP search SDK's com.oplus.dmp.sdk.aiask.DmpResponseCallback: an ability-call callback that the AI ask responses extend.
package com.oplus.dmp.sdk.aiask;

import com.oplus.dmp.sdk.IApiCallback;

public abstract class DmpResponseCallback extends IApiCallback.Stub {
}
