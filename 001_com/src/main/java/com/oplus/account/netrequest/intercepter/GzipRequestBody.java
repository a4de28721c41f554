package com.oplus.account.netrequest.intercepter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * http request entity implementation, gzips the wrapped {@link RequestBody}
 *
 */
public final class GzipRequestBody extends RequestBody {

    public final RequestBody delegate;

    public GzipRequestBody(final RequestBody delegate) {
        this.delegate = delegate;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        /*we need write all this contents to compress it. so,we dont know
          the size before it compress completely.
         */
        return -1;
    }

    @Override
    public void writeTo(final BufferedSink sink) throws IOException {
        BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
        delegate.writeTo(gzipSink);
        gzipSink.close();
    }
}
