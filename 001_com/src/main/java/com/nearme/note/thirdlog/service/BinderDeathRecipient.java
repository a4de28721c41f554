/*
 * Death recipient that forwards a binder death notification to the static
 * SummaryBinderPoolApiImpl.onBinderDied handler.
 */
package com.nearme.note.thirdlog.service;

import android.os.IBinder;

public final class BinderDeathRecipient implements IBinder.DeathRecipient {
    @Override // android.os.IBinder.DeathRecipient
    public final void binderDied() {
        SummaryBinderPoolApiImpl.onBinderDied();
    }
}
