/*
 * Reports an asynchronous engine init: onLoad on success, onError with the cause.
 */
package com.galnolia.chemicalstructure.sdk;

public interface ChemicalStructureCallback {
    void onLoad();

    void onError(Exception e);
}
