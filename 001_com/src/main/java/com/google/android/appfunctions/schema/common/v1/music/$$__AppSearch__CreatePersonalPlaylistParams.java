/*
 * Converts playlist-creation parameters, a title string plus a list of item ids, between
 * CreatePersonalPlaylistParams and an AppSearch GenericDocument. getSchema describes the stored
 * shape under the same type name that getSchemaName returns and toGenericDocument writes, so
 * documents built here match the registered schema. The two converters mirror each other:
 * namespace and id pass straight through, the title travels as a one-element string array, and the
 * id list travels as a string array.
 */
package com.google.android.appfunctions.schema.common.v1.music;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** 
 * Maps {@link CreatePersonalPlaylistParams} to and from AppSearch documents.
 */
public final class $$__AppSearch__CreatePersonalPlaylistParams implements DocumentClassFactory<CreatePersonalPlaylistParams> {
    /** 
     * The qualified schema name of this type.
     */
    public static final String SCHEMA_NAME =
            "com.google.android.appfunctions.schema.common.v1.music.CreatePersonalPlaylistParams";

    /**
     * Returns an empty list because every property is a plain string, so no nested document class
     * has to be set up with this schema.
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
        // The type name is written out here and again in toGenericDocument; both must stay equal
        // to SCHEMA_NAME, or stored documents will not match this schema.
        builder = new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.music.CreatePersonalPlaylistParams");
        // Title is required but not indexed, so it is stored for retrieval and cannot be matched
        // by a search query; tokenizer NONE goes with indexing NONE.
        builder.addProperty((new AppSearchSchema.StringPropertyConfig.Builder("title")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED)
        .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
        .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
        .build()));
        // Repeated cardinality lets itemIds hold zero or more strings.
        builder.addProperty((new AppSearchSchema.StringPropertyConfig.Builder("itemIds")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REPEATED)
        .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
        .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
        .build()));
        return builder.build();
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    /** Converts an {@link GenericDocument} to an instance of {@link CreatePersonalPlaylistParams}. */
    @Override
    public CreatePersonalPlaylistParams fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext mappingContext) {
        CreatePersonalPlaylistParams instance;
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        String propTitle = null;
        // A single string comes back as an array, and only its first element is kept; an absent or
        // empty array leaves the title null instead of throwing.
        String[] propTitleCopy = genericDoc.getPropertyStringArray("title");
        if (propTitleCopy != null) {
            if (propTitleCopy.length != 0) {
                propTitle = propTitleCopy[0];
            }
        }
        List<String> propItemIds;
        String[] propItemIdsCopy = genericDoc.getPropertyStringArray("itemIds");
        // An absent itemIds property becomes an immutable empty list; otherwise Arrays.asList
        // wraps the array, giving a fixed-size list on which add or remove fails.
        if (null == propItemIdsCopy) {
            propItemIds = Collections.emptyList();
        } else {
            propItemIds = Arrays.asList(propItemIdsCopy);
        }
        instance = new CreatePersonalPlaylistParams(
        /* namespace= */ namespace,
        /* id= */ id,
        /* title= */ propTitle,
        /* itemIds= */ propItemIds);
        return instance;
    }

    /** Converts an instance of {@link CreatePersonalPlaylistParams} to a {@link GenericDocument}. */
    @Override
    public GenericDocument toGenericDocument(CreatePersonalPlaylistParams dataClass) {
        GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(dataClass.getNamespace(),
        dataClass.getId(), "com.google.android.appfunctions.schema.common.v1.music.CreatePersonalPlaylistParams");
        String title= dataClass.getTitle();
        if (title != null) {
            builder.setPropertyString("title", title);
        }
        List<String> itemIds= dataClass.getItemIds();
        // A null list writes no property, but an empty list writes an empty array; reading either
        // back gives an empty list, so null and empty are not told apart after a round trip.
        if (itemIds != null) {
            builder.setPropertyString("itemIds", itemIds.toArray(new String[0]));
        }
        return builder.build();
    }
}
