package com.oplus.support.dmp.aiask.widget;

/**
 * Run when one character of the animated answer has finished: the view remembers it as the last
 * finished character, where a continued text goes on from.
 */
public final class CharUpdateCallback implements Runnable {
    private final COUIAnimateTextView view;
    private final int index;

    public CharUpdateCallback(COUIAnimateTextView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void run() {
        if (index > view.lastCharIndex) {
            view.lastCharIndex = index;
        }
    }
}
