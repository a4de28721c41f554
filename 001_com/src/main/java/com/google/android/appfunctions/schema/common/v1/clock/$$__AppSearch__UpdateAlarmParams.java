/*
 * Converts UpdateAlarmParams to and from a GenericDocument. The document holds an alarmId string
 * plus four nested documents for label, time, alarm status and day pattern. On read, each present
 * nested document is converted to its own class with the caller's mapping context. On write, each
 * value that is not null is converted with fromDocumentClass, and a null value is left out. The
 * nested classes are returned as dependencies because getSchema refers to their schemas by name.
 */
package com.google.android.appfunctions.schema.common.v1.clock;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentProperties;
import androidx.appsearch.builtintypes.f;

import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField;
import com.google.android.appfunctions.schema.common.v1.types.SetTimeOfDayField;

import java.util.ArrayList;
import java.util.List;

public final class $$__AppSearch__UpdateAlarmParams implements DocumentClassFactory<UpdateAlarmParams> {
    public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.clock.UpdateAlarmParams";

    /**
     * A new list is built on each call. SetStringNullableField appears once, although both the
     * label and alarmStatus properties use that type.
     */
    @Override
    public List<Class<?>> getDependencyDocumentClasses() {
        List<Class<?>> list = new ArrayList();
        list.add(SetStringNullableField.class);
        list.add(SetTimeOfDayField.class);
        list.add(SetDayPatternNullableField.class);
        return list;
    }

    /**
     * alarmId is declared with cardinality 3 (required) and with tokenizing, joining and indexing
     * all set to none. The four nested properties are layered around it, from label outward to
     * dayPattern.
     */
    @Override
    public AppSearchSchema getSchema() {
        // Nested document properties are added inside out; the outermost call builds the schema.
        return f.b("dayPattern", "com.google.android.appfunctions.schema.common.v1.clock.SetDayPatternNullableField", 2,
                false,
                DocumentProperties.add("alarmStatus", "com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField", 2,
                false,
                DocumentProperties.add("time", "com.google.android.appfunctions.schema.common.v1.types.SetTimeOfDayField", 2, false,
                DocumentProperties.add("label", "com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField", 2, false,
                new AppSearchSchema.Builder(SCHEMA_NAME)
                .addProperty(new AppSearchSchema.StringPropertyConfig.Builder("alarmId").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build())))));
    }

    @Override
    public String getSchemaName() {
        return SCHEMA_NAME;
    }

    @Override
    public UpdateAlarmParams fromGenericDocument(GenericDocument genericDoc,
            DocumentClassMappingContext documentClassMappingContext) {
        String namespace = genericDoc.getNamespace();
        String id = genericDoc.getId();
        String alarmId;
        // Only the first alarmId value is read. An absent property or an empty array gives null.
        String[] alarmIdCopy = genericDoc.getPropertyStringArray("alarmId");
        if (alarmIdCopy == null || alarmIdCopy.length == 0) {
            alarmId = null;
        } else {
            alarmId = alarmIdCopy[0];
        }
        SetStringNullableField label;
        // Each nested field follows the same pattern: a missing document gives null, and a present
        // one is converted to its class with the shared mapping context. label and alarmStatus
        // share a class but are read from separate properties.
        GenericDocument labelCopy = genericDoc.getPropertyDocument("label");
        if (labelCopy != null) {
            label = labelCopy.toDocumentClass(SetStringNullableField.class, documentClassMappingContext);
        } else {
            label = null;
        }
        SetTimeOfDayField time;
        GenericDocument timeCopy = genericDoc.getPropertyDocument("time");
        if (timeCopy != null) {
            time = timeCopy.toDocumentClass(SetTimeOfDayField.class, documentClassMappingContext);
        } else {
            time = null;
        }
        SetStringNullableField alarmStatus;
        GenericDocument alarmStatusCopy = genericDoc.getPropertyDocument("alarmStatus");
        if (alarmStatusCopy != null) {
            alarmStatus = alarmStatusCopy.toDocumentClass(SetStringNullableField.class, documentClassMappingContext);
        } else {
            alarmStatus = null;
        }
        SetDayPatternNullableField dayPattern;
        GenericDocument dayPatternCopy = genericDoc.getPropertyDocument("dayPattern");
        if (dayPatternCopy != null) {
            dayPattern = dayPatternCopy.toDocumentClass(SetDayPatternNullableField.class, documentClassMappingContext);
        } else {
            dayPattern = null;
        }
        UpdateAlarmParams updateAlarmParams = 
            new UpdateAlarmParams(namespace, id, alarmId, label, time, alarmStatus, dayPattern);
        return updateAlarmParams;
    }

    @Override
    public GenericDocument toGenericDocument(UpdateAlarmParams document) {
        // The builder takes the object's namespace and id with this factory's SCHEMA_NAME, so the
        // result carries the UpdateAlarmParams schema type.
        GenericDocument.Builder builder = 
            new GenericDocument.Builder(document.getNamespace(), document.getId(), SCHEMA_NAME);
        String alarmId = document.getAlarmId();
        // alarmId is written only when not null, so a document built from an object without one
        // lacks the property.
        if (alarmId != null) {
            builder.setPropertyString("alarmId", alarmId);
        }
        SetStringNullableField label = document.getLabel();
        // Each nested value is stored as a single nested document built from its own document
        // class. Null values are omitted and read back as null.
        if (label != null) {
            builder.setPropertyDocument("label", GenericDocument.fromDocumentClass(label));
        }
        SetTimeOfDayField time = document.getTime();
        if (time != null) {
            builder.setPropertyDocument("time", GenericDocument.fromDocumentClass(time));
        }
        SetStringNullableField alarmStatus = document.getAlarmStatus();
        if (alarmStatus != null) {
            builder.setPropertyDocument("alarmStatus", GenericDocument.fromDocumentClass(alarmStatus));
        }
        SetDayPatternNullableField dayPattern = document.getDayPattern();
        if (dayPattern != null) {
            builder.setPropertyDocument("dayPattern", GenericDocument.fromDocumentClass(dayPattern));
        }
        return builder.build();
    }
}
