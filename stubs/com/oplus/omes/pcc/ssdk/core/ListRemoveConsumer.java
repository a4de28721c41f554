// Stand-in for the text recognition SDK's removal step (outside SDK, not in the tree): each item it is given is
// removed from the target list.
package com.oplus.omes.pcc.ssdk.core;

import java.util.List;
import java.util.function.Consumer;

public final class ListRemoveConsumer implements Consumer<Object> {
    public final List<?> target;
    public final int kind;

    public ListRemoveConsumer(List<?> target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(Object item) {
        target.remove(item);
    }
}
