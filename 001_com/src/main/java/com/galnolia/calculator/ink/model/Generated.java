/*
 * Wraps exactly one content element as its only child, so the inherited bounds and trace walks
 * reach that content.
 */
package com.galnolia.calculator.ink.model;

import java.util.Collections;
import java.util.List;

public final class Generated extends Element2<Element2> {
    public final Element2 content;

    public Generated(Element2 content) {
        this.content = content;
    }
    @Override
    public List<Element2> getChildren() {
        return Collections.singletonList(content);
    }

    @Override
    public String getTypeName() {
        return "generated";
    }

}
