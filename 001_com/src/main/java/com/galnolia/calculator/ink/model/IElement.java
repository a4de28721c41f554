package com.galnolia.calculator.ink.model;

import java.util.List;

/**
 * Common interface for an element node.
 */
public interface IElement {

  /**
   * Child nodes of this element in the tree.
   */
  List<IElement> getChildrenElement();

}
