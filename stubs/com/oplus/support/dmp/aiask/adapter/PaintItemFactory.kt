// Stand-in for an AI ask SDK placeholder row (com.oplus.support.dmp.aiask.adapter.PaintItemFactory), written from its callers: a reference
// that stands for the empty state shown when there is no history and no result in the result panel; its class name keys that section.
package com.oplus.support.dmp.aiask.adapter

import com.oplus.dmp.sdk.aiask.data.QueryScope
import com.oplus.dmp.sdk.aiask.data.Reference

class PaintItemFactory : Reference(QueryScope.DOCUMENT)
