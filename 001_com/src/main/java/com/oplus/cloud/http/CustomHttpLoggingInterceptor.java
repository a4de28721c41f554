/*
 * Formats OkHttp traffic for the note logger: each message the base interceptor logs is written at
 * DEBUG level under the tag NotesOkHttp. The append methods override hooks of the base
 * interceptor. They drop the encryption marker header, show the two OkHttp timing headers as
 * readable timestamps, and pretty-print JSON object bodies. A body that is not a JSON object only
 * has its stack trace printed and adds nothing to the builder, so headers and separators are still
 * logged.
 */
package com.oplus.cloud.http;

import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import com.oplus.note.logger.NoteLoggers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.MediaType;

import okio.Buffer;

/**
 * <p>CustomHttpLoggingInterceptor class.</p>
 */
public class CustomHttpLoggingInterceptor extends HttpLoggingInterceptor {
    private static final String SEPARATOR = "---------------------------------------------------------------------------------------------------------------";
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * Shared by both body hooks: it turns one body string into a tree that gson then writes out
     * again.
     */
    private final JsonParser parser;
    private final Gson gson;

    /**
     * Header names that are left out of the log entirely; it holds only the marker header that
     * EncryptionInterceptor acts on.
     */
    private Set<String> mIgnoredHeaders;
    /**
     * Headers whose values are epoch-millisecond counts; they are printed as formatted dates
     * instead of raw numbers.
     */
    private Set<String> mDateTimeHeaders;

    public CustomHttpLoggingInterceptor() {
        super(new Logger() {
            @Override
            public void log(String message) {
                NoteLoggers.defaultLogger.log(Log.DEBUG, "NotesOkHttp", message);
            }
        });

        // Set level to log all info including http head and body
        setLevel(Level.BODY);
        parser = new JsonParser();
        // Pretty printing gives indented, multi-line output. Turning off HTML escaping keeps
        // characters such as <, >, & and = readable instead of writing them as unicode escapes.
        gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

        mIgnoredHeaders = initIgnoredHeaders();
        mDateTimeHeaders = initDateTimeHeaders();
    }

    private Set<String> initDateTimeHeaders() {
        Set<String> datetimeHeaders = new HashSet<String>();
        datetimeHeaders.add("OkHttp-Sent-Millis");
        datetimeHeaders.add("OkHttp-Received-Millis");
        return datetimeHeaders;
    }

    private Set<String> initIgnoredHeaders() {
        Set<String> ignoredHeaders = new HashSet<String>();
        ignoredHeaders.add(EncryptionInterceptor.HEADER_IS_ENCRYPTED);
        return ignoredHeaders;
    }

    private String prettifyJson(String ugly) {
        // Malformed text raises JsonSyntaxException, and valid JSON that is not an object, such as
        // an array, raises IllegalStateException from getAsJsonObject; both body hooks catch
        // these.
        JsonObject json = parser.parse(ugly).getAsJsonObject();
        return gson.toJson(json);
    }

    @Override
    public void appendSeparator(StringBuilder builder) {
        builder.append(SEPARATOR).append("\n");
    }

    @Override
    public void appendHeaders(Headers headers,
            StringBuilder builder) {
        if (null == headers) {
            return;
        }
        // A new instance is made on each call because SimpleDateFormat keeps mutable state and is
        // not thread-safe; it formats in the device's default time zone.
        final DateFormat df = new SimpleDateFormat(DATE_FORMAT,
                Locale.getDefault(Locale.Category.FORMAT));
        for (int i = 0, count = headers.size(); i < count; i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            if (!mIgnoredHeaders.contains(name)) {
                if (mDateTimeHeaders.contains(name)) {// format date
                    // A value that is not a decimal long throws NumberFormatException here, and
                    // this method does not catch it.
                    value = df.format(new Date(Long.parseLong(value)));
                }
                builder.append(name).append(": ").append(value).append("\n");
            }
        }
    }

    @Override
    public void appendRequestBody(Buffer buffer, MediaType contentType,
            StringBuilder builder) {
        // Reads with the charset declared on the content type, and falls back to UTF8 when none is
        // declared or there is no content type at all.
        String requestPretty = buffer.readString(null != contentType ? contentType.charset(UTF8)
                : UTF8);
        try {
            builder.append(prettifyJson(requestPretty)).append("\n");
        } catch (JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void appendResponseBody(Buffer buffer, MediaType contentType,
            StringBuilder builder) {
        String responsePretty = buffer.readString(null != contentType ? contentType.charset(UTF8)
                : UTF8);
        try {
            builder.append(prettifyJson(responsePretty)).append("\n");
        } catch (JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
