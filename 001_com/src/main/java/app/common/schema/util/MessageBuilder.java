package app.common.schema.util;

import androidx.appsearch.app.AppSearchSchema;

/**
 * Builds the string property configurations of AppSearch schemas.
 */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    /** A string property with the given cardinality, tokenizer, joinable value and indexing types. */
    public static AppSearchSchema.StringPropertyConfig stringProperty(String name, int cardinality, int tokenizerType,
            int joinableValueType, int indexingType) {
        return new AppSearchSchema.StringPropertyConfig.Builder(name)
                .setCardinality(cardinality)
                .setTokenizerType(tokenizerType)
                .setJoinableValueType(joinableValueType)
                .setIndexingType(indexingType)
                .build();
    }
}
