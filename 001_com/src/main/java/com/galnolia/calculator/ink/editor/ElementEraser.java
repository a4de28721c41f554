/*
 * Removes a set of elements from a container and reports whether anything changed.
 */
package com.galnolia.calculator.ink.editor;

import com.galnolia.calculator.ink.model.Container;
import com.galnolia.calculator.ink.util.Pair;

import java.util.HashSet;

/** Class to delete elements. */
public final class ElementEraser {

  public static Pair eraseElements(
      HashSet elementsToDelete, Container container) {
    Container containerMod = (Container) new ElementDeletingTransformer(elementsToDelete)
        .convert(container);
    if (containerMod == null) {
      containerMod = Container.EMPTY;
    }
    // Change is judged by identity, so a fully deleted root becomes EMPTY and counts as changed.
    return new Pair<>(containerMod, containerMod != container);
  }


}
