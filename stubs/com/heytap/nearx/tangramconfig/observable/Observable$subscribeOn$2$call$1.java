// Stand-in for the cloud config SDK's delivery step of subscribeOn (outside SDK, not in the tree), under
// the name its runnable calls: the carried value goes to the callback.
package com.heytap.nearx.tangramconfig.observable;

import kotlin.jvm.functions.Function1;

public final class Observable$subscribeOn$2$call$1 {
    private Observable$subscribeOn$2$call$1() {
    }

    @SuppressWarnings("unchecked")
    public static void a(Object value, Function1 action) {
        action.invoke(value);
    }
}
