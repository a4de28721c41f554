// Stand-in for the tracking SDK's tagged base class (outside SDK, not in the tree): a component made with the tag
// that names it in logs; subclasses keep the tag themselves.
package com.oplus.nearx.track.internal

abstract class TaggedComponent(private val componentTag: String)
