/*
 * Converts FindPersonsParams to and from AppSearch documents and declares their schema: an
 * optional, unindexed query string and a required maxCount stored as a long. Because no nested
 * documents are involved, the dependency list is empty and each conversion uses only this class.
 */
package com.google.android.appfunctions.schema.common.v1.persons;

import androidx.annotation.NonNull;
import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.exceptions.AppSearchException;

import java.util.Collections;
import java.util.List;

/**
 * A generated DocumentClassFactory for FindPersonsParams.
 */
public final class $$__AppSearch__FindPersonsParams
        implements DocumentClassFactory<FindPersonsParams> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.persons.FindPersonsParams";

    @Override
    @NonNull
    public List<Class<?>> getDependencyDocumentClasses() {
        return Collections.emptyList();
    }

    @Override
    @SuppressWarnings("deprecation")
    @NonNull
    public AppSearchSchema getSchema() {
        // maxCount is declared as a LongPropertyConfig because AppSearch stores integer values as
        // longs. Its indexing type is none, so it is stored but not used for range queries.
        return new AppSearchSchema.Builder(SCHEMA_NAME)
                .addProperty(
                        new AppSearchSchema.StringPropertyConfig.Builder("query")
                                .setCardinality(
                                        AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
                                .setIndexingType(
                                        AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
                                .setTokenizerType(
                                        AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
                                .build())
				.addProperty(
                        new AppSearchSchema.LongPropertyConfig.Builder("maxCount")
                                .setCardinality(
                                        AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED)
                                .setIndexingType(
                                        AppSearchSchema.LongPropertyConfig.INDEXING_TYPE_NONE)
                                .build())
				.build();
    }

    @Override
    @NonNull
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    /**
     * Reads only the first value of query, or null when it is absent or empty. maxCount is read
     * with getPropertyLong, which returns 0 for an absent property, so a document without maxCount
     * produces a maxCount of 0.
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    @NonNull
    public FindPersonsParams fromGenericDocument(@NonNull GenericDocument genericDoc, @NonNull DocumentClassMappingContext mappingContext)
            throws AppSearchException {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        String[] queryRaw = genericDoc.getPropertyStringArray("query");
        String query = queryRaw != null && queryRaw.length != 0 ? queryRaw[0] : null;
        // The cast keeps only the low 32 bits of the stored long. A stored 5 stays 5, but
        // 4294967301 (2^32 + 5) also becomes 5.
        int maxCount = (int) genericDoc.getPropertyLong("maxCount");
        FindPersonsParams _appSearchDataClassResult_ = new FindPersonsParams(namespace,
                id,
                query,
                maxCount
        );
        return _appSearchDataClassResult_;
    }

    @SuppressWarnings({"deprecation"})
    @NonNull
    @Override
    public androidx.appsearch.app.GenericDocument toGenericDocument(@NonNull FindPersonsParams document) throws AppSearchException {
        GenericDocument.Builder<?> builder =
                new GenericDocument.Builder<>(document.getNamespace(), document.getId(), SCHEMA_NAME);
        String query = document.getQuery();
        if (query != null) {
            builder.setPropertyString("query", query);
        }
        // maxCount is written on every call, with no null check as there is for query.
        builder.setPropertyLong("maxCount", document.getMaxCount());
        return builder.build();
    }
}
