/*
 * Migration callback that keeps only the final result code, boxed into slot 1 of an array the
 * caller supplies; it ignores start and progress events.
 */
package com.nearme.note.upgrade;

import com.oplus.migrate.MigrateCallback;

public final class MigrationListener implements MigrateCallback {
    public final Object[] results;

    public MigrationListener(Object[] objArr) {
        this.results = objArr;
    }

    @Override // com.oplus.migrate.MigrateCallback
    public final void end(int i) {
        // The array must have at least two slots, or this throws ArrayIndexOutOfBoundsException.
        this.results[1] = Integer.valueOf(i);
    }

    @Override // com.oplus.migrate.MigrateCallback
    public final void publishProgress(int i, int i2) {
    }

    @Override // com.oplus.migrate.MigrateCallback
    public final void start() {
    }
}
