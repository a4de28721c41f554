/*
 * Wraps another RequestBody and gzip-compresses its bytes as they are written, keeping the wrapped
 * body's content type.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public final class GzipRequestBody extends RequestBody {

    public final RequestBody delegate;

    public GzipRequestBody(RequestBody yVar) {
        this.delegate = yVar;
    }

    @Override
    public final long contentLength() {
        // -1 tells OkHttp the length is unknown, since the compressed size exists only after
        // writing.
        return -1;
    }

    @Override
    public final MediaType contentType() {
        return this.delegate.contentType();
    }

    @Override
    public final void writeTo(BufferedSink bufferedSink) throws IOException {
        BufferedSink gzipSink = Okio.buffer(new GzipSink(bufferedSink));
        this.delegate.writeTo(gzipSink);
        // Closing finishes the gzip stream by writing its trailer; without it the receiver gets
        // truncated data.
        gzipSink.close();
    }
}
