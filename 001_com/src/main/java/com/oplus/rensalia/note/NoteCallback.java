/*
 * Listener for text updates, numbered status messages and a final text.
 */
package com.oplus.rensalia.note;

public interface NoteCallback {

    void onText(String text);

    void onStatus(int code, String text);

    void onFinish(String text);
}
