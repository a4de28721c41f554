/*
 * Applies one of two actions, picked by the int kind given at construction. Kind 0 removes the
 * accepted MatchedText from a List payload. Any other kind passes the Node payload to the accepted
 * NodeRenderer's beforeRoot.
 */
package com.oplus.omes.pcc.ssdk.util;

import com.oplus.omes.pcc.ssdk.entity.MatchedText;

import java.util.List;
import java.util.function.Consumer;

import org.commonmark.node.Node;
import org.commonmark.renderer.NodeRenderer;

public final class ActionConsumer implements Consumer {
    public final Object payload;
    public final int kind;

    public ActionConsumer(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ((List) this.payload).remove((MatchedText) obj);
                return;
            default:
                ((NodeRenderer) obj).beforeRoot((Node) this.payload);
                return;
        }
    }
}
