/*
 * Combines copyable and tagged behaviour; list item spans implement it.
 */
package com.oplus.richtext.core.spans

interface LeadingSpan : CopyableSpan, TaggedSpan
