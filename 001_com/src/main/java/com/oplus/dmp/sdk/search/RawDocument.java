/*
 * Immutable pair of an identifying object of any type and a long checksum, with a readable
 * toString for logging.
 */
package com.oplus.dmp.sdk.search;

import androidx.annotation.NonNull;

public class RawDocument {
    private final Object mIdentification;
    private final long mChecksum;

    public RawDocument(Object identification, long checkSum) {
        mIdentification = identification;
        mChecksum = checkSum;
    }

    public long getChecksum() {
        return mChecksum;
    }

    public Object getIdentification() {
        return mIdentification;
    }

    @NonNull
    @Override
    public String toString() {
        // The identification is printed through its own toString, so this output depends on that
        // object's type.
        return "RawDocument{" +
                "identification=" +
                mIdentification +
                "," +
                "checksum=" +
                mChecksum
                + "}";
    }
}
