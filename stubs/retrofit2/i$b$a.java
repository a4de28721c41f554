// Stand-in for the shrunk name under which the app's bundled Retrofit keeps the callback of its executor call
// (i$b): the answer of the wrapped call is handed to the caller's callback on the callback executor, through the
// app's task androidx.core.location.o (a cancelled call is reported as failed there).
package retrofit2;

import androidx.core.location.o;

public final class i$b$a implements Callback<Object> {
    public final i$b this$0;
    public final Callback<Object> callback;

    public i$b$a(i$b call, Callback<Object> callback) {
        this.this$0 = call;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        this$0.a.execute(new o(this, 2, callback, response));
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        this$0.a.execute(() -> callback.onFailure(this$0, t));
    }
}
