/*
 * Converts playlist-update parameters between UpdatePersonalPlaylistParams and an AppSearch
 * GenericDocument: a required playlist id string plus an optional title and an optional item id
 * list, each wrapped in its own nested document type, SetStringField and SetStringListField.
 * getDependencyDocumentClasses, getSchema and both converters must agree on the same two wrapper
 * classes and property names. An absent title or itemIds property reads back as a null wrapper,
 * and a null wrapper writes no property, so absence survives a round trip as null.
 */
package com.google.android.appfunctions.schema.common.v1.music;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import com.google.android.appfunctions.schema.common.v1.types.SetStringField;
import com.google.android.appfunctions.schema.common.v1.types.SetStringListField;

import java.util.ArrayList;
import java.util.List;

/** 
 * Maps {@link UpdatePersonalPlaylistParams} to and from AppSearch documents.
 */
public final class $$__AppSearch__UpdatePersonalPlaylistParams implements DocumentClassFactory<UpdatePersonalPlaylistParams> {
    /** 
     * The qualified schema name of this type.
     */
    public static final String SCHEMA_NAME =
            "com.google.android.appfunctions.schema.common.v1.music.UpdatePersonalPlaylistParams";

    /**
     * Both wrapper classes are listed because getSchema refers to them by type name in the nested
     * title and itemIds properties.
     */
    @Override
    @SuppressWarnings("deprecation")
    public List<Class<?>> getDependencyDocumentClasses() {
        ArrayList<Class<?>> deps = new ArrayList<>();
        deps.add(SetStringField.class);
        deps.add(SetStringListField.class);
        return deps;
    }

    /** 
     * The AppSearch schema of current class itself.
     */
    @Override
    public AppSearchSchema getSchema() {
        AppSearchSchema.Builder builder;
        builder = new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.music.UpdatePersonalPlaylistParams");
        // playlistId is a required, unindexed string, read back from the first array element like
        // the other single strings.
        builder.addProperty((new AppSearchSchema.StringPropertyConfig.Builder("playlistId")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED)
        .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
        .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
        .build()));
        // The property name title also appears in CreatePersonalPlaylistParams, but there it is a
        // string and here it is a SetStringField document, so code reading both schemas cannot
        // treat title alike.
        builder.addProperty((new AppSearchSchema.DocumentPropertyConfig.Builder("title",
           "com.google.android.appfunctions.schema.common.v1.types.SetStringField")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
        .setShouldIndexNestedProperties(false)
        .build()));
        // Likewise itemIds is a nested SetStringListField here, while in the create parameters it
        // is a repeated string property.
        builder.addProperty((new AppSearchSchema.DocumentPropertyConfig.Builder("itemIds",
           "com.google.android.appfunctions.schema.common.v1.types.SetStringListField")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
        .setShouldIndexNestedProperties(false)
        .build()));
        return builder.build();
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    /** Converts an {@link GenericDocument} to an instance of {@link UpdatePersonalPlaylistParams}. */
    @Override
    public UpdatePersonalPlaylistParams fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext mappingContext) {
        UpdatePersonalPlaylistParams instance;
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        String propPlaylistId = null;
        // An absent or empty playlistId array leaves the playlist id null.
        String[] propPlaylistIdCopy = genericDoc.getPropertyStringArray("playlistId");
        if (propPlaylistIdCopy != null) {
            if (propPlaylistIdCopy.length != 0) {
                propPlaylistId = propPlaylistIdCopy[0];
            }
        }
        SetStringField propTitle = null;
        // The nested document is turned into a SetStringField through the mapping context; an
        // absent title property gives a null wrapper, which is not the same as a wrapper whose own
        // content is empty.
        GenericDocument propTitleCopy = genericDoc.getPropertyDocument("title");
        if (propTitleCopy != null) {
            propTitle = propTitleCopy.toDocumentClass(SetStringField.class, mappingContext
                	);
        }
        SetStringListField propItemIds = null;
        GenericDocument propItemIdsCopy = genericDoc.getPropertyDocument("itemIds");
        // Same rule as title: an absent itemIds property gives a null SetStringListField, and a
        // present one is converted through the mapping context.
        if (propItemIdsCopy != null) {
            propItemIds = propItemIdsCopy.toDocumentClass(SetStringListField.class, mappingContext
                	);
        }
        instance = new UpdatePersonalPlaylistParams(
        /* namespace= */ namespace,
        /* id= */ id,
        /* playlistId= */ propPlaylistId,
        /* title= */ propTitle,
        /* itemIds= */ propItemIds);
        return instance;
    }

    /** Converts an instance of {@link UpdatePersonalPlaylistParams} to a {@link GenericDocument}. */
    @Override
    public GenericDocument toGenericDocument(UpdatePersonalPlaylistParams dataClass) {
        GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(dataClass.getNamespace(),
        dataClass.getId(), "com.google.android.appfunctions.schema.common.v1.music.UpdatePersonalPlaylistParams");
        String playlistId= dataClass.getPlaylistId();
        if (playlistId != null) {
            builder.setPropertyString("playlistId", playlistId);
        }
        SetStringField title= dataClass.getTitle();
        if (title != null) {
            // fromDocumentClass turns the wrapper into its own GenericDocument, which is nested
            // under title and carries whatever properties SetStringField defines.
            builder.setPropertyDocument("title", GenericDocument.fromDocumentClass(title));
        }
        SetStringListField itemIds= dataClass.getItemIds();
        if (itemIds != null) {
            // The list wrapper is nested the same way; a null wrapper leaves itemIds out of the
            // document entirely.
            builder.setPropertyDocument("itemIds", GenericDocument.fromDocumentClass(itemIds));
        }
        return builder.build();
    }
}
