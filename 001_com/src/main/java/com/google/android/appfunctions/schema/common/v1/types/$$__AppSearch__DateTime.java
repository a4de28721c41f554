/*
 * Converts DateTime objects to and from AppSearch GenericDocuments. The schema has a timeZone
 * string and two nested documents: date, of the Date schema, and timeOfDay, of the TimeOfDay
 * schema. Both of those classes are therefore returned as dependencies. On read, an absent
 * property becomes null for each of the three fields; on write, null fields are skipped, so nulls
 * survive a round trip. Nested values are converted by their own document classes through
 * GenericDocument in both directions.
 */
package com.google.android.appfunctions.schema.common.v1.types;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.f;

import java.util.ArrayList;
import java.util.List;

public final class $$__AppSearch__DateTime implements DocumentClassFactory<DateTime> {

    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.types.DateTime";

    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        // A new mutable list is built on each call. Both nested types must be listed so that their
        // schemas are available with this one.
        List<Class<?>> dependencies = new ArrayList<Class<?>>();
        dependencies.add(Date.class);
        dependencies.add(TimeOfDay.class);
        return dependencies;
    }

    @Override
    public AppSearchSchema getSchema() {
        // timeZone is added on the builder itself, then the helpers add date and then timeOfDay
        // around it. The date type string equals $$__AppSearch__Date.SCHEMA_NAME, so that property
        // resolves to the Date schema.
        return f.b("timeOfDay", "com.google.android.appfunctions.schema.common.v1.types.TimeOfDay", 3, false, DocumentProperties.add("date", "com.google.android.appfunctions.schema.common.v1.types.Date", 3, false, new AppSearchSchema.Builder(SCHEMA_NAME).addProperty(new AppSearchSchema.StringPropertyConfig.Builder("timeZone").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())));
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public DateTime fromGenericDocument(GenericDocument genericDoc, DocumentClassMappingContext context) {
        
        // Get the metadata
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        
        // Get the properties
        String[] timeZoneTmp = genericDoc.getPropertyStringArray("timeZone");
        String timeZone = null;
        // Only the first string is kept; a null or empty array gives a null time zone.
        if (timeZoneTmp != null && timeZoneTmp.length != 0) {
            timeZone = timeZoneTmp[0];
        }
        GenericDocument dateTmp = genericDoc.getPropertyDocument("date");
        Date date = null;
        if (dateTmp != null) {
            // date and timeOfDay are read on their own, so either one can be null while the other
            // is set.
            date = dateTmp.toDocumentClass(Date.class, context);
        }
        GenericDocument timeOfDayTmp = genericDoc.getPropertyDocument("timeOfDay");
        TimeOfDay timeOfDay = null;
        if (timeOfDayTmp != null) {
            timeOfDay = timeOfDayTmp.toDocumentClass(TimeOfDay.class, context);
        }
        
        // Construct the object
        return new DateTime(
            /* namespace= */  namespace,
            /* id= */ id,
            /* timeZone= */ timeZone,
            /* date= */ date,
            /* timeOfDay= */ timeOfDay);
    }

    @Override
    public GenericDocument toGenericDocument(DateTime document) {
        // Namespace and id are copied from the DateTime; the nested documents get their own
        // namespace and id from their own objects.
        GenericDocument.Builder builder = new GenericDocument.Builder<GenericDocument.Builder<?>>(
            /* namespace= */ document.getNamespace(), 
            /* id= */ document.getId(), 
            /* schemaType= */ SCHEMA_NAME);
        String timeZoneTmp = document.getTimeZone();
        // A null time zone is left out rather than stored, so it reads back as null.
        if (timeZoneTmp != null) {
            String[] timeZoneCopy = new String[1];
            timeZoneCopy[0] = timeZoneTmp;
            builder.setPropertyString("timeZone", timeZoneCopy);
        }
        Date dateTmp = document.getDate();
        if (dateTmp != null) {
            // Each nested value becomes its own GenericDocument in a one-element array; a null
            // date or timeOfDay leaves its property unset.
            builder.setPropertyDocument("date", new GenericDocument[]{GenericDocument.fromDocumentClass(dateTmp)});
        }
        TimeOfDay timeOfDayTmp = document.getTimeOfDay();
        if (timeOfDayTmp != null) {
            builder.setPropertyDocument("timeOfDay", new GenericDocument[]{GenericDocument.fromDocumentClass(timeOfDayTmp)});
        }
        return builder.build();
    }
}
