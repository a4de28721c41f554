/*
 * Four no-argument hooks; ScreenTopWindow calls onLater when it dismisses itself.
 */
package com.oplus.forcealertcomponent;

public interface AlertCallback {
    void onCancel();

    void onLater();

    void onShown();

    void onClick();
}
