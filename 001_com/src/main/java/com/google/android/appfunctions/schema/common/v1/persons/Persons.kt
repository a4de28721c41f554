package com.google.android.appfunctions.schema.common.v1.persons

/**
 * Category name for persons functions, private to this file.
 */
private const val PERSONS_CATEGORY = "persons"
