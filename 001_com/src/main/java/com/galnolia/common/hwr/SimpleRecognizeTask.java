/*
 * Runnable that captures the arguments of one recognition request and, when run, passes them
 * unchanged to HWRSimpleRecognize.runRecognizeTask.
 */
package com.galnolia.common.hwr;

import com.galnolia.common.bean.ConfigBean;
import com.galnolia.common.callback.CoreCommonCallback;

import java.util.ArrayList;
import java.util.List;

public final class SimpleRecognizeTask implements Runnable {
    public final long startTime;
    public final CoreCommonCallback callback;
    public final List paths;
    public final ConfigBean config;
    /**
     * Declared as List, but the constructor only accepts an ArrayList, so the value here is always
     * an ArrayList.
     */
    public final List results;

    public SimpleRecognizeTask(final long startTime,
                               final CoreCommonCallback callback,
                               final List paths,
                               final ConfigBean config,
                               final ArrayList results) {
        this.startTime = startTime;
        this.callback = callback;
        this.paths = paths;
        this.config = config;
        this.results = results;
    }

    @Override
    public final void run() {
        // All work, including any use of startTime and the callback, happens inside
        // runRecognizeTask on whichever thread executes this task.
        HWRSimpleRecognize.runRecognizeTask(
                this.startTime,
                this.callback,
                this.paths,
                this.config,
                this.results);
    }
}
