package com.google.android.appfunctions.schema.common.v1.navigation

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.DoubleProperty
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import java.util.Objects

/**
 * The fare for transit.
 *
 * The properties of the [Fare] instance is immutable.
 *
 * @property namespace The namespace of the AppSearch document.
 * @property id The ID of the AppSearch document.
 * @property currency The currency of the fare.
 * @property amount The amount of the fare.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.navigation.Fare")
class Fare(
    /**
     * The namespace of the AppSearch document.
     */
    @Namespace
    val namespace: String = "",

    /**
     * The ID of the AppSearch document.
     */
    @Id
    val id: String = "",

    /**
     * The currency of the fare.
     */
    @StringProperty(required = true)
    val currency: String,

    /**
     * The amount of the fare.
     */
    @DoubleProperty(required = true)
    val amount: Double,
) {
    /**
     * Equality needs the same currency string and the same amount. Kotlin compares the non-null
     * Double amount numerically. Namespace and id are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Fare) return false
        return this.currency == other.currency &&
            this.amount == other.amount
    }

    /**
     * Objects.hash boxes amount and hashes it together with currency, the same two fields that
     * equals compares.
     */
    override fun hashCode(): Int = Objects.hash(currency, amount)
}
