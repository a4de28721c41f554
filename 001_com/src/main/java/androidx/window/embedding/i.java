package androidx.window.embedding;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Proxy handler that forwards every call on the proxy, with its method and arguments, to
 * EmbeddingCompat.Companion.a.
 */
public final class i implements InvocationHandler {
    @Override // java.lang.reflect.InvocationHandler
    public final Object invoke(Object obj, Method method, Object[] objArr) {
        return ((EmbeddingCompat.Companion) null).a(obj, method, objArr);
    }
}
