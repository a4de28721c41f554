/*
 * Marker type shared by the tag handlers; it declares no members.
 */
package com.oplus.richtext.transform.trans.tags

interface TagHandler
