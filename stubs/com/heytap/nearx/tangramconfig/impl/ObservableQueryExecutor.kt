// Stand-in for the cloud config SDK's query executor of a stream (outside SDK, not in the tree): a stream's query
// runs as a plain one, each time the stream is subscribed.
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl

class ObservableQueryExecutor<T>(cloudConfig: TangramConfigCtrl, configCode: String) : QueryExecutor<T>(cloudConfig, configCode)
