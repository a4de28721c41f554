/*
 * Describes one parameter of an app function as an AppSearch document, carrying its name,
 * description and type metadata alongside the document id and namespace. equals and hashCode use
 * the same five properties, so equal parameters hash alike and parameter lists compare by value.
 */
package com.google.android.appfunctions

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document
public class AppFunctionParameterMetadata(
    @Document.Id val id: String,
    @Document.Namespace val namespace: String,
    @Document.StringProperty val name: String,
    @Document.StringProperty val description: String,
    @Document.DocumentProperty val parameterType: AppFunctionDataTypeMetadata,
) {
    /**
     * A parameter with the same name but a different id or namespace is not equal to this one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppFunctionParameterMetadata) return false
        return namespace == other.namespace &&
            id == other.id &&
            name == other.name &&
            description == other.description &&
            parameterType == other.parameterType
    }

    override fun hashCode(): Int {
        return Objects.hash(
            namespace,
            id,
            name,
            description,
            parameterType,
        )
    }

    override fun toString(): String =
        "AppFunctionParameterMetadata(namespace=$namespace, id=$id, name=$name, description=$description, parameterType=$parameterType)"
}
