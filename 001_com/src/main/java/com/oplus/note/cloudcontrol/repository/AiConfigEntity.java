/*
 * Holds one key/value row of a cloud config; FieldIndex positions 1 and 2 map the row's fields to
 * key and value, which both default to empty strings.
 */
package com.oplus.note.cloudcontrol.repository;

import androidx.annotation.NonNull;

import com.heytap.nearx.tangramconfig.anotation.FieldIndex;

public final class AiConfigEntity {
    @FieldIndex(index = 1)
    public String key = "";
    @FieldIndex(index = 2)
    public String value = "";

    @Override
    @NonNull
    public final String toString() {
        StringBuilder sb = new StringBuilder("AiConfigEntity{key=");
        sb.append(this.key);
        sb.append(", value=");
        return sb.append(this.value).append('}').toString();
    }
}
