/*
 * Serialises an ink Container to a JSON string: a top-level object holds a "traces" array, with
 * each trace written by Gson, followed by a "layout" node tree. encode drives writeDocument. The
 * traces must be written first, because that pass fills the identity map from trace to array
 * position. writeNode later uses that map to refer to traces by index. writeNode recurses into
 * children, so JSON nesting mirrors the element tree.
 */
package com.galnolia.calculator.ink.converter;

import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;
import com.galnolia.HTREngine.utils.LogUtil;
import com.galnolia.calculator.ink.graphics.Trace2;
import com.galnolia.calculator.ink.model.Container;
import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.Kinded;
import com.galnolia.calculator.ink.util.MapUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;

public final class InkJsonConverter {
    static {
        new HashMap<>();
        new Gson();
    }

    /**
     * Exceptions are logged, not thrown. The text written so far is still returned, so it may be
     * empty or an unterminated JSON fragment.
     */
    public static String encode(Container element) {
        StringWriter writer = new StringWriter();
        try (JsonWriter jsonWriter = new JsonWriter(writer)) {
            InkJsonConverter.writeDocument(element, jsonWriter);
        } catch (Exception e) {
            LogUtil.e(
                    "JsonConverter",
                    "Cannot encode" + LogUtil.getStackTraceString(e));
        }
        return writer.toString();
    }

    public static void writeDocument(Container element, JsonWriter jsonWriter) throws IOException {
        List<Trace2> traces = element.traces;
        // Keys are compared by reference, so a trace that is equal to but not the same object as a
        // listed trace is not found. The argument is the expected size.
        IdentityHashMap traceIndices = new IdentityHashMap(traces.size() * 2);
        jsonWriter.beginObject();
        jsonWriter.name("traces");
        // The loop writes each trace and assigns it its position, for example the third trace
        // gets index 2.
        jsonWriter.beginArray();
        Gson gson = new Gson();
        int index = 0;
        for (Trace2 trace : traces) {
            gson.toJson(trace, Trace2.class, jsonWriter);
            traceIndices.put(trace, Integer.valueOf(index));
            index++;
        }
        jsonWriter.endArray();
        jsonWriter.name("layout");
        InkJsonConverter.writeNode(element, traceIndices, jsonWriter);
        jsonWriter.endObject();
    }

    /**
     * Writes one element as an object with "type" and then optional keys. "transcription" is added
     * only for Kinded elements. "children" and "traceIndices" are added only when their lists are
     * non-empty. For example, a leaf holding traces stored at positions 0 and 3 gives
     * "traceIndices":[0,3].
     */
    public static void writeNode(Element2 element, IdentityHashMap traceIndices, JsonWriter jsonWriter)
            throws IOException {
        jsonWriter.beginObject();
        jsonWriter.name("type");
        jsonWriter.value(element.getTypeName());
        if (element instanceof Kinded) {
            jsonWriter.name("transcription").value(((Kinded) element).getKind());
        }
        List children = element.getChildren();
        if (!children.isEmpty()) {
            jsonWriter.name("children");
            jsonWriter.beginArray();
            Iterator iterator = ((List<Element2>) children).iterator();
            while (iterator.hasNext()) {
                InkJsonConverter.writeNode((Element2) iterator.next(), traceIndices, jsonWriter);
            }
            jsonWriter.endArray();
        }
        List traces = element.getTraces();
        if (!traces.isEmpty()) {
            jsonWriter.name("traceIndices");
            jsonWriter.beginArray();
            Iterator iterator2 = traces.iterator();
            while (iterator2.hasNext()) {
                // Traces missing from the index map are written as -1
                jsonWriter.value(
                                MapUtil.getOrDefault(traceIndices, (Trace2) iterator2.next(), -1)
                        .intValue());
            }
            jsonWriter.endArray();
        }
        jsonWriter.endObject();
    }
}
