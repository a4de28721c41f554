/*
 * Decodes one unicode escape found at the given index, writes the decoded char and returns how
 * many characters it used; the escape must end in exactly four hex digits, and too few or non-hex
 * digits raise IllegalArgumentException.
 */
package com.nearme.note.util.translate;

import java.io.IOException;
import java.io.Writer;

public class UnicodeUnescaper extends CharSequenceTranslator {
    @Override
    public int translate(final CharSequence charSequence, final int index, final Writer writer) throws IOException {
        if (charSequence.charAt(index) == '\\' && index + 1 < charSequence.length() && charSequence.charAt(index + 1) == 'u') {
            int escapeLength = 2;
            // Any number of repeated 'u' characters is allowed, optionally followed by '+'
            while (index + escapeLength < charSequence.length() && charSequence.charAt(index + escapeLength) == 'u') {
                escapeLength++;
            }
            if (index + escapeLength < charSequence.length() && charSequence.charAt(index + escapeLength) == '+') {
                escapeLength++;
            }
            if (index + escapeLength + 4 <= charSequence.length()) {
                CharSequence subSequence = charSequence.subSequence(index + escapeLength, index + escapeLength + 4);
                try {
                    writer.write((char) Integer.parseInt(subSequence.toString(), 16));
                    return escapeLength + 4;
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Unable to parse unicode value: " + subSequence, e);
                }
            } else {
                throw new IllegalArgumentException("Less than 4 hex digits in unicode value: '" + charSequence.subSequence(index, charSequence.length()) + "' due to end of CharSequence");
            }
        }
        // Zero reports that nothing at index was consumed.
        return 0;
    }
}
