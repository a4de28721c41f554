/*
 * Exposes the superclass of the same name from another package under this package, adding no
 * members.
 */
package com.heytap.cloud.sync.note;

public class SyncNoteServive extends com.oplus.cloud.sync.note.SyncNoteServive {
}
