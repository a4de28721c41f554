// Stand-in for the cloud config SDK's reader of a plug-in file config (outside SDK, not in the tree): a file config
// whose files are plug-ins.
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl

class EntityPluginFileProvider(cloudConfig: TangramConfigCtrl, configCode: String) : EntityFileProvider(cloudConfig, configCode)
