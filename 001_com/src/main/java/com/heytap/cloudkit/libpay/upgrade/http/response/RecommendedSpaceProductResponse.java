/*
 * Adds a nullable hasMore flag, with a getter and setter, to the product listing inherited from
 * SpaceProductBaseInfo.
 */
package com.heytap.cloudkit.libpay.upgrade.http.response;

import androidx.annotation.Keep;

@Keep
public class RecommendedSpaceProductResponse extends SpaceProductBaseInfo {
    private Boolean hasMore;

    public Boolean getHasMore() {
        return this.hasMore;
    }

    public void setHasMore(Boolean hasMore) {
        this.hasMore = hasMore;
    }
}
