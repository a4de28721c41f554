/*
 * Describes a change to one email, named by emailId, as an AppSearch document. Each editable field
 * is wrapped in its own optional setter object, so a null wrapper is distinct from a present one.
 * Equality and hashing use emailId and the wrappers but skip namespace and id.
 */
package com.google.android.appfunctions.schema.common.v1.email

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetBooleanField
import com.google.android.appfunctions.schema.common.v1.types.SetStringListField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import java.util.Objects

@Document(
    name = "com.google.android.appfunctions.schema.common.v1.email.UpdateEmailParams",
)
/**
 * emailId is the only required value; every wrapper defaults to null.
 */
class UpdateEmailParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.StringProperty(required = true) val emailId: String,
    @Document.DocumentProperty() val subject: SetStringNullableField? = null,
    @Document.DocumentProperty() val message: SetStringNullableField? = null,
    @Document.DocumentProperty() val recipientIds: SetStringListField? = null,
    @Document.DocumentProperty() val ccRecipientIds: SetStringListField? = null,
    @Document.DocumentProperty() val bccRecipientIds: SetStringListField? = null,
    @Document.DocumentProperty() val isRead: SetBooleanField? = null,
) {
    /**
     * Wrapper fields compare through their own equals, and two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is UpdateEmailParams &&
            emailId == other.emailId &&
            subject == other.subject &&
            message == other.message &&
            recipientIds == other.recipientIds &&
            ccRecipientIds == other.ccRecipientIds &&
            bccRecipientIds == other.bccRecipientIds &&
            isRead == other.isRead
    }

    /**
     * Hashes the same seven fields equals checks, so equal params always hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            emailId,
            subject,
            message,
            recipientIds,
            ccRecipientIds,
            bccRecipientIds,
            isRead
        )
    }
}
