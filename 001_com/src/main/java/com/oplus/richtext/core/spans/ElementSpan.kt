/*
 * Marker type for tagged spans; it adds no members.
 */
package com.oplus.richtext.core.spans

interface ElementSpan : TaggedSpan
