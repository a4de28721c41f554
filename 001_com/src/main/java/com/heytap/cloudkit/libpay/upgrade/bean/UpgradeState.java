/*
 * States of the upgrade screen: Failed and Loading carry no data, Message pairs a key with a
 * value, and ProductSelected wraps the chosen product with its trial flag.
 */
package com.heytap.cloudkit.libpay.upgrade.bean;

import com.heytap.cloudkit.libpay.upgrade.http.response.CloudSpaceProductResponse;
import com.heytap.cloudkit.libpay.upgrade.http.response.SpaceProductBaseInfo;

public interface UpgradeState {

    final class Failed implements UpgradeState {
    }

    final class Loading implements UpgradeState {
    }

    final class Message implements UpgradeState {

        public final String key;
        public final String value;

        public Message(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    final class ProductSelected implements UpgradeState {

        public final SpaceProductBaseInfo baseInfo;
        public final boolean trial;
        /**
         * Unlike baseInfo and trial, identityDesc and timestamp are mutable and start as null and
         * zero, so callers set them after construction.
         */
        public CloudSpaceProductResponse.IdentityDesc identityDesc;
        public long timestamp;

        public ProductSelected(SpaceProductBaseInfo baseInfo, boolean trial) {
            this.baseInfo = baseInfo;
            this.trial = trial;
        }
    }

}
