// Stand-in for an AI ask SDK placeholder row (com.oplus.support.dmp.aiask.adapter.MenuItem2), written from its callers: a reference
// that stands for the "other related content" line between history and results in the result panel; its class name keys that section.
package com.oplus.support.dmp.aiask.adapter

import com.oplus.dmp.sdk.aiask.data.QueryScope
import com.oplus.dmp.sdk.aiask.data.Reference

class MenuItem2 : Reference(QueryScope.DOCUMENT)
