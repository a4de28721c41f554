/*
 * Empty marker interface that declares no methods.
 */
package com.oplus.pantanal.seedling.update;

public interface UpdateListener {
}
