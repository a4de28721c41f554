// Stand-in for the nearx track SDK's database record type (outside SDK, not in the tree): a stored row that the
// text recognition SDK's config matcher (SdkConfigUtil.isMatch) is handed.
package com.oplus.nearx.track.internal.db;

public interface DbRecord {
}
