package androidx.room;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runs a library's own step that R8 merged into the app's dispatchers under a minified name: the
 * served library keeps that step as a private (lambda) method under its source name, so a
 * dispatcher's library kind reaches it here by that name.
 */
public final class LibraryStep {
    private LibraryStep() {
    }

    public static void run(Class<?> owner, String name, Object target, Class<?>[] types, Object... args) {
        try {
            Method method = owner.getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
