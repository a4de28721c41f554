/*
 * Describes one app function as an AppSearch document: an id and namespace as the document keys,
 * whether it is enabled by default, a description, its parameter metadata and its return type.
 * equals, hashCode and toString each cover all six properties, so two objects holding the same
 * stored values compare equal.
 */
package com.google.android.appfunctions

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document
public class AppFunctionMetadata(
    @Document.Id val id: String,
    @Document.Namespace val namespace: String,
    @Document.BooleanProperty val enabledByDefault: Boolean,
    @Document.StringProperty val description: String,
    @Document.DocumentProperty val parameters: List<AppFunctionParameterMetadata>,
    @Document.DocumentProperty val returnType: AppFunctionDataTypeMetadata,
) {
    /**
     * Parameters are compared as lists, so the same parameters in a different order make two
     * metadata objects unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppFunctionMetadata) return false
        return namespace == other.namespace &&
            id == other.id &&
            enabledByDefault == other.enabledByDefault &&
            description == other.description &&
            parameters == other.parameters &&
            returnType == other.returnType
    }

    override fun hashCode(): Int {
        return Objects.hash(
            namespace,
            id,
            enabledByDefault,
            description,
            parameters,
            returnType,
        )
    }

    override fun toString(): String {
        return "AppFunctionMetadata(namespace='$namespace', id='$id', enabledByDefault=$enabledByDefault, description='$description', parameters=$parameters, returnType=$returnType)"
    }
}
