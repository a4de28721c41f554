/*
 * Empty subclass of BRPluginService; every behavior comes from the base class.
 */
package com.oplus.migrate.backuprestore.plugin

import com.oplus.backup.sdk.component.BRPluginService

class NotePluginService : BRPluginService()
