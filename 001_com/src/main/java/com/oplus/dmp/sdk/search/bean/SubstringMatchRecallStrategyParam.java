/*
 * Holds the settings for a substring-match recall strategy: a keyword, a match pattern, how
 * several field names combine, whether content is searched, and the field names. The main
 * constructor rejects a missing keyword, pattern or field relation before storing anything. The
 * short constructor defaults to substring matching, OR over the fields and no content search.
 */
package com.oplus.dmp.sdk.search.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.oplus.dmp.sdk.common.exception.IllegalArgumentException;

import java.util.List;

public class SubstringMatchRecallStrategyParam {
    @SerializedName("keyword")
    private String mKeyword;
    @SerializedName("matchPattern")
    private SearchTerm.MatchPattern mMatchPattern;
    @SerializedName("isSearchContent")
    private boolean mIsSearchContent;
    @SerializedName("fieldRelation")
    private FieldRelation mFieldRelation;
    @SerializedName("fieldNames")
    private List<String> mFieldNames;

    public enum FieldRelation {
        @SerializedName(value = "Or")
        OR,
        @SerializedName(value = "And")
        AND
    }

    public SubstringMatchRecallStrategyParam(
            String keyword, SearchTerm.MatchPattern matchPattern, FieldRelation fieldRelation, boolean isSearchContent,
            String... fieldNames) {
        // Each rejection throws the SDK's IllegalArgumentException with its own numeric code, so
        // callers can tell the three cases apart.
        if (TextUtils.isEmpty(keyword)) {
            throw new IllegalArgumentException("keyword is empty in like recall strategy param", 17);
        }
        if (matchPattern == null) {
            throw new IllegalArgumentException("matchPattern is null in like recall strategy param", 18);
        }
        if (fieldRelation == null) {
            throw new IllegalArgumentException("in the relation of field names list is null in like recall strategy param", 19);
        }
        // List.of gives an unmodifiable list and throws NullPointerException when the array or any
        // name is null; passing no field names gives an empty list.
        mFieldNames = List.of(fieldNames);
        mFieldRelation = fieldRelation;
        mKeyword = keyword;
        mMatchPattern = matchPattern;
        mIsSearchContent = isSearchContent;
    }

    public SubstringMatchRecallStrategyParam(String keyword, String... fieldNames) {
        this(keyword, SearchTerm.MatchPattern.SUBSTRING, FieldRelation.OR, false, fieldNames);
    }

    public List<String> getFieldNames() {
        return mFieldNames;
    }
}
