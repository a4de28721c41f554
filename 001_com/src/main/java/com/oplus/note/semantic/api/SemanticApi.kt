/*
 * Declares an empty interface with no members, so anything may implement it.
 */
package com.oplus.note.semantic.api

interface SemanticApi
