/*
 * Carries one key/value row of an app config, with FieldIndex 1 and 2 mapping the row to key and
 * value, which both start as empty strings.
 */
package com.oplus.note.cloudcontrol.repository;

import androidx.annotation.NonNull;

import com.heytap.nearx.tangramconfig.anotation.FieldIndex;

public final class AppConfigEntity2 {
    @FieldIndex(index = 1)
    public String key = "";
    @FieldIndex(index = 2)
    public String value = "";

    public AppConfigEntity2() {
    }

    @Override
    @NonNull
    public final String toString() {
        StringBuilder sb = new StringBuilder("AppConfigEntity{key=");
        sb.append(this.key);
        sb.append(", value=");
        return sb.append(this.value).append('}').toString();
    }
}
