/*
 * Describes one request to change a stored person, as an AppSearch document. Its namespace and id
 * are storage keys, while personId picks the person to change. Each changeable field is an
 * optional wrapper that defaults to null, so a caller passes only the wrappers for the fields it
 * wants set. equals and hashCode read the same eight properties and skip namespace and id, so two
 * requests with different keys but the same changes are equal and hash alike.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import com.google.android.appfunctions.schema.common.v1.types.SetUriNullableField
import java.util.Objects

/** Parameters for updating a person. */
@Document(
  name = "com.google.android.appfunctions.schema.common.v1.persons.UpdatePersonParams"
)
/**
 * personId is the only property with no default and is marked required, so every instance names a
 * target person; all other constructor values may be left out.
 */
class UpdatePersonParams(
  @Document.Namespace
  private val namespace: String = "",
  @Document.Id
  private val id: String = "",
  @Document.StringProperty(required = true)
  private val personId: String,
  @Document.DocumentProperty
  private val displayName: SetStringField? = null,
  @Document.DocumentProperty
  private val givenName: SetStringNullableField? = null,
  @Document.DocumentProperty
  private val middleName: SetStringNullableField? = null,
  @Document.DocumentProperty
  private val familyName: SetStringNullableField? = null,
  @Document.DocumentProperty
  private val externalUri: SetUriNullableField? = null,
  @Document.DocumentProperty
  private val phoneNumbers: SetPersonPhoneNumberListField? = null,
  @Document.DocumentProperty
  private val emailAddresses: SetPersonEmailAddressListField? = null,
) {
  override fun equals(other: Any?): Boolean {
    // A null argument or an object of any other type fails this check and yields false; the class
    // is final, so no subclass can match.
    if (other !is UpdatePersonParams) {
      return false
    }
    return personId == other.personId &&
        displayName == other.displayName &&
        givenName == other.givenName &&
        middleName == other.middleName &&
        familyName == other.familyName &&
        externalUri == other.externalUri &&
        phoneNumbers == other.phoneNumbers &&
        emailAddresses == other.emailAddresses
  }

  fun getDisplayName(): SetStringField? {
    return displayName
  }

  fun getEmailAddresses(): SetPersonEmailAddressListField? {
    return emailAddresses
  }

  fun getExternalUri(): SetUriNullableField? {
    return externalUri
  }

  fun getFamilyName(): SetStringNullableField? {
    return familyName
  }

  fun getGivenName(): SetStringNullableField? {
    return givenName
  }

  fun getId(): String {
    return id
  }

  fun getMiddleName(): SetStringNullableField? {
    return middleName
  }

  fun getNamespace(): String {
    return namespace
  }

  fun getPersonId(): String {
    return personId
  }

  fun getPhoneNumbers(): SetPersonPhoneNumberListField? {
    return phoneNumbers
  }

  override fun hashCode(): Int {
    return Objects.hash(
        personId,
        displayName,
        givenName,
        middleName,
        familyName,
        externalUri,
        phoneNumbers,
        emailAddresses
    )
  }
}
