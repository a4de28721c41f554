/*
 * Filters elements out of an element tree by set membership, reusing the ElementModifier
 * conversion for everything that is kept.
 */
package com.galnolia.calculator.ink.editor;

import com.galnolia.calculator.ink.model.Element2;
import com.galnolia.calculator.ink.model.ElementModifier;

import java.util.HashSet;

public final class ElementDeletingTransformer extends ElementModifier {
  public final HashSet elementsToDelete;

  public ElementDeletingTransformer(HashSet elementsToDelete) {
    this.elementsToDelete = elementsToDelete;
  }

  @Override
  public final Element2 convert(Element2<? extends Element2> element) {
    // Null marks a deleted element; anything else goes through the inherited conversion.
    return elementsToDelete.contains(element) ? null : (Element2) super.convert(element);
  }
}
