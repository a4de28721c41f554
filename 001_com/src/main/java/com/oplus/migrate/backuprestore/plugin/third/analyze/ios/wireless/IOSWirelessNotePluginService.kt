/*
 * Declares a service type that adds nothing to BRPluginService's inherited behavior.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wireless

import com.oplus.backup.sdk.component.BRPluginService

class IOSWirelessNotePluginService : BRPluginService()
