package app.support.schema.util;

import androidx.appsearch.app.AppSearchSchema;

/**
 * Builds the string property configurations of AppSearch schemas. The generated schema classes
 * call it under several names.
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

    public static AppSearchSchema.StringPropertyConfig property(String name, int cardinality, int tokenizerType,
            int joinableValueType, int indexingType) {
        return stringProperty(name, cardinality, tokenizerType, joinableValueType, indexingType);
    }

    public static AppSearchSchema.StringPropertyConfig create(String name, int cardinality, int tokenizerType,
            int joinableValueType, int indexingType) {
        return stringProperty(name, cardinality, tokenizerType, joinableValueType, indexingType);
    }

    public static AppSearchSchema.StringPropertyConfig createProperty(String name, int cardinality, int tokenizerType,
            int joinableValueType, int indexingType) {
        return stringProperty(name, cardinality, tokenizerType, joinableValueType, indexingType);
    }

    public static AppSearchSchema.StringPropertyConfig buildStringProperty(String name, int cardinality, int tokenizerType,
            int joinableValueType, int indexingType) {
        return stringProperty(name, cardinality, tokenizerType, joinableValueType, indexingType);
    }

    public static AppSearchSchema.StringPropertyConfig builderForStringProperty(String name, int cardinality,
            int tokenizerType, int joinableValueType, int indexingType) {
        return stringProperty(name, cardinality, tokenizerType, joinableValueType, indexingType);
    }

    public static AppSearchSchema.StringPropertyConfig addStringProperty(String name, int cardinality, int tokenizerType,
            int joinableValueType, int indexingType) {
        return stringProperty(name, cardinality, tokenizerType, joinableValueType, indexingType);
    }

    public static AppSearchSchema.StringPropertyConfig buildProperty(String name, int cardinality, int tokenizerType,
            int joinableValueType, int indexingType) {
        return stringProperty(name, cardinality, tokenizerType, joinableValueType, indexingType);
    }
}
