// Stand-in for the AI unit SDK's com.oplus.rensalia.core.callback.IAIMessenger: receives the frame packages the AI service sends while it works.
package com.oplus.rensalia.core.callback;

import android.os.Binder;

import com.oplus.rensalia.core.FramePackage;

public interface IAIMessenger {
    int send(FramePackage framePackage);

    abstract class Stub extends Binder implements IAIMessenger {
    }
}
