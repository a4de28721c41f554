/*
 * Converts ShareFilesToNearbyDeviceParams between its object form and an AppSearch
 * GenericDocument, with a required targetDeviceId string and a files property of nested Uri
 * documents. getDependencyDocumentClasses names Uri so that its schema accompanies this one. The
 * two conversion methods convert each file one at a time through Uri's own document mapping, and
 * they keep the list order.
 */
package com.google.android.appfunctions.schema.common.v1.nearbysharing;

import androidx.appsearch.app.AppSearchSchema;
import androidx.appsearch.app.DocumentClassFactory;
import androidx.appsearch.app.DocumentClassMappingContext;
import androidx.appsearch.app.GenericDocument;
import androidx.appsearch.builtintypes.DocumentDependencies;
import androidx.appsearch.builtintypes.f;

import com.google.android.appfunctions.schema.common.v1.types.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class $$__AppSearch__ShareFilesToNearbyDeviceParams implements DocumentClassFactory<ShareFilesToNearbyDeviceParams> {
  /**
   * The schema name associated with the document class.
   */
  public static final String SCHEMA_NAME = "com.google.android.appfunctions.schema.common.v1.nearbysharing.ShareFilesToNearbyDeviceParams";

  @Override
  public List<Class<?>> getDependencyDocumentClasses() {
    // Uri is listed because the files property holds Uri documents, and that nested schema has to
    // be known together with this one.
    return DocumentDependencies.of(Uri.class);
  }

  @Override
  public AppSearchSchema getSchema() {
    AppSearchSchema.Builder _builder = new AppSearchSchema.Builder(SCHEMA_NAME);
    // targetDeviceId uses cardinality 3 (required) with tokenizing, joining and indexing all set
    // to none.
    _builder.addProperty(new AppSearchSchema.StringPropertyConfig.Builder("targetDeviceId").setCardinality(3).setTokenizerType(0).setJoinableValueType(0).setIndexingType(0).build());
    // The property name "files" and the nested schema name given here must match the name used in
    // fromGenericDocument and Uri's own schema name.
    return f.b("files", "com.google.android.appfunctions.schema.common.v1.types.Uri", 1, false, _builder);
  }

  @Override
  public String getSchemaName() {
    return SCHEMA_NAME;
  }

  @Override
  public ShareFilesToNearbyDeviceParams fromGenericDocument(GenericDocument genericDoc,
      DocumentClassMappingContext mappingContext) {
    String namespace = genericDoc.getNamespace();
    String id = genericDoc.getId();
    String[] arrTargetDeviceId = genericDoc.getPropertyStringArray("targetDeviceId");
    String targetDeviceId = null;
    if (arrTargetDeviceId != null && arrTargetDeviceId.length!=0) {
      targetDeviceId = arrTargetDeviceId[0];
    }
    GenericDocument[] arrFiles = genericDoc.getPropertyDocumentArray("files");
    // When files is absent, the result is an empty list instead of null. This means a null list
    // written by toGenericDocument is read back as empty.
    List<Uri> files = Collections.emptyList();
    if (arrFiles != null) {
      files = new ArrayList<>(arrFiles.length);
      for (int i = 0; i < arrFiles.length; i++) {
        // Each child is converted with the same mappingContext that was passed into this method.
        files.add(arrFiles[i].toDocumentClass(Uri.class, mappingContext));
      }
    }
    return new ShareFilesToNearbyDeviceParams(namespace, id, targetDeviceId, files);
  }

  @Override
  public GenericDocument toGenericDocument(ShareFilesToNearbyDeviceParams document) {
    GenericDocument.Builder<?> builder = new GenericDocument.Builder<> (document.getNamespace(), document.getId(), SCHEMA_NAME);
    String targetDeviceId = document.getTargetDeviceId();
    if (targetDeviceId != null) {
      builder.setPropertyString("targetDeviceId", targetDeviceId);
    }
    List<Uri> files = document.getFiles();
    // A null list is omitted. A non-null list, including an empty one, is written as an array of
    // exactly its size.
    if (files != null) {
      GenericDocument[] arrFiles = new GenericDocument[files.size()];
      int arrFilesIndex = 0;
      for (Uri child : files) {
        // The array index advances with each iteration, so the file order in the document matches
        // the list order.
        arrFiles[arrFilesIndex] = GenericDocument.fromDocumentClass(child);
        arrFilesIndex++;
      }
      builder.setPropertyDocument("files", arrFiles);
    }
    return builder.build();
  }
}
