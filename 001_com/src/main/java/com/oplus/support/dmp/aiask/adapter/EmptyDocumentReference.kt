package com.oplus.support.dmp.aiask.adapter

import com.oplus.dmp.sdk.aiask.data.QueryScope
import com.oplus.dmp.sdk.aiask.data.Reference

/**
 * A document-scoped reference that sets only its data type.
 */
class EmptyDocumentReference : Reference(
    dataType = QueryScope.DOCUMENT
)
