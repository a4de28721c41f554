// Stand-in for an AI ask SDK placeholder row (com.oplus.support.dmp.aiask.adapter.CutoutSprite), written from its callers: a reference
// that stands for the "more results" entry that follows the history section in the result panel; its class name keys that section.
package com.oplus.support.dmp.aiask.adapter

import com.oplus.dmp.sdk.aiask.data.QueryScope
import com.oplus.dmp.sdk.aiask.data.Reference

class CutoutSprite : Reference(QueryScope.DOCUMENT)
