package com.galnolia.calculator.ink.model;

/**
 * Common interface for elements that can refresh their content.
 */
public interface Refreshable {
    /**
     * Clears cached state so it is rebuilt from current content.
     */
    void refresh();
}
