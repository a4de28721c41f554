package androidx.window.embedding;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Handler of the empty activity-embedding proxy: every call on the proxy does nothing.
 */
public final class i implements InvocationHandler {
    @Override // java.lang.reflect.InvocationHandler
    public final Object invoke(Object obj, Method method, Object[] objArr) {
        return kotlin.Unit.INSTANCE;
    }
}
