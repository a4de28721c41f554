/*
 * An OkHttp interceptor that builds one text entry per exchange and hands it to the Logger. The
 * entry holds the request line, then, by level, the headers and body, then the response status
 * with its timing, headers and body. A failed call is logged with its exception and the exception
 * is rethrown. At NONE the request passes through untouched.
 */
package com.oplus.cloud.http;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * Logs each request and its response as one entry through a {@link Logger}, as far as the
 * {@link Level} asks. Subclasses shape the entry through the append methods: the separator around
 * it, the headers and the two bodies.
 */
public class HttpLoggingInterceptor implements Interceptor {
    /**
     * Charset used when a body has no content type, or its content type names no charset.
     */
    public static final Charset UTF8 = StandardCharsets.UTF_8;

    /** How much of an exchange is logged: nothing, the request and status lines, the headers, the bodies too. */
    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    public interface Logger {
        void log(String message);
    }

    private final Logger logger;
    /**
     * Volatile so that a setLevel on another thread is seen by the next intercept.
     */
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    /**
     * Empty by default; it is called at the start and end of each entry, including a failed one.
     */
    public void appendSeparator(StringBuilder builder) {
    }

    public void appendHeaders(Headers headers, StringBuilder builder) {
        for (int i = 0, count = headers.size(); i < count; i++) {
            builder.append(headers.name(i)).append(": ").append(headers.value(i)).append("\n");
        }
    }

    public void appendRequestBody(Buffer buffer, MediaType contentType, StringBuilder builder) {
        // Reading the string empties the buffer passed in.
        builder.append(buffer.readString(contentType != null ? contentType.charset(UTF8) : UTF8)).append("\n");
    }

    public void appendResponseBody(Buffer buffer, MediaType contentType, StringBuilder builder) {
        builder.append(buffer.readString(contentType != null ? contentType.charset(UTF8) : UTF8)).append("\n");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The level is read once, so a change during a call can't mix two levels in one entry.
        Level current = level;
        Request request = chain.request();
        if (current == Level.NONE) {
            return chain.proceed(request);
        }
        // Headers are logged at both HEADERS and BODY.
        boolean logHeaders = current == Level.HEADERS || current == Level.BODY;
        StringBuilder builder = new StringBuilder();
        appendSeparator(builder);
        builder.append("--> ").append(request.method()).append(' ').append(request.url()).append("\n");
        if (logHeaders) {
            appendHeaders(request.headers(), builder);
        }
        RequestBody requestBody = request.body();
        if (current == Level.BODY && requestBody != null) {
            Buffer buffer = new Buffer();
            // The body is written into a local buffer only for the log; proceeding with the
            // request still sends the request's own body.
            requestBody.writeTo(buffer);
            appendRequestBody(buffer, requestBody.contentType(), builder);
        }
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // The partial entry is logged with the failure, then the same exception reaches the
            // caller.
            builder.append("<-- HTTP FAILED: ").append(e).append("\n");
            appendSeparator(builder);
            logger.log(builder.toString());
            throw e;
        }
        // The time covers only the rest of the chain, not the building of the request part of the
        // entry.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        // The URL logged is the one of the request the response carries.
        builder.append("<-- ").append(response.code()).append(' ').append(response.message()).append(' ')
                .append(response.request().url()).append(" (").append(tookMs).append("ms)\n");
        if (logHeaders) {
            appendHeaders(response.headers(), builder);
        }
        ResponseBody responseBody = response.body();
        if (current == Level.BODY && responseBody != null) {
            // The body is read into the source's buffer and a copy is logged, so the caller still
            // reads it whole.
            BufferedSource source = responseBody.source();
            source.request(Long.MAX_VALUE);
            appendResponseBody(source.getBuffer().clone(), responseBody.contentType(), builder);
        }
        appendSeparator(builder);
        logger.log(builder.toString());
        return response;
    }
}
