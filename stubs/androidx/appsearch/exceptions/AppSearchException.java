// Stand-in for androidx.appsearch.exceptions.AppSearchException (the library is not served).
package androidx.appsearch.exceptions;

public class AppSearchException extends Exception {
    public AppSearchException(String message) {
        super(message);
    }

    public AppSearchException(String message, Throwable cause) {
        super(message, cause);
    }
}
