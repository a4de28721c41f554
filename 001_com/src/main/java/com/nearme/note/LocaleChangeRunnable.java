/*
 * Stateless task that refreshes downloads through TheLocaleChangeReceiver whenever run.
 */
package com.nearme.note;

public final class LocaleChangeRunnable implements Runnable {
    @Override
    public final void run() {
        TheLocaleChangeReceiver.refreshDownloadsOnLocaleChange();
    }
}
