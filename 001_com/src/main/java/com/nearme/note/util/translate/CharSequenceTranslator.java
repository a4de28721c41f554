package com.nearme.note.util.translate;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Rewrites text one escape at a time: a subclass consumes what it recognises at an index and
 * writes its translation; everything else is copied as it is.
 */
public abstract class CharSequenceTranslator {
    /**
     * Translates what starts at index into the writer and returns how many chars it consumed, or 0
     * when nothing there is recognised.
     */
    public abstract int translate(CharSequence input, int index, Writer writer) throws IOException;

    /** The whole input translated, or null for null. */
    public final String translate(CharSequence input) {
        if (input == null) {
            return null;
        }
        StringWriter writer = new StringWriter(input.length() * 2);
        try {
            int index = 0;
            while (index < input.length()) {
                int consumed = translate(input, index, writer);
                if (consumed == 0) {
                    writer.write(input.charAt(index));
                    index++;
                } else {
                    index += consumed;
                }
            }
        } catch (IOException e) {
            // A StringWriter never throws.
            throw new IllegalStateException(e);
        }
        return writer.toString();
    }
}
