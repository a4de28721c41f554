// Stand-in for the tracking SDK's log text helper (outside SDK, not in the tree): user text such as a folder name is
// masked before it goes into a log line, as TrackCryptoExt.mask does.
package com.oplus.nearx.track.internal.ext

fun process(text: String?): String = TrackCryptoExt.mask(text)
