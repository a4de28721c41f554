package com.google.android.appfunctions.schema.common.v1.music;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;

import com.google.android.appfunctions.schema.common.v1.types.Date;
import com.google.android.appfunctions.schema.common.v1.types.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** 
 * Maps {@link MusicItem} to and from AppSearch documents.
 */
public final class $$__AppSearch__MusicItem implements DocumentClassFactory<MusicItem> {
    /** 
     * The qualified schema name of this type.
     */
    public static final String SCHEMA_NAME =
            "com.google.android.appfunctions.schema.common.v1.music.MusicItem";

    /**
     * Lists Uri and Date because getSchema refers to them by type name in its document properties.
     * Uri appears once although both deeplink and thumbnail use it.
     */
    @Override
    @SuppressWarnings("deprecation")
    public List<Class<?>> getDependencyDocumentClasses() {
        ArrayList<Class<?>> deps = new ArrayList<>();
        deps.add(Uri.class);
        deps.add(Date.class);
        return deps;
    }

    /** 
     * The AppSearch schema of current class itself.
     */
    @Override
    public AppSearchSchema getSchema() {
        AppSearchSchema.Builder builder;
        builder = new AppSearchSchema.Builder("com.google.android.appfunctions.schema.common.v1.music.MusicItem");
        // type is the only required property; every other property is optional or repeated.
        builder.addProperty((new AppSearchSchema.StringPropertyConfig.Builder("type")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REQUIRED)
        .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
        .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
        .build()));
        // Nested properties are not indexed, so the fields inside the stored Uri are kept for
        // retrieval but are not searchable through this type.
        builder.addProperty((new AppSearchSchema.DocumentPropertyConfig.Builder("deeplink",
           "com.google.android.appfunctions.schema.common.v1.types.Uri")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
        .setShouldIndexNestedProperties(false)
        .build()));
        builder.addProperty((new AppSearchSchema.StringPropertyConfig.Builder("title")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
        .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
        .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
        .build()));
        builder.addProperty((new AppSearchSchema.StringPropertyConfig.Builder("artistNames")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_REPEATED)
        .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
        .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
        .build()));
        builder.addProperty((new AppSearchSchema.DocumentPropertyConfig.Builder("publishDate",
           "com.google.android.appfunctions.schema.common.v1.types.Date")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
        .setShouldIndexNestedProperties(false)
        .build()));
        // lengthInSeconds is an optional long, so the object side holds it as a boxed Long that
        // can be null rather than as a primitive.
        builder.addProperty((new AppSearchSchema.LongPropertyConfig.Builder("lengthInSeconds")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
        .setIndexingType(AppSearchSchema.LongPropertyConfig.INDEXING_TYPE_NONE)
        .build()));
        builder.addProperty((new AppSearchSchema.StringPropertyConfig.Builder("description")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
        .setIndexingType(AppSearchSchema.StringPropertyConfig.INDEXING_TYPE_NONE)
        .setTokenizerType(AppSearchSchema.StringPropertyConfig.TOKENIZER_TYPE_NONE)
        .build()));
        builder.addProperty((new AppSearchSchema.DocumentPropertyConfig.Builder("thumbnail",
           "com.google.android.appfunctions.schema.common.v1.types.Uri")
        .setCardinality(AppSearchSchema.PropertyConfig.CARDINALITY_OPTIONAL)
        .setShouldIndexNestedProperties(false)
        .build()));
        // childMusicItemIds holds plain id strings rather than nested MusicItem documents, so
        // nothing in this mapping looks the ids up or checks them.
        builder.addProperty((new AppSearchSchema.StringPropertyConfig.Builder("childMusicItemIds")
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

    /** Converts an {@link GenericDocument} to an instance of {@link MusicItem}. */
    @Override
    public MusicItem fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext mappingContext) {
        MusicItem instance;
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        String propType = null;
        String[] propTypeCopy = genericDoc.getPropertyStringArray("type");
        if (propTypeCopy != null) {
            if (propTypeCopy.length != 0) {
                propType = propTypeCopy[0];
            }
        }
        Uri propDeeplink = null;
        GenericDocument propDeeplinkCopy = genericDoc.getPropertyDocument("deeplink");
        if (propDeeplinkCopy != null) {
            propDeeplink = propDeeplinkCopy.toDocumentClass(Uri.class, mappingContext
                	);
        }
        String propTitle = null;
        String[] propTitleCopy = genericDoc.getPropertyStringArray("title");
        if (propTitleCopy != null) {
            if (propTitleCopy.length != 0) {
                propTitle = propTitleCopy[0];
            }
        }
        List<String> propArtistNames;
        // artistNames and childMusicItemIds share one rule: absent becomes Collections.emptyList,
        // present becomes a fixed-size Arrays.asList view over the returned array.
        String[] propArtistNamesCopy = genericDoc.getPropertyStringArray("artistNames");
        if (null == propArtistNamesCopy) {
            propArtistNames = Collections.emptyList();
        } else {
            propArtistNames = Arrays.asList(propArtistNamesCopy);
        }
        Date propPublishDate = null;
        GenericDocument propPublishDateCopy = genericDoc.getPropertyDocument("publishDate");
        if (propPublishDateCopy != null) {
            propPublishDate = propPublishDateCopy.toDocumentClass(Date.class, mappingContext
                	);
        }
        Long propLengthInSeconds = null;
        // Reading the long as an array keeps absence apart from zero: getPropertyLong would give 0
        // for both, whereas here an absent or empty array leaves the Long null and a stored 245 is
        // boxed to Long 245.
        long[] propLengthInSecondsCopy = genericDoc.getPropertyLongArray("lengthInSeconds");
        if (propLengthInSecondsCopy != null) {
            if (propLengthInSecondsCopy.length != 0) {
                propLengthInSeconds = (Long)propLengthInSecondsCopy[0];
            }
        }
        String propDescription = null;
        String[] propDescriptionCopy = genericDoc.getPropertyStringArray("description");
        if (propDescriptionCopy != null) {
            if (propDescriptionCopy.length != 0) {
                propDescription = propDescriptionCopy[0];
            }
        }
        Uri propThumbnail = null;
        GenericDocument propThumbnailCopy = genericDoc.getPropertyDocument("thumbnail");
        if (propThumbnailCopy != null) {
            propThumbnail = propThumbnailCopy.toDocumentClass(Uri.class, mappingContext
                	);
        }
        List<String> propChildMusicItemIds;
        String[] propChildMusicItemIdsCopy = genericDoc.getPropertyStringArray("childMusicItemIds");
        if (null == propChildMusicItemIdsCopy) {
            propChildMusicItemIds = Collections.emptyList();
        } else {
            propChildMusicItemIds = Arrays.asList(propChildMusicItemIdsCopy);
        }
        // The eleven values are passed by position, so their order must match MusicItem's
        // constructor; the inline parameter names show the intended order.
        instance = new MusicItem(
        /* namespace= */ namespace,
        /* id= */ id,
        /* type= */ propType,
        /* deeplink= */ propDeeplink,
        /* title= */ propTitle,
        /* artistNames= */ propArtistNames,
        /* publishDate= */ propPublishDate,
        /* lengthInSeconds= */ propLengthInSeconds,
        /* description= */ propDescription,
        /* thumbnail= */ propThumbnail,
        /* childMusicItemIds= */ propChildMusicItemIds);
        return instance;
    }

    /** Converts an instance of {@link MusicItem} to a {@link GenericDocument}. */
    @Override
    public GenericDocument toGenericDocument(MusicItem dataClass) {
        GenericDocument.Builder<?> builder = new GenericDocument.Builder<>(dataClass.getNamespace(),
        dataClass.getId(), "com.google.android.appfunctions.schema.common.v1.music.MusicItem");
        String type= dataClass.getType();
        if (type != null) {
            builder.setPropertyString("type", type);
        }
        Uri deeplink= dataClass.getDeeplink();
        if (deeplink != null) {
            // fromDocumentClass builds a GenericDocument from the Uri object, which is then nested
            // under deeplink; thumbnail and publishDate are written the same way.
            builder.setPropertyDocument("deeplink", GenericDocument.fromDocumentClass(deeplink));
        }
        String title= dataClass.getTitle();
        if (title != null) {
            builder.setPropertyString("title", title);
        }
        List<String> artistNames= dataClass.getArtistNames();
        if (artistNames != null) {
            builder.setPropertyString("artistNames", artistNames.toArray(new String[0]));
        }
        Date publishDate= dataClass.getPublishDate();
        if (publishDate != null) {
            builder.setPropertyDocument("publishDate", GenericDocument.fromDocumentClass(publishDate));
        }
        Long lengthInSeconds= dataClass.getLengthInSeconds();
        if (lengthInSeconds != null) {
            // The cast unboxes the Long only after the null check, so unboxing cannot throw here.
            builder.setPropertyLong("lengthInSeconds", (long)lengthInSeconds);
        }
        String description= dataClass.getDescription();
        if (description != null) {
            builder.setPropertyString("description", description);
        }
        Uri thumbnail= dataClass.getThumbnail();
        if (thumbnail != null) {
            builder.setPropertyDocument("thumbnail", GenericDocument.fromDocumentClass(thumbnail));
        }
        List<String> childMusicItemIds= dataClass.getChildMusicItemIds();
        if (childMusicItemIds != null) {
            // As with artistNames, an empty list writes an empty array and null writes nothing;
            // reading either back yields an empty list, so the two do not survive a round trip as
            // different values.
            builder.setPropertyString("childMusicItemIds", childMusicItemIds.toArray(new String[0]));
        }
        return builder.build();
    }
}
