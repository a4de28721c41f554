/*
 * Forwards LiveData changes to one of two receivers chosen by an integer code. Code 0 casts the
 * value to Integer and passes it to SettingFragment's sync-switch handler. Any other code passes
 * the raw value to NetworkBoundResource.onDataChanged, with the target as the resource.
 */
package com.nearme.note.setting;

import androidx.lifecycle.Observer;

import com.platform.usercenter.basic.core.mvvm.NetworkBoundResource;

public final class DispatchObserver implements Observer {
    public final int kind;
    public final Object target;

    public DispatchObserver(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                ((SettingFragment) this.target).onSyncSwitchStateChanged((Integer) obj);
                return;
            default:
                NetworkBoundResource.onDataChanged((NetworkBoundResource) this.target, obj);
                return;
        }
    }
}
