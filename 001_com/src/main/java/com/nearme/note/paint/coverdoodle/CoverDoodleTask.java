/*
 * Packages a deferred call as a Runnable: kind 0 passes target and argument to
 * CoverDoodlePresenter.observeLifecycleOwner, and any other kind passes them to
 * BaseProtocolTokenHandle.c.
 */
package com.nearme.note.paint.coverdoodle;

import androidx.lifecycle.LifecycleOwner;

import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandle;

public final class CoverDoodleTask implements Runnable {

    public final int kind;

    public final Object target;

    public final Object argument;

    public CoverDoodleTask(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // The casts are checked only when run() executes, so a target or argument of the wrong
        // type fails here with ClassCastException, not in the constructor.
        switch (this.kind) {
            case 0:
                CoverDoodlePresenter.observeLifecycleOwner((CoverDoodlePresenter) this.target, (LifecycleOwner) this.argument);
                break;
            default:
                BaseProtocolTokenHandle.c((BaseProtocolTokenHandle) this.target, this.argument);
                break;
        }
    }
}
