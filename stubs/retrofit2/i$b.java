// Stand-in for the shrunk name under which the app's bundled Retrofit keeps the call of its default call adapter
// that delivers results through the callback executor: it hands each request on to the real call it wraps, and a
// callback gets its answer through the executor (see i$b$a).
package retrofit2;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Request;
import okio.Timeout;

public final class i$b implements Call<Object> {
    public final Executor a;
    public final Call<Object> b;

    public i$b(Executor callbackExecutor, Call<Object> delegate) {
        this.a = callbackExecutor;
        this.b = delegate;
    }

    @Override
    public void enqueue(Callback<Object> callback) {
        b.enqueue(new i$b$a(this, callback));
    }

    @Override
    public boolean isExecuted() {
        return b.isExecuted();
    }

    @Override
    public Response<Object> execute() throws IOException {
        return b.execute();
    }

    @Override
    public void cancel() {
        b.cancel();
    }

    @Override
    public boolean isCanceled() {
        return b.isCanceled();
    }

    @Override
    public Call<Object> clone() {
        return new i$b(a, b.clone());
    }

    @Override
    public Request request() {
        return b.request();
    }

    @Override
    public Timeout timeout() {
        return b.timeout();
    }
}
