/*
 * Runnable holding a NewPaintFragment. Type 0 runs NewPaintFragment.runFinishWithAnimation and any
 * other type runs NewPaintFragment.handleViewCreated, both on the stored fragment, so the same
 * class serves two posted tasks.
 */
package com.nearme.note.paint;

// Runs one of two lambda bodies, chosen by type.
public final class NewPaintFragmentRunnable implements Runnable {

    public final int type;

    public final NewPaintFragment fragment;

    public NewPaintFragmentRunnable(int type, NewPaintFragment fragment) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int type = this.type;
        NewPaintFragment fragment = this.fragment;
        switch (type) {
            case 0:
                NewPaintFragment.runFinishWithAnimation(fragment);
                return;
            default:
                NewPaintFragment.handleViewCreated(fragment);
                return;
        }
    }
}
