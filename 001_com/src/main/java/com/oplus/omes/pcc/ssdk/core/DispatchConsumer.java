/*
 * Routes one accepted value to one of three side effects picked by kind: removing a matched text
 * from a list, adding a file filter to an AND filter, or registering an observer with a file
 * monitor.
 */
package com.oplus.omes.pcc.ssdk.core;

import com.oplus.omes.pcc.ssdk.entity.MatchedText;

import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.io.filefilter.AndFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;

public final class DispatchConsumer implements Consumer {

    /**
     * Selects the branch in accept, and target must be of the type that branch casts to.
     */
    public final int kind;
    public final Object target;

    public DispatchConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((List) target).remove((MatchedText) obj);
                return;
            case 1:
                ((AndFileFilter) target).addFileFilter((IOFileFilter) obj);
                return;
            // Any kind other than 0 or 1 lands here.
            default:
                ((FileAlterationMonitor) target).addObserver((FileAlterationObserver) obj);
                return;
        }
    }
}
