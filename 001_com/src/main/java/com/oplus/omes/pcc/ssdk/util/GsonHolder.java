/*
 * Shares one Gson instance that maps Java field names to lower-case, underscore-separated JSON
 * keys, so keyId becomes key_id.
 */
package com.oplus.omes.pcc.ssdk.util;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public abstract class GsonHolder {
    public static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
}
