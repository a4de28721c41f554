/*
 * Adapts one stored object to five callback interfaces, each method casting that object to the
 * type it needs and forwarding the call. Activity results go to
 * EncryptedActivityResultProcessor.deliverResult, IPC responses go to
 * RemoteTransfer.deliverTransferResponse, get() renders an exception as text, and the two apply
 * overloads forward to a reader or append a character range. Only methods matching the delegate's
 * runtime type can be used; the others throw ClassCastException at the cast.
 */
package com.nearme.note.encrypt;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.oplus.epona.Call$Callback;
import com.oplus.epona.ITransferCallback;
import com.oplus.epona.Response;
import com.oplus.epona.ipc.local.RemoteTransfer;
import com.oplus.statistics.util.Supplier;

import java.io.IOException;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.input.UncheckedBufferedReader;

public final class DelegatingCallbackAdapter implements ActivityResultCallback, Call$Callback, Supplier, IOFunction, IOTriFunction {
    /**
     * Held as Object so one class can serve every interface; its runtime type decides which method
     * may be called.
     */
    public final Object delegate;

    public DelegatingCallbackAdapter(Object obj) {
        this.delegate = obj;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        EncryptedActivityResultProcessor.deliverResult((EncryptedActivityResultProcessor) this.delegate, (ActivityResult) obj);
    }

    @Override // com.oplus.epona.Call.Callback
    public final void onReceive(Response response) {
        RemoteTransfer.deliverTransferResponse((ITransferCallback) this.delegate, response);
    }

    @Override // com.oplus.statistics.util.Supplier
    public final Object get() {
        return ((Exception) this.delegate).toString();
    }

    @Override // org.apache.commons.io.function.IOFunction
    public final Object apply(Object a) {
        return UncheckedBufferedReader.E((UncheckedBufferedReader) this.delegate, (Long) a);
    }

    @Override // org.apache.commons.io.function.IOTriFunction
    public final Object apply(Object a, Object b, Object c) throws IOException {
        // b and c are boxed start and end indices handed to Appendable.append(CharSequence, int,
        // int), so c must not be below b.
        return ((Appendable) this.delegate).append((CharSequence) a, ((Integer) b).intValue(), ((Integer) c).intValue());
    }
}
