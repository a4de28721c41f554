/*
 * Declares an empty final class with no fields or methods.
 */
package com.nearme.note.util;

public final class EmptyUtilHolder {
}
