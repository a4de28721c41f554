/*
 * Converts music search parameters, an optional query text, an optional type string and a required
 * maximum count, between FindMusicItemsParams and an AppSearch GenericDocument. getSchema declares
 * two optional unindexed strings and one required unindexed long, and the converters follow that
 * shape. Strings are read from the first array element and written only when non-null, while the
 * count is written on every call and read on every call. The count is an int on the object but a
 * long in the document, so it is widened on write and narrowed on read.
 */
package com.google.android.appfunctions.schema.common.v1.music;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Collections;
import java.util.List;

/** 
 * Maps {@link FindMusicItemsParams} to and from AppSearch documents.
 */
public final class $$__AppSearch__FindMusicItemsParams implements DocumentClassFactory<FindMusicItemsParams> {
    /** 
     * The qualified schema name of this type.
     */
    public static final String SCHEMA_NAME =
            "com.google.android.appfunctions.schema.common.v1.music.FindMusicItemsParams";

    /**
     * No property is a nested document, so there are no dependency classes to list.
     */
    @Override
    @SuppressWarnings("deprecation")
    public List<Class<?>> getDependencyDocumentClasses() {
        return Collections.emptyList();
    }

    /** 
     * The AppSearch schema of current class itself.
     */
    @Override
    public AppSearchSchema getSchema() {
        AppSearchSchema.Builder builder;
        builder = new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.music.FindMusicItemsParams");
        builder.addProperty((new AppSearchSchema.StringPropertyConfig.Builder("query")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
        .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
        .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
        .build()));
        builder.addProperty((new AppSearchSchema.StringPropertyConfig.Builder("type")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
        .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
        .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
        .build()));
        // maxCount is a required long; LongPropertyConfig takes an indexing type but no tokenizer.
        builder.addProperty((new AppSearchSchema.LongPropertyConfig.Builder("maxCount")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED)
        .setIndexingType(AppSearchSchema.LongPropertyConfig.INDEXING_TYPE_NONE)
        .build()));
        return builder.build();
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    /** Converts an {@link GenericDocument} to an instance of {@link FindMusicItemsParams}. */
    @Override
    public FindMusicItemsParams fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext mappingContext) {
        FindMusicItemsParams instance;
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        String propQuery = null;
        // Only the first stored query string is used; an absent or empty array leaves the query
        // null, and the type string below follows the same rule.
        String[] propQueryCopy = genericDoc.getPropertyStringArray("query");
        if (propQueryCopy != null) {
            if (propQueryCopy.length != 0) {
                propQuery = propQueryCopy[0];
            }
        }
        String propType = null;
        String[] propTypeCopy = genericDoc.getPropertyStringArray("type");
        if (propTypeCopy != null) {
            if (propTypeCopy.length != 0) {
                propType = propTypeCopy[0];
            }
        }
        // getPropertyLong gives 0 when maxCount is absent, and the int cast keeps only the low 32
        // bits, so a stored 4294967297 reads back as 1. Values written by toGenericDocument start
        // as ints and come back unchanged.
        int propMaxCount= (int)genericDoc.getPropertyLong("maxCount");
        instance = new FindMusicItemsParams(
        /* namespace= */ namespace,
        /* id= */ id,
        /* query= */ propQuery,
        /* type= */ propType,
        /* maxCount= */ propMaxCount);
        return instance;
    }

    /** Converts an instance of {@link FindMusicItemsParams} to a {@link GenericDocument}. */
    @Override
    public GenericDocument toGenericDocument(FindMusicItemsParams dataClass) {
        GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(dataClass.getNamespace(),
        dataClass.getId(), "com.google.android.appfunctions.schema.common.v1.music.FindMusicItemsParams");
        String query= dataClass.getQuery();
        if (query != null) {
            builder.setPropertyString("query", query);
        }
        String type= dataClass.getType();
        if (type != null) {
            builder.setPropertyString("type", type);
        }
        // Written without a null check because getMaxCount returns a primitive int; widening to
        // long cannot lose any value.
        builder.setPropertyLong("maxCount", (long)dataClass.getMaxCount());
        return builder.build();
    }
}
