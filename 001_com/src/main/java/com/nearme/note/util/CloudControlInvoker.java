/*
 * Kotlin one-argument callback that casts its argument to List, passes it to
 * CloudControlUtil.applyCloudConfigs with true, and returns Unit.
 */
package com.nearme.note.util;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class CloudControlInvoker implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        CloudControlUtil.applyCloudConfigs((List) obj, true);
        return kotlin.Unit.INSTANCE;
    }
}
