// Stand-in for com.oplus.view.inputmethod.OplusInputMethodManager: a device without it has no vendor input-method control.
package com.oplus.view.inputmethod;

public final class OplusInputMethodManager {
    private static final OplusInputMethodManager INSTANCE = new OplusInputMethodManager();
    private boolean showSoftInputEnabled = true;

    private OplusInputMethodManager() {
    }

    public static OplusInputMethodManager getInstance() {
        return INSTANCE;
    }

    public void hideCurrentInputMethod() {
    }

    public void setShowSoftInputEnabled(boolean enabled) {
        showSoftInputEnabled = enabled;
    }
}
