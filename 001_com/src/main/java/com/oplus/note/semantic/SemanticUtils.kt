/*
 * Declares an empty class with no members, constructor or behavior.
 */
package com.oplus.note.semantic

class SemanticUtils
