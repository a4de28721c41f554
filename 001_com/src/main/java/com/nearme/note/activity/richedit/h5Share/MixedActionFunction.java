/*
 * Function1 adapter holding an owner and one bound argument; mode chooses which of three static
 * calls gets them, together with the invoke argument. Mode 0 starts an H5 share with a URL string.
 * Mode 1 saves an AI graffiti privacy agreement status from a Boolean and passes the bound
 * function along. Any other mode gives a TextView and the bound List to
 * PrivacyPolicyActivity.appendOldBlock18.
 */
package com.nearme.note.activity.richedit.h5Share;

import android.content.Context;
import android.widget.TextView;

import com.nearme.note.activity.richedit.h5Share.bean.H5ShareData;
import com.nearme.note.repoproxy.AIGraffitiPrivacyProxy;
import com.nearme.note.setting.privacypolicy.PrivacyPolicyActivity;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class MixedActionFunction implements Function1 {
    public final Object owner;
    public final Object firstArg;
    public final int mode;

    public MixedActionFunction(Object owner, Object firstArg, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.firstArg = firstArg;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.mode) {
            case 0:
                return NoteH5ShareTask.startH5ShareWithUrl(
                        (NoteH5ShareTask) this.owner,
                        (H5ShareData) this.firstArg,
                        (String) arg
                );
            case 1:
                return AIGraffitiPrivacyProxy.saveAgreeStatusAndNotify(
                        (Context) this.owner,
                        (Function1) this.firstArg,
                        (Boolean) arg
                );
            // Modes above 1 also fall here, so a new mode needs its own case before this default.
            default:
                return PrivacyPolicyActivity.appendOldBlock18(
                        (PrivacyPolicyActivity) this.owner,
                        (List) this.firstArg,
                        (TextView) arg
                );
        }
    }
}
